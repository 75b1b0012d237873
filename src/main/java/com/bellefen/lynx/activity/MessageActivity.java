/*
 * Shows the SMS messages of one conversation passed in the intent and lets the user delete one
 * through a long-press popup. Loading and deleting both go through SmsTask: a type 2 request
 * carries the conversation id as thread id, and a type 4 request carries one message's _id. Task
 * codes 100 and 101 let onTaskFinsihCallback tell the two replies apart. After a successful delete
 * the activity reloads the whole list, and onStart reloads it each time the screen becomes
 * visible.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.MessageListAdapter;
import com.bellefen.lynx.common.bean.Conversation;
import com.bellefen.lynx.common.bean.Sms;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SmsRequestVO;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.SmsTask;
import com.bellefen.lynx.util.Loading;

import java.util.List;

/**
 * 
 * 1. Load all sms in the particular  conversation
 * 2. Delete a message in the conversation
 *
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, ITaskCallback{
	
	/**
	 * Read from the "conversation" extra; it stays null when the intent lacks it, in which case
	 * the title is empty and no load is started.
	 */
	private Conversation mConversation;
	private ListView messagesLv;
	private MessageListAdapter mAdapter;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initData(getIntent());
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs in onStart rather than onCreate, the list reloads on every return to
		// the screen; the null check matters because loadMessages dereferences the conversation.
		if(mConversation != null)
			loadMessages();
	}
	
	private void initData(Intent intent) {
		if (intent != null) {
			mConversation = (Conversation) intent.getSerializableExtra("conversation");
		}
	}
    
    private void initView(){
    	setTitle(mConversation != null ? mConversation.getAddress() : "");
    	setTitleBackIvClickListener(this);
    	
    	messagesLv = (ListView)this.findViewById(R.id.messagesLv);
    	messagesLv.setOnItemLongClickListener(new OnMessageItemLongClickListener());
    	mAdapter = new MessageListAdapter(this);
    	messagesLv.setAdapter(mAdapter);
    }
    
    private class OnMessageItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			LogUtils.d("MessageActivity", "onItemLongClick ---> position = "+position);
			
			// position indexes the adapter's current list, so it must be the same list the
			// ListView is showing.
			List<Sms> smsList = mAdapter.getData();
			showPopupWindow(messagesLv, smsList.get(position));
			// Returning true consumes the long-press, so no ordinary item click follows it.
			return true;
		}
    }
    
    private void loadMessages(){
    	Loading.showLoading(this);
    	SmsRequestVO smsRequestVO = new SmsRequestVO();
    	smsRequestVO.setRequestCode(LynxRequest.REQ_CODE_SMS);
    	smsRequestVO.setRequestType(2);
    	// The conversation id is sent as the thread id, selecting which messages the task returns.
    	smsRequestVO.setThreadId(mConversation.getId());
    	SmsTask task = new SmsTask(100, this);
    	task.execute(smsRequestVO);
    }
    
    
    private void delSms(Sms sms){
    	Loading.showLoading(this);
    	SmsRequestVO smsRequestVO = new SmsRequestVO();
    	smsRequestVO.setRequestCode(LynxRequest.REQ_CODE_SMS);
    	smsRequestVO.setRequestType(4);
    	smsRequestVO.set_id(sms.get_id());
    	SmsTask task = new SmsTask(101, this);
    	task.execute(smsRequestVO);
    }
    
    private void showPopupWindow(View view, final Sms sms){
		// A new popup is built on every long-press; mPopupWindow refers to the latest one, which
		// both buttons dismiss.
		mPopupWindow=new PopupWindow(this); 
		View menuView=LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
		Button cancelBtn=(Button)menuView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		Button delBtn=(Button)menuView.findViewById(R.id.delBtn);
		// sms is captured as final, so the delete targets the message that was long-pressed.
		delBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LogUtils.d("MessageActivity", "Delete sms : "+sms);
				delSms(sms);
				mPopupWindow.dismiss();
			}
		});
		
		// The popup is sized to the list view itself and anchored at the bottom of the window.
		mPopupWindow.setWidth(view.getWidth());
		mPopupWindow.setHeight(view.getHeight());
		// Colour 0x00 gives a fully transparent background.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
		mPopupWindow.setContentView(menuView);

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO,
			Object result) {
		
		// Dismissed before branching, so both replies clear the indicator; a successful delete
		// shows it again through loadMessages.
		Loading.dismiss();
		if (taskCode == 100) {
			SmsRequestVO smsRequestVO = (SmsRequestVO) requestVO;
			if(smsRequestVO.getRequestType() == 2){
				List<Sms> smsList = (List<Sms>)result;
				mAdapter.setData(smsList);
				mAdapter.notifyDataSetChanged();
			}
		  } else if(taskCode == 101){
			  SmsRequestVO smsRequestVO = (SmsRequestVO) requestVO;
				if(smsRequestVO.getRequestType() == 4){
					// A positive count means rows were deleted; 0 or less shows del_failed and
					// leaves the list as it is.
					int delResult = (Integer) result;
					LogUtils.i("ConversationActivity", "Delete conversation is "+(delResult > 0 ? "success" : "failed"));
					if(delResult > 0){
						loadMessages();
					}else{
						Toast.makeText(this, getString(R.string.del_failed), Toast.LENGTH_SHORT).show();
					}
				}
		  }
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBackIv:
			this.finish();
			break;
		default:
			break;
		}
	}

	

}

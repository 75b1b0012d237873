/*
 * SMS conversation list screen. Each onStart sends an SmsTask request of type 1 with task code
 * 100, and the callback fills the ConversationListAdapter with the returned list. Tapping an item
 * opens MessageActivity with that Conversation as an extra. A long press opens a bottom popup
 * whose delete button sends a type 3 request with the conversation id under task code 101. A
 * positive delete result reloads the list; otherwise a toast reports failure.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.ConversationListAdapter;
import com.bellefen.lynx.common.bean.Conversation;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SmsRequestVO;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.SmsTask;
import com.bellefen.lynx.util.Loading;

import java.util.List;

public class ConversationActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {

    private ListView conversationLv;
    /**
     * List positions map directly onto the list returned by getData().
     */
    private ConversationListAdapter mAdapter;
    /**
     * Replaced on each long press; the popup's button listeners read this field, so they dismiss
     * the newest popup.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart means returning from MessageActivity shows the current conversations.
        loadConversation();
    }

    private void initView() {
        setTitle(getString(R.string.sms_title));
        setTitleBackIvClickListener(this);

        conversationLv = (ListView) findViewById(R.id.conversationLv);
        conversationLv.setOnItemClickListener(new OnConversationItemClickListener());
        conversationLv.setOnItemLongClickListener(new OnConversationItemLongClickListener());

        mAdapter = new ConversationListAdapter(this);
        conversationLv.setAdapter(mAdapter);
    }


    private void loadConversation() {
        Loading.showLoading(this);

        SmsRequestVO smsRequestVO = new SmsRequestVO();
        smsRequestVO.setRequestCode(LynxRequest.REQ_CODE_SMS);
        // Type 1 asks for the conversation list; the callback checks the type again before casting
        // the result.
        smsRequestVO.setRequestType(1);

        SmsTask smsTask = new SmsTask(100, this);
        smsTask.execute(smsRequestVO);
    }

    private void delConversation(int threadId) {
        Loading.showLoading(this);

        SmsRequestVO smsRequestVO = new SmsRequestVO();
        smsRequestVO.setRequestCode(LynxRequest.REQ_CODE_SMS);
        smsRequestVO.setRequestType(3);
        // The conversation's id is sent as the thread id.
        smsRequestVO.setThreadId(threadId);

        SmsTask smsTask = new SmsTask(101, this);
        smsTask.execute(smsRequestVO);
    }

    private void goToMessageActivity(Conversation conversation) {
        Intent intent = new Intent(this, MessageActivity.class);
        // Conversation must be a type this putExtra accepts, such as Serializable or Parcelable,
        // for the call to compile.
        intent.putExtra("conversation", conversation);
        startActivity(intent);
    }

    /**
     * The popup is sized to the list view passed as parent and anchored to the bottom of the
     * window.
     */
    private void showPopupWindow(View parent, final Conversation conversation) {
        mPopupWindow = new PopupWindow(this);

        // 声明一个弹出框视图
        View menuView = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);

        //取消按钮
        Button cancelBtn = (Button) menuView.findViewById(R.id.cancelBtn);
        //取消按钮点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        Button delBtn = (Button) menuView.findViewById(R.id.delBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("ConversationActivity", "Delete conversation id = " + conversation.getId());
                // Uses the final conversation captured when the popup was built, not the row
                // currently under the finger.
                delConversation(conversation.getId());
                // Dismissed right away; the delete result arrives later in the code-101 branch.
                mPopupWindow.dismiss();
            }
        });


        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        mPopupWindow.setWidth(parent.getWidth());
        mPopupWindow.setHeight(parent.getHeight());
        // 0x00000000 is fully transparent ARGB, so only menuView's own drawing shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置好参数之后再show
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("ConversationActivity", "event = " + event);
                // Returning false only logs the event and lets normal touch handling continue.
                return false;
            }
        });

        mPopupWindow.setContentView(menuView);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        // Dismissed before any branch, so failures and unknown codes also hide the loading
        // indicator.
        Loading.dismiss();
        if (taskCode == 100) {
            SmsRequestVO smsRequestVO = (SmsRequestVO) requestVO;
            if (smsRequestVO.getRequestType() == 1) {
                // Unchecked cast; the type-1 reply must be a List of Conversation or this throws
                // ClassCastException.
                List<Conversation> conversationList = (List<Conversation>) obj;
                mAdapter.setData(conversationList);
                mAdapter.notifyDataSetChanged();
            }
        } else if (taskCode == 101) {
            SmsRequestVO smsRequestVO = (SmsRequestVO) requestVO;
            if (smsRequestVO.getRequestType() == 3) {
                // Unboxed from Integer. For example, 1 reloads the list and 0 shows the failure
                // toast.
                int delResult = (Integer) obj;
                LogUtils.i("ConversationActivity", "Delete conversation is " + (delResult > 0 ? "success" : "failed"));
                if (delResult > 0) {
                    // Reloading shows the loading indicator again until the code-100 reply
                    // arrives.
                    loadConversation();
                } else {
                    Toast.makeText(this, getString(R.string.del_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackIv:
                finish();
                break;
        }
    }

    private class OnConversationItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d("ConversationActivity", "onItemClick ---> position = " + position);
            List<Conversation> conversationList = mAdapter.getData();
            // Indexes adapter data by the clicked position, which relies on the list view having
            // no header rows that shift positions.
            Conversation conversation = conversationList.get(position);
            goToMessageActivity(conversation);
        }
    }

    private class OnConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * RequiresApi only informs lint; it does not stop this method running on older releases.
         */
        @RequiresApi (api = Build.VERSION_CODES.KITKAT)
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d("ConversationActivity", "onItemLongClick ---> position = " + position);
            List<Conversation> conversationList = mAdapter.getData();
            Conversation conversation = conversationList.get(position);
            showPopupWindow(conversationLv, conversation);
            // Returning true consumes the long press, so the item click listener does not also
            // open MessageActivity.
            return true;
        }
    }
}

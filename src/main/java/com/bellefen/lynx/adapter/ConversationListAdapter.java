/*
 * Feeds conversation rows to an adapter-backed list: setData replaces the adapter's own list, and
 * getView binds one entry's address, snippet, formatted date and read-state background onto a row
 * view. Each inflated row carries a ViewHolder in its tag, so recycled rows reuse their looked-up
 * child views instead of searching again.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.Conversation;
import com.bellefen.lynx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Created once in the constructor and only its contents change afterwards, so a reference
     * taken from getData still points at what the adapter shows after later setData calls.
     */
    private List<Conversation> mConversationList = null;


    public ConversationListAdapter(Context context) {

        this.mContext = context;
        this.mConversationList = new ArrayList<>();
    }

    /**
     * Copies the given entries into the held list, and a null argument just empties it; no change
     * notification is sent here, so callers call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<Conversation> list){
        mConversationList.clear();
        if (list != null){
            mConversationList.addAll(list);
        }
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change what the adapter
     * shows.
     */
    public List<Conversation> getData(){
        return mConversationList;
    }


    @Override
    public int getCount() {
        return mConversationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id names a different conversation after setData
        // reorders or replaces the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates only when the list supplies no recycled view; otherwise the holder stored in
        // the tag at first inflation is reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.conversation_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Conversation conversation = mConversationList.get(position);
        viewHolder.addressTv.setText(conversation.getAddress());
        viewHolder.snippetTv.setText(conversation.getSnippet());
        viewHolder.dateTv.setText(StringUtils.getInstance().formatTimeStampString(mContext, conversation.getDate(), false));

        // A read value of 0 gets the item_bg drawable and any other value gets colorBlack10; both
        // branches set a background so a recycled row never keeps the previous row's look.
        if (conversation.getRead() == 0){
            viewHolder.itemLy.setBackgroundResource(R.drawable.item_bg);
        } else{
            viewHolder.itemLy.setBackgroundResource(R.color.colorBlack10);
        }

        return convertView;
    }


    private class ViewHolder {
        public RelativeLayout itemLy;
        public TextView addressTv;
        public TextView dateTv;
        public TextView snippetTv;

        /**
         * The three text views are looked up inside itemLy, so the conversation_item layout has to
         * nest them under the view with that id.
         */
        public ViewHolder(View convertView) {
            itemLy = convertView.findViewById(R.id.itemLy);
            addressTv = itemLy.findViewById(R.id.addressTv);
            dateTv = itemLy.findViewById(R.id.dateTv);
            snippetTv = itemLy.findViewById(R.id.snippetTv);

        }
    }
}

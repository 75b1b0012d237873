/*
 * Feeds one Sms per row into a list view. setData copies the given messages into the adapter's own
 * list, and getCount, getItem and getView all read that list. getView inflates message_item only
 * when no recycled row is passed in, keeps the row's two text views in a ViewHolder stored as the
 * row's tag, and fills them with the body and a formatted date. Since the elements are copied in,
 * adding to or removing from the caller's list later does not change the rows.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.Sms;
import com.bellefen.lynx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the messages of one conversation. Like ConversationListAdapter it keeps its own list.
 */
public class MessageListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Created once in the constructor and refilled in place by setData, so the reference getData
     * returns stays the list the adapter reads.
     */
    private List<Sms> mSmsList = null;


    public MessageListAdapter(Context context) {

        this.mContext = context;
        this.mSmsList = new ArrayList<>();
    }

    /**
     * Replaces the contents. A null list leaves the adapter empty. The caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<Sms> list){
        mSmsList.clear();
        if (list != null){
            mSmsList.addAll(list);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Sms> getData(){
        return mSmsList;
    }


    @Override
    public int getCount() {
        return mSmsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a message, and can point
        // elsewhere after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its holder attached; otherwise the
        // holder in the tag is reused and findViewById is not repeated.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Sms sms = mSmsList.get(position);
        viewHolder.bodyTv.setText(sms.getBody());
        // The Sms date is a long timestamp that StringUtils turns into display text using this
        // context.
        viewHolder.dateTv.setText(StringUtils.getInstance().formatTimeStampString(mContext, sms.getDate(), false));

        return convertView;
    }


    /**
     * Caches the row's two TextViews so each bind only sets text.
     */
    private class ViewHolder {
        public TextView bodyTv;
        public TextView dateTv;

        public ViewHolder(View convertView) {
            bodyTv = convertView.findViewById(R.id.bodyTv);
            dateTv = convertView.findViewById(R.id.dateTv);

        }
    }
}

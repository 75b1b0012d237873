/*
 * Supplies device rows for one of two pages at a time, selected by pageCode: the connected page
 * shows a number, name, IP address and upload and download rates, while the other page shows a
 * number, name and MAC address. setData fills the shared device list, dataSetChangedNotify picks
 * the page and redraws, and getView hands each row to the builder for the current page. Each
 * builder inflates its own layout once per row view and keeps a holder in the row's tag.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.bean.Dev;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter{

    public static final int PAGE_CODE_CONNECTED = 0;
    public static final int PAGE_CODE_FORBIT = 1;

    private Context context;
    private List<Dev> deviceList = null;
    /**
     * Page currently shown; as an int field it starts at 0, which is PAGE_CODE_CONNECTED, and it
     * applies to every row at once.
     */
    private int pageCode;

    public DevicesAdapter(Context context){
        this.context = context;
        this.deviceList = new ArrayList<>();
    }

    /**
     * Replaces the contents with devList but does not redraw, so follow it with
     * dataSetChangedNotify.
     */
    public void setData(List<Dev> devList){
        this.deviceList.clear();
        this.deviceList.addAll(devList);
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per page code, so the list never hands a row of one layout to the other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the current page code as its type, so after a page switch the list
        // only offers views inflated for that page's layout and the getTag casts in the builders
        // match.
        return pageCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return pageCode == PAGE_CODE_CONNECTED ? getConnectedView(position, convertView, parent)
                : PAGE_CODE_FORBIT == pageCode ? getForbitView(position, convertView, parent) : null;
    }

    private View getConnectedView(int position, View convertView, ViewGroup parent){

        ConnectedViewHolder viewHolder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.connected_device_item, null);
            viewHolder = new ConnectedViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ConnectedViewHolder)convertView.getTag();
        }

        Dev dev = deviceList.get(position);

        // Numbers start at 1: position 0 shows "1".
        viewHolder.numberTv.setText(String.valueOf(position + 1));
        // A null or empty name falls back to the dev_default_name string.
        viewHolder.deviceNameTv.setText(TextUtils.isEmpty(dev.getName()) ? context.getString(R.string.dev_default_name) : dev.getName());
        viewHolder.deviceIpTv.setText(dev.getIp());
        // The rate is passed as a format argument into the upload_rate string; the next line does
        // the same with download_rate.
        viewHolder.uploadRateTv.setText(context.getString(R.string.upload_rate, dev.getUploadRate()));
        viewHolder.downloadRateTv.setText(context.getString(R.string.download_rate, dev.getDownloadRate()));

        return convertView;
    }

    private View getForbitView(int position, View convertView, ViewGroup parent){

        ForbitViewHolder viewHolder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.forbit_device_item, null);
            viewHolder = new ForbitViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ForbitViewHolder)convertView.getTag();
        }

        Dev dev = deviceList.get(position);

        viewHolder.numberTv.setText(String.valueOf(position + 1));
        viewHolder.deviceNameTv.setText(dev.getName());
        // Text is the literal prefix "MAC: " followed by the device's MAC value, e.g. "MAC: " plus
        // whatever getMac returns.
        viewHolder.deviceMacTv.setText("MAC: " + dev.getMac());

        return convertView;
    }

    /**
     * The page is stored before notifying, so the redraw that follows calls getItemViewType and
     * getView with the new code.
     */
    public void dataSetChangedNotify(int pageCode){
        this.pageCode = pageCode;
        notifyDataSetChanged();
    }


    public int getPageCode() {
        return pageCode;
    }



    private class ConnectedViewHolder {
        public TextView numberTv;
        public TextView deviceNameTv;
        public TextView deviceIpTv;
        public TextView uploadRateTv;
        public TextView downloadRateTv;

        ConnectedViewHolder(View convertView) {
            numberTv = convertView.findViewById(R.id.numberTv);
            deviceNameTv = convertView.findViewById(R.id.deviceNameTv);
            deviceIpTv = convertView.findViewById(R.id.deviceIpTv);
            uploadRateTv = convertView.findViewById(R.id.uploadRateTv);
            downloadRateTv = convertView.findViewById(R.id.downloadRateTv);

        }
    }

    private class ForbitViewHolder {
        public TextView numberTv;
        public TextView deviceNameTv;
        public TextView deviceMacTv;
        public Button enabelBtn;

        ForbitViewHolder(View convertView) {
            numberTv = convertView.findViewById(R.id.numberTv);
            deviceNameTv = convertView.findViewById(R.id.deviceNameTv);
            deviceMacTv = convertView.findViewById(R.id.deviceMacTv);
            enabelBtn = convertView.findViewById(R.id.enabelBtn);

        }
    }
}

/*
 * Lists Wi-Fi scan results, one row per ScanResult. setData replaces the adapter's own list, and
 * getView inflates wifi_scan_result_item only for rows with no recycled view, reusing the
 * ViewHolder kept in the row's tag otherwise. Positions serve as item ids.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellefen.lynx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scan results, one row per ScanResult showing its SSID. getItem returns the ScanResult.
 */
public class WiFiScanResultAdapter extends BaseAdapter{

    private Context context;
    /**
     * Created empty in the constructor and refilled in place by setData.
     */
    private List<ScanResult> scanResultList = null;

    public WiFiScanResultAdapter(Context context){
        this.context = context;
        this.scanResultList = new ArrayList<>();
    }

    /**
     * Replaces the contents. The caller must call notifyDataSetChanged.
     */
    public void setData(List<ScanResult> list){
        this.scanResultList.clear();
        // Here list must not be null: ArrayList.addAll throws NullPointerException on null, after
        // clear has already emptied the adapter.
        this.scanResultList.addAll(list);
    }

    @Override
    public int getCount() {
        return scanResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Recycled rows already carry a ViewHolder in their tag, so only new rows are inflated.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_scan_result_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ScanResult scanResult = scanResultList.get(position);
        // Only the SSID is shown; the whole ScanResult stays reachable through getItem.
        viewHolder.ssidTv.setText(scanResult.SSID);

        return convertView;
    }


    private class ViewHolder {
        public TextView ssidTv;

        ViewHolder(View convertView) {
            ssidTv = convertView.findViewById(R.id.ssidTv);
        }
    }
}

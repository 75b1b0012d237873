/*
 * Reads the Wi-Fi scan list through NetUtils on a background thread and passes it to the callback
 * with no request object.
 */
package com.bellefen.lynx.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.bellefen.lynx.util.NetUtils;

import java.util.List;

public class WiFiScanTask extends AsyncTask<Void, Void, List<ScanResult>> {
    private int taskCode;
    private ITaskCallback callback;
    private Context context;

    public WiFiScanTask(Context context, int taskCode, ITaskCallback callback) {
        this.context = context;
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... params) {
        return NetUtils.getWiFiScanResult(context);
    }

    @Override
    protected void onPostExecute(List<ScanResult> scanResultList) {
        if (callback != null) {
            callback.onTaskFinsihCallback(taskCode, null, scanResultList);
        }
        // Dropping the Context after delivery keeps a finished task from holding on to it.
        context = null;
    }
}

/*
 * Listens for connectivity-change broadcasts and, when the network that changed is Wi-Fi, has
 * NetUtils refresh the URL that every request task posts to.
 */
package com.bellefen.lynx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bellefen.lynx.util.NetUtils;

public class NetworkInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            Log.i("NetworkInfoReceiver","onReceive ---> CONNECTIVITY_ACTION");
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            Log.i("NetworkInfoReceiver","networkInfo : " + networkInfo);
            // Only the network type is checked, not whether it is connected, so Wi-Fi both coming
            // up and going down trigger the refresh; changes on other network types are only
            // logged.
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                Log.i("NetworkInfoReceiver","Update url");
                NetUtils.updateUrl();
            }
        }
    }
}

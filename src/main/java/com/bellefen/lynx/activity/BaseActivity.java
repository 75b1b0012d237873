/*
 * Base screen that wraps each layout in a shared frame with a title bar, applies the chosen
 * language to the activity context and watches connectivity broadcasts. setContentView inflates
 * activity_base, places the subclass layout into contentLy and then finds the title bar views, so
 * the title setters take effect only after setContentView; before that, or when insertion is off,
 * they do nothing. A receiver registered in onCreate and unregistered in onDestroy starts the
 * admin login screen on a cleared task when Wi‑Fi is not connected, except on the login and index
 * screens. Subclasses handle permission results by overriding onRequestPermissionsResultHandle.
 */
package com.bellefen.lynx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.utils.LanguageUtils;
import com.bellefen.lynx.common.utils.LogUtils;

public class BaseActivity extends Activity {

    /**界面是否插入activity_base布局*/
    private boolean insertion = true;

    /**title栏内容*/
    private RelativeLayout titleBarLy;
    private TextView titleTv;
    private TextView menuTv;
    private ImageView iconIv;
    private ImageView titleBarExpandIv;
    private ImageView titleBackIv;

    /**
     * Non-null only while registered; unRegisterReceiver resets it, so a second unregister call
     * does nothing.
     */
    private ConnectivityChangeReceiver connectivityChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unRegisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterReceiver();
    }


    @Override
    public void setContentView(int layoutResID) {
        // setInsertion must be called before setContentView; changing it afterwards has no effect
        // on the layout already set.
        if (insertion) {
            super.setContentView(R.layout.activity_base);
            FrameLayout contentLy = (FrameLayout) findViewById(R.id.contentLy);
            // Clearing first means a repeated setContentView replaces the previous child instead
            // of stacking layouts.
            contentLy.removeAllViews();
            // Inflated without a parent, so the child's root layout params are dropped and
            // replaced by the MATCH_PARENT params passed to addView.
            View view = getLayoutInflater().inflate(layoutResID, null);
            contentLy.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Runs only on this branch, so with insertion off every title bar field stays null.
            initView();
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language;
        // Same choice as at app startup: saved preference first, else the system language. The
        // context is wrapped before the activity uses it, so its resources resolve in that
        // language.
        if (LanguageUtils.haveLanguagePref(newBase)) {
            language = LanguageUtils.getLocaleLanguagePref(newBase);
        } else {
            language = LanguageUtils.getSystemLanguage(newBase);
        }

        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase, language));
    }



    private void initView() {
        // These ids belong to activity_base.
        titleBarLy = (RelativeLayout) findViewById(R.id.titleBar);
        titleBackIv = (ImageView) findViewById(R.id.titleBackIv);
        titleTv = (TextView) findViewById(R.id.titleBarTitleTv);
        menuTv = (TextView) findViewById(R.id.titleBarMenuTv);
        iconIv = (ImageView) findViewById(R.id.titleBarIconIv);
        titleBarExpandIv = (ImageView) findViewById(R.id.titleBarExpandIv);

    }

    /**
     * 设置titleback图标的可见性
     */
    public void setTitleBackIvVisibility(int visibility){
        if(titleBackIv != null){
            titleBackIv.setVisibility(visibility);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        if (titleBarLy != null) {
            titleBarLy.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleBackIvClickListener(View.OnClickListener listener){
        if(titleBackIv != null){
            titleBackIv.setOnClickListener(listener);
        }
    }

    public void setMenuTvText(String text) {
        if (menuTv != null) {
            menuTv.setText(text);
            // Setting text also makes the hidden menu text visible.
            menuTv.setVisibility(View.VISIBLE);
        }
    }

    public void setMenuTvClickListener(View.OnClickListener listener){
        if(menuTv != null){
            menuTv.setOnClickListener(listener);
        }
    }

    public void setTitleBarIconClickListener(View.OnClickListener listener) {
        if (iconIv != null) {
            // Attaching a listener is also what makes the icon visible.
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setOnClickListener(listener);
        }
    }

    public void setTitleBarExpandIconVisibility(int visibility) {
        if (titleBarExpandIv != null) {
            titleBarExpandIv.setVisibility(visibility);
        }
    }


    /**
     * 设置是否插入activity_base布局
     */
    public void setInsertion(boolean insertion) {
        this.insertion = insertion;
    }


    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework's handling runs first, then the subclass hook.
        onRequestPermissionsResultHandle(requestCode, permissions, grantResults);
    }

    /**
     * 权限回调子类处理方法
     */
    protected void onRequestPermissionsResultHandle(int requestCode, String[] permissions, int[] grantResults) {

    }


    public void registerReceiver() {
        // An existing receiver instance is reused rather than replaced.
        if (connectivityChangeReceiver == null) {
            connectivityChangeReceiver = new ConnectivityChangeReceiver();
        }
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver() {
        if (connectivityChangeReceiver != null) {
            unregisterReceiver(connectivityChangeReceiver);
            connectivityChangeReceiver = null;
        }
    }

    /**
     * wifi disconnected handle
     */
    protected void onWiFiDisconnected() {
        LogUtils.d("BaseActivity", "onWiFiConnectedFailed ---> ");
        String simpleName = this.getClass().getSimpleName();
        LogUtils.d("BaseActivity", "SimpleName name is " + simpleName);

        // && binds tighter than ||, so this reads: name is null, or it is neither the login nor
        // the index screen. On IndexActivity nothing happens; on AccessModeSettingActivity the
        // login screen is started.
        if (simpleName == null || !"WiFIAdminLoginActivity".equals(simpleName) && !"IndexActivity".equals(simpleName)) {
            Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so the login
            // screen becomes the task's only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each live subclass instance has its own receiver, so each one runs this check on
            // every connectivity broadcast.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifiState = wifiNetworkInfo.getState();


                // Any state other than CONNECTED, including CONNECTING, counts as disconnected and
                // triggers the redirect.
                boolean wifiConnected = false;
                if (wifiState != null) {
                    if (wifiState == NetworkInfo.State.CONNECTED) {
                        wifiConnected = true;
                    }
                }
                if (!wifiConnected) {
                    onWiFiDisconnected();
                }
            }

        }

    }
}

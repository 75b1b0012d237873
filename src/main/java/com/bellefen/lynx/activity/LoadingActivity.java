/*
 * Splash screen that applies a language passed in the "language" extra, if there is one, and shows
 * a loading layout. After 1.5 seconds it starts HomeActivity in a cleared task, which also
 * finishes this screen.
 */
package com.bellefen.lynx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellefen.lynx.App;
import com.bellefen.lynx.R;
import com.bellefen.lynx.common.utils.LanguageUtils;
import com.bellefen.lynx.common.utils.LogUtils;

public class LoadingActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //通过 intent 判断选择的语言设置，是否设置本地语言
        Intent intent = getIntent();
        if(intent != null){
            String language = intent.getStringExtra("language");
            LogUtils.d("LoadingActivity", "language = " + language);
            // A missing or empty extra leaves the locale as it is.
            if(!TextUtils.isEmpty(language)){
                LogUtils.d("LoadingActivity", "set local");
                // Runs before setContentView, so whatever it changes is in place when the layout
                // is inflated.
                LanguageUtils.setLocaleLanguage(App.getContext(), language);
            }
        }

        setContentView(R.layout.activity_loading);
        // The Handler is bound to the UI thread's Looper because it is created in onCreate; the
        // message code 100 is never read, and only the 1500 ms delay matters.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //声明并初始化跳转到主页面的Intent
                Intent i = new Intent(LoadingActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }.sendEmptyMessageDelayed(100, 1500);
    }
}

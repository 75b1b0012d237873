/*
 * Lets the user pick the app's own language: Chinese, English or follow the system. On open it
 * marks the saved preference, or the system row when none is saved. A pick that changes something
 * saves or clears the preference, applies the locale and updates the check marks. After a
 * one-second loading pause it then restarts HomeActivity in a cleared task, so the app's screens
 * are rebuilt under the new language. Picking the language already in force does nothing.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellefen.lynx.App;
import com.bellefen.lynx.R;
import com.bellefen.lynx.common.utils.LanguageUtils;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.util.Loading;

import java.util.Locale;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {


    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("LanguageActivity", "onCreate --->");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initView();
        initLanguage();
    }

    private void initView() {
        setTitle(getString(R.string.language));
        setTitleBackIvClickListener(this);

        viewHolder = new ViewHolder();
        viewHolder.chineseLy.setOnClickListener(this);
        viewHolder.englishLy.setOnClickListener(this);
        viewHolder.systemLy.setOnClickListener(this);
    }

    private void initLanguage(){
        boolean havePref = LanguageUtils.haveLanguagePref(App.getContext());
        // Null stands for following the system, which updateUI shows as the system mark.
        String language = null;
        if(havePref){
            language = LanguageUtils.getLocaleLanguagePref(App.getContext());
        }
        updateUI(language);
    }

    private void setLanguage(String language) {
        // Reached only from the system row after the preference is removed; the system language is
        // applied and stored in LanguageUtils.LANGUAGE, and updateUI(null) marks the system row.
        if(language == null){//select system
            String systemLanguage = LanguageUtils.getSystemLanguage(App.getContext());
            LanguageUtils.setLocaleLanguage(App.getContext(), systemLanguage);
            LanguageUtils.LANGUAGE = systemLanguage;
            updateUI(language);
            setLanguageTask();
        }else{
            // Compared with the saved preference, so picking the current language again skips the
            // save and the restart; e.g. with "en" saved, tapping English gives "en".equals("en")
            // and nothing happens.
            String before = LanguageUtils.getLocaleLanguagePref(App.getContext());
            if(!language.equals(before)){
                LanguageUtils.setLocaleLanguagePref(App.getContext(), language);
                LanguageUtils.setLocaleLanguage(App.getContext(), language);
                updateUI(language);
                setLanguageTask();
            }
        }
    }

    /**
     * The one-second sleep runs in doInBackground, so the loading dialog can show without blocking
     * the UI thread; onPostExecute then dismisses it on the UI thread and restarts.
     */
    private void setLanguageTask() {
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                Loading.showLoading(LanguageActivity.this);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                Loading.dismiss();
                Intent i = new Intent(LanguageActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included,
                // so no screen keeps the old language; overridePendingTransition(0,0) hides the
                // switch.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(0,0);
            }
        }.execute();
    }

    /**
     * Exactly one mark is shown: "zh" marks Chinese, "en" marks English, and any other value, null
     * included, marks the system row.
     */
    private void updateUI(String language){
        if(Locale.CHINESE.getLanguage().equals(language)){
            viewHolder.chinesePitchOnIv.setVisibility(View.VISIBLE);
            viewHolder.englishPitchOnIv.setVisibility(View.GONE);
            viewHolder.systemPitchOnIv.setVisibility(View.GONE);
        }else if(Locale.ENGLISH.getLanguage().equals(language)){
            viewHolder.chinesePitchOnIv.setVisibility(View.GONE);
            viewHolder.englishPitchOnIv.setVisibility(View.VISIBLE);
            viewHolder.systemPitchOnIv.setVisibility(View.GONE);
        }else{
            viewHolder.chinesePitchOnIv.setVisibility(View.GONE);
            viewHolder.englishPitchOnIv.setVisibility(View.GONE);
            viewHolder.systemPitchOnIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chineseLy:
                setLanguage(Locale.CHINESE.getLanguage());
                break;
            case R.id.englishLy:
                setLanguage(Locale.ENGLISH.getLanguage());
                break;
            case R.id.systemLy:
                // With no saved preference the app already follows the system, so the tap does
                // nothing and no restart happens.
                boolean havePref = LanguageUtils.haveLanguagePref(App.getContext());
                if(havePref){
                    LanguageUtils.removeLanguagePref(App.getContext());
                    setLanguage(null);//清掉自定指定的语言，就相当于跟随系统语言
                }
                break;
            case R.id.titleBackIv:
                finish();
                break;
        }
    }

    /**
     * Its initializers call findViewById, so it must be built after setContentView, as initView
     * does.
     */
    private class ViewHolder {
        public View chineseLy = findViewById(R.id.chineseLy);
        public ImageView chinesePitchOnIv = (ImageView)findViewById(R.id.chinesePitchOnIv);
        public View englishLy = findViewById(R.id.englishLy);
        public ImageView englishPitchOnIv = (ImageView)findViewById(R.id.englishPitchOnIv);
        public View systemLy = findViewById(R.id.systemLy);
        public ImageView systemPitchOnIv = (ImageView)findViewById(R.id.systemPitchOnIv);
    }

}

/*
 * Shows and changes the device's language rather than the app's, reusing the app language layout
 * with the system row hidden. Both the query on open and a change go through Common2Task, tagged
 * 100 for the query and 200 for a change. Both come back to onTaskFinsihCallback, which tells them
 * apart by that code. mLynxLanguage holds the last language the device reported or accepted, and
 * it gates every change.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.LanguageRequestVO;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;

import java.util.Locale;

public class LynxLanguageActivity extends BaseActivity implements ITaskCallback, View.OnClickListener {

    private static final String TAG = "LynxLanguageActivity";

    private ViewHolder viewHolder;

    /**
     * Null until the query returns; while it is null, taps on either language are ignored.
     */
    private String mLynxLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("LynxLanguageActivity", "onCreate --->");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initView();
        loadLynxLanguage();
    }

    private void initView() {
        setTitle(getString(R.string.lynx_language));
        setTitleBackIvClickListener(this);

        viewHolder = new ViewHolder();
        viewHolder.chineseLy.setOnClickListener(this);
        viewHolder.englishLy.setOnClickListener(this);
        viewHolder.systemLy.setVisibility(View.GONE);
    }

    private void loadLynxLanguage() {
        LanguageRequestVO requestVO = new LanguageRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_LANGUAGE);
        // 1: query the current language
        requestVO.setType(1);
        // The task code passed here comes back as taskCode in the callback, which is how a query
        // result is told apart from a change result.
        Common2Task common2Task = new Common2Task(100, this);
        common2Task.execute(requestVO);
    }

    private void setLanguage(String language) {
        // The loading dialog shown here is dismissed only by the code-200 callback, on success or
        // failure.
        Loading.showLoading(LynxLanguageActivity.this);
        LanguageRequestVO requestVO = new LanguageRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_LANGUAGE);
        // 2: set a new language
        requestVO.setType(2);
        requestVO.setLynxLanguage(language);
        Common2Task common2Task = new Common2Task(200, this);
        common2Task.execute(requestVO);
    }

    private void updateUI(String language) {
        if (Locale.CHINESE.getLanguage().equals(language)) {
            viewHolder.chinesePitchOnIv.setVisibility(View.VISIBLE);
            viewHolder.englishPitchOnIv.setVisibility(View.GONE);
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            viewHolder.chinesePitchOnIv.setVisibility(View.GONE);
            viewHolder.englishPitchOnIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chinesePitchOnIv.setVisibility(View.GONE);
            viewHolder.englishPitchOnIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        String language = null;
        switch (v.getId()) {
            case R.id.chineseLy:
                language = Locale.CHINESE.getLanguage();
                LogUtils.d(TAG, "onClick ---> R.id.chineseLy" + " , current language = " + mLynxLanguage + " set to " + language);
                // Sends a change only when the current language is known and differs; e.g. with
                // "en" current, tapping Chinese sends "zh", while tapping English again sends
                // nothing.
                if (mLynxLanguage != null && !mLynxLanguage.equals(language)) {
                    setLanguage(Locale.CHINESE.getLanguage());
                }
                break;
            case R.id.englishLy:
                language = Locale.ENGLISH.getLanguage();
                LogUtils.d(TAG, "onClick ---> R.id.chineseLy" + " , current language = " + mLynxLanguage + " set to " + language);
                if (mLynxLanguage != null && !mLynxLanguage.equals(language)) {
                    setLanguage(Locale.ENGLISH.getLanguage());
                }
                break;
            case R.id.titleBackIv:
                finish();
                break;
        }
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object data) {
        // Skips results that arrive after the screen has started to close, so no views or toasts
        // are touched then.
        if (isFinishing()) {
            return;
        }
        if (taskCode == 100) {
            // The query result is taken as the language code string and also drives the check
            // marks; any value other than "zh" or "en" clears both marks.
            mLynxLanguage = (String) data;
            updateUI((String) data);
        } else if (taskCode == 200) {
            Loading.dismiss();
            // A null result is Common2Task's failure: the device kept its language.
            if (data == null) {
                return;
            }
            // On success the language is read back from the request that was sent, not from data,
            // so the marks show the requested code.
            LanguageRequestVO languageRequestVO = (LanguageRequestVO) requestVO;
            mLynxLanguage = languageRequestVO.getLynxLanguage();
            updateUI(languageRequestVO.getLynxLanguage());
            Toast.makeText(this, R.string.set_language_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built after setContentView in initView, since each initializer looks up a view in the
     * inflated layout.
     */
    private class ViewHolder {
        public View chineseLy = findViewById(R.id.chineseLy);
        public ImageView chinesePitchOnIv = (ImageView) findViewById(R.id.chinesePitchOnIv);
        public View englishLy = findViewById(R.id.englishLy);
        public ImageView englishPitchOnIv = (ImageView) findViewById(R.id.englishPitchOnIv);
        public View systemLy = findViewById(R.id.systemLy);
    }

}

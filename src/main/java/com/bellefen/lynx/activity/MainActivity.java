/*
 * Test screen. On create it writes one line through java.util.logging to a lynx.log file in a lynx
 * folder at the root of external storage. Its button sends a login request through OkHttpUtils and
 * shows the response as JSON in a toast. This activity is the NetCallback for that request, so the
 * response comes back to netRequestCallback.
 */
package com.bellefen.lynx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.LoginRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.NetCallback;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import okhttp3.Request;

public class MainActivity extends Activity implements NetCallback {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any failure while writing the log is printed and ignored, so the button is still wired
        // even when storage is unavailable.
        try {
            testLog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testOkHttp();
            }
        });
    }

    private void testOkHttp() {
        LoginRequestVO loginRequestVO = new LoginRequestVO();
        loginRequestVO.setRequestCode(LynxRequest.REQ_CODE_LOGIN);
        loginRequestVO.setAccount("admin");
        loginRequestVO.setPassWord("123456");
        // Logs the JSON form of the request and the gateway IP before the post is sent.
        Log.d(TAG, "TestRequestVO's JSON = " + JsonUtils.getInstance().toJson(loginRequestVO));
        Log.d(TAG, "Gateway Ip : " + NetUtils.getGatewayIp(this));
        OkHttpUtils.getInstance().executePost("http://localhost:8081", null, loginRequestVO, BaseResponseVO.class, this);
    }

    @Override
    public void netRequestCallback(Request request, final Message msg) {
        if (msg.repCode == 200) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, JsonUtils.getInstance().toJson(msg.obj), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, JsonUtils.getInstance().toJson(msg.obj), Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * Throws to onCreate on any IO failure, such as external storage that can't be written.
     */
    private void testLog() throws Exception {
        Logger logger = Logger.getLogger(MainActivity.class.getName());
        String path = Environment.getExternalStorageDirectory().getPath();
        Log.i(TAG, "path = " + path);
        File file = new File(path + "/lynx");
        if (!file.exists()) {
            // mkdir creates only this one level, so it relies on the storage root already
            // existing; its result is only logged.
            boolean result = file.mkdir();//在外部存储根目录下创建 lynx 目录
            Log.i(TAG, "file.mkdirs() result = " + result);
        }
        Log.i(TAG, "file.getAbsolutePath() = " + file.getAbsolutePath());

        // createNewFile is skipped if the file exists; the handler opens the file either way.
        File logFile = new File(file.getAbsolutePath(), "lynx.log");
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        Log.i(TAG, "logFile.getAbsolutePath() = " + logFile.getAbsolutePath());
        // The path is read as a FileHandler pattern, so a % in it would be taken as a pattern
        // code. With no append argument, the LogManager default of false applies, so each run
        // replaces lynx.log with this run's record.
        FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath());
        fileHandler.setFormatter(new SimpleFormatter());  //输出的格式
        // Loggers are cached by name, so the handler is removed and closed once the line is
        // written; later calls would otherwise add handlers and open files to the same logger.
        logger.addHandler(fileHandler);       //将FileHandler添加到日志记录器中
        logger.log(Level.INFO, "info log 1");//记录信息
        logger.removeHandler(fileHandler);
        fileHandler.close();
    }
}

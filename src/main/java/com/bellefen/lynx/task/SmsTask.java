/*
 * Posts an SMS request to the URL from NetUtils on a background thread and turns the reply into a
 * typed result on the UI thread. doInBackground keeps the request so that onPostExecute can read
 * its request type, which picks the parse: type 1 gives a conversation list, type 2 a message
 * list, and types 3 and 4 an integer. Any result code other than RESULT_OK is shown as a toast,
 * and the callback still runs with a null result.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bellefen.lynx.App;
import com.bellefen.lynx.common.bean.Conversation;
import com.bellefen.lynx.common.bean.Sms;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SmsRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

import java.lang.reflect.Type;
import java.util.List;

public class SmsTask extends AsyncTask<SmsRequestVO, Void, BaseResponseVO> {

    /**
     * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask makes
     * fields set in doInBackground visible there, so no lock is used.
     */
    private BaseRequestVO baseRequestVO;
    private ITaskCallback callback;
    private int taskCode;

    public SmsTask(int taskCode, ITaskCallback callback) {
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(SmsRequestVO... params) {
        BaseResponseVO responseVO = null;
        // A null request skips the network call and returns null, so onPostExecute does nothing
        // and the callback is never invoked.
        if (params[0] != null) {
            baseRequestVO = params[0];
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);
            // Only status 200 counts as success; otherwise msg.obj is taken as the error text and
            // wrapped in a RESULT_FAILED response, so the UI side sees one shape in both cases.
            if (msg.repCode == 200) {
                responseVO = (BaseResponseVO) msg.obj;
            } else {
                responseVO = new BaseResponseVO();
                responseVO.setResultCode(LynxConstant.RESULT_FAILED);
                responseVO.setResponseMsg((String) msg.obj);
            }
        }
        return responseVO;
    }

    @Override
    protected void onPostExecute(BaseResponseVO responseVO) {
        if (responseVO != null) {
            // Stays null for a failed result, an empty result string or a request type outside 1
            // to 4.
            Object callbackResult = null;
            if (responseVO.getResultCode() == LynxConstant.RESULT_OK) {
                SmsRequestVO requestVO = (SmsRequestVO) baseRequestVO;
                if (requestVO.getRequestType() == 1) {
                    //对话列表
                    String resultJson = responseVO.getResult();
                    if (!TextUtils.isEmpty(resultJson)) {
                        // The anonymous TypeToken subclass keeps List<Conversation> as a runtime
                        // Type, which erasure would otherwise drop.
                        Type convType = new TypeToken<List<Conversation>>() {
                        }.getType();
                        callbackResult = JsonUtils.getInstance().fromJson(resultJson, convType);
                    }
                } else if (requestVO.getRequestType() == 2) {
                    //短信记录
                    String resultJson = responseVO.getResult();
                    if (!TextUtils.isEmpty(resultJson)) {
                        Type smsType = new TypeToken<List<Sms>>() {
                        }.getType();
                        callbackResult = JsonUtils.getInstance().fromJson(resultJson, smsType);
                    }
                } else if (requestVO.getRequestType() == 3) {
                    // Types 3 and 4 read the result string as a decimal integer, e.g. "12" becomes
                    // Integer 12.
                    String result = responseVO.getResult();
                    callbackResult = Integer.parseInt(result);
                } else if (requestVO.getRequestType() == 4) {
                    String result = responseVO.getResult();
                    callbackResult = Integer.parseInt(result);
                }
            } else {
                Toast.makeText(App.getContext(), responseVO.responseMsg, Toast.LENGTH_SHORT).show();
            }
            // Reached on success and on failure alike, with the original request passed back so
            // the caller can tell which call finished.
            if (callback != null) {
                callback.onTaskFinsihCallback(taskCode, baseRequestVO, callbackResult);
            }
        }
    }
}

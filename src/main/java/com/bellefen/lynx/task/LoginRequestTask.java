/*
 * Sends a login request in the background, then acts on the result code on the main thread.
 * RESULT_OK passes the full response to the callback, and RESULT_FAILED shows its message as a
 * toast. Other result codes and a null response produce nothing, and the callback is never told of
 * a failure.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.LoginRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class LoginRequestTask extends AsyncTask<LoginRequestVO,Void,BaseResponseVO> {

    private int taskCode;
    private ITaskCallback callback;

    private LoginRequestVO loginRequestVO;

    public LoginRequestTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(LoginRequestVO... params) {
        // Stored before the null check; a null request leaves the result null and nothing happens
        // afterwards.
        loginRequestVO = params[0];

        BaseResponseVO result = null;
        if (loginRequestVO != null ){

            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,loginRequestVO,BaseResponseVO.class);

            // 200 carries the device's response. Any other status, 404 for no connection among
            // them, becomes a -1 response with its text; only a null message leaves the result
            // null, and nothing is reported.
            if (msg != null && msg.repCode == 200){
                result = (BaseResponseVO)msg.obj;
            }else if(msg != null){
                result = new BaseResponseVO();
                // Only this task copies the HTTP status into the response, so the code can still
                // be read after the failure is wrapped.
                result.setResponseCode(msg.repCode);
                result.setResultCode(LynxConstant.RESULT_FAILED);
                result.setResponseMsg((String) msg.obj);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(BaseResponseVO baseResponseVO) {

        if (baseResponseVO != null){

            if(baseResponseVO.getResultCode() == LynxConstant.RESULT_OK){
                if(callback != null){
                    // The callback gets the whole response, not just its result string.
                    callback.onTaskFinsihCallback(taskCode,loginRequestVO,baseResponseVO);
                }
            }else if(baseResponseVO.getResultCode() == LynxConstant.RESULT_FAILED){
                Toast.makeText(App.getInstanse(), baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Posts one request in the background, then checks the result code on the main thread. On
 * RESULT_OK, only the response's result string is passed to the callback. Any other code,
 * including a local failure built for a non-200 reply, is shown as a toast and the callback is not
 * called, so a caller waiting on it hears nothing.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class CommonTask extends AsyncTask<BaseRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private BaseRequestVO baseRequestVO;

    public CommonTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(BaseRequestVO... param) {
        BaseResponseVO responseVO = null;
        if (param[0] != null) {

            baseRequestVO = param[0];

            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);

            // Status 200 uses the parsed response as it is; otherwise the Message object holds the
            // error text, which becomes the failure message.
            if (msg.repCode == 200){
                responseVO = (BaseResponseVO)msg.obj;
            }else{
                responseVO = new BaseResponseVO();
                responseVO.setResultCode(LynxConstant.RESULT_FAILED);
                responseVO.setResponseMsg((String)msg.obj);
            }
        }
        return responseVO;
    }

    @Override
    protected void onPostExecute(BaseResponseVO baseResponseVO) {

        // A null response means no request was given.
        if (baseResponseVO != null){

            if(baseResponseVO.getResultCode() == LynxConstant.RESULT_OK){
                if(callback != null){
                    callback.onTaskFinsihCallback(taskCode,baseRequestVO,baseResponseVO.getResult());
                }
            }else{
                Toast.makeText(App.getContext(), baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

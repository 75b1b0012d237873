/*
 * Posts one request in the background, then unwraps the response on the main thread. A RESULT_OK
 * code passes the response's result string to the callback. Any other code shows the message as a
 * toast and then calls the callback with null. Unlike CommonTask, the caller is told of failures
 * as well.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class Common2Task extends AsyncTask<BaseRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private BaseRequestVO baseRequestVO;

    public Common2Task(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(BaseRequestVO... params) {
        BaseResponseVO responseVO = null;

        // With no request, the response stays null and onPostExecute reports nothing.
        if (params[0] != null) {

            baseRequestVO = params[0];

            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);

            // Any status other than 200 becomes a RESULT_FAILED response whose message is the text
            // carried in the Message.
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

        if (baseResponseVO != null){

            if(baseResponseVO.getResultCode() == LynxConstant.RESULT_OK){
                if(callback != null){
                    callback.onTaskFinsihCallback(taskCode,baseRequestVO,baseResponseVO.getResult());
                }
            }else{
                // An empty or null message skips the toast but still reaches the null callback
                // below.
                if(!TextUtils.isEmpty(baseResponseVO.getResponseMsg())){
                    Toast.makeText(App.getContext(), baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
                }
                if(callback != null){
                    callback.onTaskFinsihCallback(taskCode,baseRequestVO,null);
                }
            }
        }
    }
}

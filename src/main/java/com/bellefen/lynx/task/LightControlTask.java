/*
 * Sends a light control request in the background, then reports the response's result string as
 * the light state on the main thread. The callback is always called with the request. The state is
 * null when the result code is not RESULT_OK, in which case the error message is first shown as a
 * toast.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.LightControlRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class LightControlTask extends AsyncTask<LightControlRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;

    private LightControlRequestVO lightControlRequestVO;

    public LightControlTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(LightControlRequestVO... params) {
        BaseResponseVO responseVO = null;
        if (params[0] != null){

            lightControlRequestVO = params[0];

            // A non-200 status becomes a RESULT_FAILED response whose message is the Message text.
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,lightControlRequestVO,BaseResponseVO.class);
            if(msg.repCode == 200) {
                responseVO = (BaseResponseVO) msg.obj;
            }else {
                responseVO = new BaseResponseVO();
                responseVO.setResultCode(LynxConstant.RESULT_FAILED);
                responseVO.setResponseMsg((String)msg.obj);
            }
        }
        return responseVO;
    }

    @Override
    protected void onPostExecute(BaseResponseVO baseResponseVO) {
        int resultCode = baseResponseVO.getResultCode();
        String state = null;

        if(resultCode == LynxConstant.RESULT_OK){
            // The result string is passed through unparsed; its format is up to the callback.
            state = baseResponseVO.getResult();
        }else {
            Toast.makeText(App.getContext(), baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
        }

        // Called on both branches; a null state marks the failure case.
        if(callback != null){
            callback.onTaskFinsihCallback(taskCode,lightControlRequestVO,state);
        }
    }
}

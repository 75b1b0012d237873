/*
 * Requests SIM information in the background, then parses the result JSON into a SIMInfo object
 * for the callback on the main thread. The callback is always called with the request. The SIMInfo
 * is null when the result code is not RESULT_OK, after a toast of the message, and also when the
 * result is empty.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.bean.SIMInfo;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

public class SimInfoRequestTask extends AsyncTask<BaseRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private BaseRequestVO  baseRequestVO;

    public SimInfoRequestTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(BaseRequestVO... params) {
        BaseResponseVO responseVO = null;

        if(params[0] != null){

            baseRequestVO = params[0];

            // Status 200 uses the parsed response; any other status becomes a RESULT_FAILED
            // response carrying the Message text.
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,baseRequestVO,BaseResponseVO.class);
            if(msg.repCode == 200){
                responseVO = (BaseResponseVO) msg.obj;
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
        int resultCode = baseResponseVO.getResultCode();
        SIMInfo simInfo = null;
        if(resultCode == LynxConstant.RESULT_OK){
            String json = baseResponseVO.getResult();
            // Unlike the file list task, an empty result gives null here, so the caller cannot
            // tell it apart from a failure by the value alone.
            if(!TextUtils.isEmpty(json)){
                simInfo = JsonUtils.getInstance().fromJson(json,SIMInfo.class);
            }
        }else{
            Toast.makeText(App.getContext(),baseResponseVO.getResponseMsg(),Toast.LENGTH_SHORT).show();
        }
        if(callback != null){
            callback.onTaskFinsihCallback(taskCode,baseRequestVO,simInfo);
        }
    }
}

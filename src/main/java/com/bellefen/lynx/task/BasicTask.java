/*
 * Posts one request synchronously on the AsyncTask worker thread to the URL from NetUtils, then
 * hands the raw response object to the callback on the main thread. A non-200 reply becomes a
 * local failure response that carries the reply text, so callers must check the result code
 * themselves.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;

import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

/**
 *
 * 基础请求任务，只返回请求结果对象
 * 其余自行处理
 *
 */

public class BasicTask extends AsyncTask<BaseRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private BaseRequestVO baseRequestVO;

    public BasicTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(BaseRequestVO... param) {
        BaseResponseVO responseVO = null;
        if (param[0] != null) {

            // Kept so onPostExecute can hand the request back alongside its response.
            baseRequestVO = param[0];

            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);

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
        // The callback is skipped only when no request was given; failure responses still reach
        // it.
        if(baseResponseVO != null && callback != null){
            callback.onTaskFinsihCallback(taskCode,baseRequestVO,baseResponseVO);
        }
    }
}

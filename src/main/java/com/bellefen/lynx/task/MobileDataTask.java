/*
 * Runs a mobile data request in the background and, on the main thread, picks what to report by
 * the request's type. Type 1 parses the result JSON into a MobileData object; type 2 passes the
 * whole response. Any other type, a null response or a missing request produces no callback. The
 * result code is not checked on either branch.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;

import com.bellefen.lynx.common.bean.MobileData;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.MobileDataRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

public class MobileDataTask extends AsyncTask<MobileDataRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    /**
     * Held as the base type; onPostExecute checks its class before casting it back to
     * MobileDataRequestVO.
     */
    private BaseRequestVO  baseRequestVO;

    public MobileDataTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(MobileDataRequestVO... params) {
        BaseResponseVO responseVO = null;
        if (params[0] != null){

            baseRequestVO = params[0];

            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,baseRequestVO,BaseResponseVO.class);

            if (msg.repCode == 200) {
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

        // Returns silently when no request ran, so the caller gets no callback in that case.
        if(baseResponseVO == null || baseRequestVO == null || !(baseRequestVO instanceof MobileDataRequestVO)){
            return;
        }

        MobileDataRequestVO    requestVO    = (MobileDataRequestVO) baseRequestVO;
        // type 1: query mobile data, type 2: set its state
        if(requestVO.getType() == 1){
            String json = baseResponseVO.getResult();
            // Parsed without checking the result code, so the callback receives whatever JsonUtils
            // returns for this string.
            MobileData mobileData = JsonUtils.getInstance().fromJson(json,MobileData.class);
            if(callback != null){
                callback.onTaskFinsihCallback(taskCode,baseRequestVO,mobileData);
            }
        }else if(requestVO.getType() == 2){
            if(callback != null){
                // For a set request, the caller reads the outcome from the response itself.
                callback.onTaskFinsihCallback(taskCode,baseRequestVO,baseResponseVO);
            }
        }
    }
}

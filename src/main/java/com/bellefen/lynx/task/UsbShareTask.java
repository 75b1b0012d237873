/*
 * Posts a USB sharing request in the background and hands the callback a result shaped by the
 * request type. Type 1 yields a UsbState parsed from the result JSON, and type 2 yields the boxed
 * result code. Non-200 HTTP statuses become a RESULT_FAILED response, as in the other request
 * tasks.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;

import com.bellefen.lynx.common.bean.UsbState;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.UsbRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

public class UsbShareTask extends AsyncTask<UsbRequestVO,Void,BaseResponseVO> {
    private BaseRequestVO baseRequestVO;
    private ITaskCallback callback;
    private int taskCode;

    public UsbShareTask(int code, ITaskCallback callback){
        this.taskCode = code;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(UsbRequestVO... params) {

        BaseResponseVO responseVO = null;
        if (params[0] != null) {
            baseRequestVO = params[0];
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,baseRequestVO,BaseResponseVO.class);
            if (msg.repCode == 200){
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
        // Nothing is reported for a null response, a null request or a request type other than 1
        // or 2; in those cases the callback is simply not called.
        if (responseVO != null && baseRequestVO != null && baseRequestVO instanceof UsbRequestVO){
            UsbRequestVO requestVO = (UsbRequestVO) baseRequestVO;
            if (requestVO.getRequestType() == 1){
                String resultJson = responseVO.getResult();
                // The result code is not checked first, so a failed response also takes this path
                // and its result string is parsed.
                UsbState usbState = JsonUtils.getInstance().fromJson(resultJson,UsbState.class);
                if (callback != null){
                   callback.onTaskFinsihCallback(taskCode,baseRequestVO,usbState);
                }
            } else if (requestVO.getRequestType() == 2){
                if (callback != null){
                    callback.onTaskFinsihCallback(taskCode,baseRequestVO,responseVO.getResultCode());
                }
            }
        }
    }
}

/*
 * Sends a Wi-Fi AP band switch request off the UI thread and reports only the result code back.
 * doInBackground stores the request and posts it synchronously, turning any non-200 HTTP status
 * into a failed response. onPostExecute then passes taskCode, the stored request and the code to
 * the callback.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;

import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SwitchApBandRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class SwitchWiFiApBandTask extends AsyncTask<SwitchApBandRequestVO, Void, BaseResponseVO> {
    /**
     * Set in doInBackground; it stays null when the task was run with a null request, and that
     * null is what the callback then receives.
     */
    private BaseRequestVO baseRequestVO;
    private ITaskCallback callback;
    private int taskCode;

    public SwitchWiFiApBandTask(int taskCode, ITaskCallback callback) {
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(SwitchApBandRequestVO... params) {
        BaseResponseVO responseVO = null;
        if (params[0] != null) {
            baseRequestVO = params[0];
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);
            // A non-200 reply carries its error text in msg.obj, which becomes the message of a
            // RESULT_FAILED response.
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
        // The callback receives the result code boxed as an Integer. -1 also stands for a
        // transport failure, or for no response at all.
        int resultCode = responseVO != null ? responseVO.getResultCode() : LynxConstant.RESULT_FAILED;
        if (callback != null) {
            callback.onTaskFinsihCallback(taskCode, baseRequestVO, resultCode);
        }
    }
}

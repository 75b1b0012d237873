/*
 * Fetches Wi-Fi information in the background and hands the callback a WiFi parsed from the
 * response's result JSON. The request and network handling mirror the other request tasks, and
 * onPostExecute parses whatever result string is present.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bellefen.lynx.common.bean.WiFi;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

public class WiFiInfoRequestTask extends AsyncTask<BaseRequestVO, Void, BaseResponseVO> {

    private BaseRequestVO baseRequestVO;

    private int taskCode;
    private ITaskCallback callback;

    public WiFiInfoRequestTask(int code, ITaskCallback callback) {
        this.taskCode = code;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(BaseRequestVO... params) {

        BaseResponseVO responseVO = null;

        if (params[0] != null) {
            baseRequestVO = params[0];
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, baseRequestVO, BaseResponseVO.class);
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
        // A null response comes only from a null request, and then the callback is not called.
        if (responseVO != null) {
            WiFi wiFi = null;
            String result = responseVO.getResult();
            // An empty result string leaves wiFi null. The result code is not checked, so a null
            // WiFi is the only sign of failure the callback gets.
            if (!TextUtils.isEmpty(result)) {
                wiFi = JsonUtils.getInstance().fromJson(result, WiFi.class);
            }
            if (callback != null) {
                callback.onTaskFinsihCallback(taskCode, baseRequestVO, wiFi);
            }

        }
    }
}

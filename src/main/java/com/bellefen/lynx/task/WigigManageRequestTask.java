/*
 * Sends a WiGig management request off the UI thread and reports back only the result code.
 * doInBackground stores the request and posts it synchronously, mapping any non-200 HTTP status to
 * a RESULT_FAILED response with msg.obj as its message. onPostExecute passes taskCode, the stored
 * request and the code to the callback.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;

import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.WigigManageRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

public class WigigManageRequestTask extends AsyncTask<WigigManageRequestVO, Void, BaseResponseVO> {

    /**
     * Typed as the base request because only the callback reads it; it stays null if the task was
     * run with a null request.
     */
    private BaseRequestVO baseRequestVO;
    private ITaskCallback callback;
    private int taskCode;

    public WigigManageRequestTask(int taskCode, ITaskCallback callback) {
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(WigigManageRequestVO... params) {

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
        if (callback != null) {
            // The result code is passed boxed as an Integer. -1 also stands for a transport
            // failure, or for no response at all.
            callback.onTaskFinsihCallback(taskCode, baseRequestVO, responseVO != null ? responseVO.getResultCode() : LynxConstant.RESULT_FAILED);
        }
    }
}

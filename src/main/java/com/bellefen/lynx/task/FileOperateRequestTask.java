/*
 * Sends a file operation request in the background, then checks the result code on the main
 * thread. On RESULT_OK the full response goes to the callback. On RESULT_FAILED the message is
 * shown as a toast and the Loading indicator is dismissed instead, with no callback. Any other
 * result code is ignored.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.FileOperateRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.util.NetUtils;

public class FileOperateRequestTask extends AsyncTask<FileOperateRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private FileOperateRequestVO fileOperateRequestVO;

    public FileOperateRequestTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(FileOperateRequestVO... param) {
        BaseResponseVO responseVO = null;

        if(param[0] != null){

            fileOperateRequestVO = param[0];

            // A non-200 status becomes a RESULT_FAILED response, so it takes the toast-and-dismiss
            // branch below.
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,fileOperateRequestVO,BaseResponseVO.class);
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

        if (baseResponseVO != null){
            int resultCode = baseResponseVO.getResultCode();

            if(resultCode == LynxConstant.RESULT_OK) {
                if(callback != null){
                    // The whole response is passed, not just its result string, so the caller can
                    // read any of its fields.
                    callback.onTaskFinsihCallback(taskCode,fileOperateRequestVO,baseResponseVO);
                }
            }else if(resultCode == LynxConstant.RESULT_FAILED){
                // Loading is dismissed only on this branch; on success that is left to the
                // callback.
                Toast.makeText(App.getInstanse(), baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
                Loading.dismiss();
            }
        }
    }
}

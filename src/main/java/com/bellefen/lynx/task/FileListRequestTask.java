/*
 * Fetches a file list in the background, then turns the JSON result into a list of FileBean for
 * the callback on the main thread. The callback is always called. On RESULT_OK it gets a list,
 * which may be empty; otherwise it gets null after the error message is shown as a toast.
 */
package com.bellefen.lynx.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bellefen.lynx.App;
import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.vo.request.FileListRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.Message;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FileListRequestTask extends AsyncTask<FileListRequestVO,Void,BaseResponseVO> {
    private int taskCode;
    private ITaskCallback callback;
    private FileListRequestVO fileListRequestVO;

    public FileListRequestTask(int taskCode,ITaskCallback callback){
        this.taskCode = taskCode;
        this.callback = callback;
    }

    @Override
    protected BaseResponseVO doInBackground(FileListRequestVO... param) {
        BaseResponseVO responseVO = null;

        if(param[0] != null){

            fileListRequestVO = param[0];

            // Any status other than 200 becomes a RESULT_FAILED response carrying the Message's
            // text.
            Message msg = OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(),null,fileListRequestVO,BaseResponseVO.class);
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
        List<FileBean> fileBeanList = null;
        if(resultCode == LynxConstant.RESULT_OK){
            String json = baseResponseVO.getResult();
            // An empty or null result gives a zero-length list, so null is reserved for the
            // failure branch.
            if(!TextUtils.isEmpty(json)){
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs in order to build FileBean items.
                Type fileListType = new TypeToken<List<FileBean>>(){}.getType();
                fileBeanList = JsonUtils.getInstance().fromJson(json,fileListType);
            }else{
                fileBeanList = new ArrayList<>(0);
            }
        }else{
            Toast.makeText(App.getContext(),baseResponseVO.getResponseMsg(),Toast.LENGTH_SHORT).show();
        }
        // fileListRequestVO is the request stored in doInBackground, so the caller can match the
        // list to the request it made.
        if(callback != null){
            callback.onTaskFinsihCallback(taskCode,fileListRequestVO,fileBeanList);
        }
    }
}

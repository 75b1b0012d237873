/*
 * Uploads the files of a file-operation request one at a time on its own thread. run holds the
 * task's monitor, starts each upload through OkHttpUtils and waits. The inner ProgressCallBack
 * forwards events to the external callback and notifies the task on finish or failure, which wakes
 * run for the next index. cancel sets a flag, clears the list, cancels the current request and
 * interrupts the wait. onCancel posts a delete request for the last file.
 */
package com.bellefen.lynx.task;

import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.FileOperateRequestVO;
import com.bellefen.lynx.common.vo.request.UploadFileRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.IProgressCallBack;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadTask extends Thread {

    private final String TAG = "UploadTask";

    //file operate vo, need release after uploading it finish
    private FileOperateRequestVO fileOperateRequestVO;

    //uploading file information vo
    private UploadFileRequestVO uploadFileRequestVO;

    //upload progress callback
    private ProgressCallBack internalCallBack;

    //external callback for notify update ui
    private IProgressCallBack externalCallback;
    //control thread runtime
    private boolean isCancel = false;

    /**
     * Index of the next entry in the file list; it advances after each file whether that file
     * succeeded, failed or was interrupted, and a failed file is not retried.
     */
    private int currentIndex = 0;

    /**
     * It locks on the task passed in, which must be the same monitor that run waits on.
     */
    private class ProgressCallBack implements IProgressCallBack {

        private UploadTask task;

        private IProgressCallBack externalCallback;

        public ProgressCallBack(UploadTask task) {
            this.task = task;
        }

        public ProgressCallBack(UploadTask task, IProgressCallBack externalCallback) {
            this.task = task;
            this.externalCallback = externalCallback;
        }

        @Override
        public void onProgress(String fileUrl, long total, long current) {
            LogUtils.d(TAG, "onProgress ---> fileUrl = " + fileUrl + " total = " + total + " current = " + current);
            if (externalCallback != null) {
                externalCallback.onProgress(fileUrl, total, current);
            }
        }

        @Override
        public void onFinish(String fileUrl) {
            LogUtils.d(TAG, "onFinish ---> fileUrl = " + fileUrl);
            if (externalCallback != null) {
                externalCallback.onFinish(fileUrl);
            }
            // notify needs the task's monitor, which is free only while run is inside wait or has
            // finished.
            synchronized (task) {
                task.notify();
            }
        }

        @Override
        public void onFailed(String fileUrl, String msg) {
            LogUtils.d(TAG, "onFailed ---> fileUrl = " + fileUrl + " msg = " + msg);
            if (externalCallback != null) {
                externalCallback.onFailed(fileUrl, msg);
            }
            synchronized (task) {
                task.notify();
            }
        }
    }

    public UploadTask(FileOperateRequestVO fileOperateRequestVO, IProgressCallBack externalCallback) {
        this.fileOperateRequestVO = fileOperateRequestVO;
        this.externalCallback = externalCallback;
        this.internalCallBack = new ProgressCallBack(this, this.externalCallback);
        // One request object is reused for every file, so after the loop it still holds the last
        // file's name and URL, which cancel and onCancel rely on.
        this.uploadFileRequestVO = new UploadFileRequestVO();
        this.uploadFileRequestVO.setTo(fileOperateRequestVO.getTo());
    }

    @Override
    public void run() {
        synchronized (this) {
            // The size is read once. cancel clears the list, but isCancel is tested before get, so
            // the loop stops without reading the emptied list.
            int fileBeanSize = fileOperateRequestVO.getUpAndDownLoadFileList().size();
            LogUtils.d(TAG, "Upload file size = " + fileBeanSize);
            while (!isCancel && currentIndex < fileBeanSize) {
                FileBean fileBean = fileOperateRequestVO.getUpAndDownLoadFileList().get(currentIndex);
                // A folder is not uploaded, but onFinish still reports it to the external
                // callback; its notify finds no waiter because this thread holds the monitor and
                // is not waiting.
                if (fileBean.getIsDir()) {
                    LogUtils.d(TAG, "Is folder");
                    currentIndex++;
                    internalCallBack.onFinish(fileBean.getPath());
                    continue;
                }
                uploadFileRequestVO.setFileName(fileBean.getName());
                uploadFileRequestVO.setFileUrl(fileBean.getPath());
                uploadFileRequestVO.setTargetDir(fileOperateRequestVO.getTargetFolder());
                LogUtils.d(TAG, "Upload request vo = " + uploadFileRequestVO);
                OkHttpUtils.getInstance().uploadFile(NetUtils.getUrl(), uploadFileRequestVO, internalCallBack);
                try {
                    LogUtils.d(TAG, "Waiting file downloading");
                    // wait releases the monitor so the callback and cancel can take it. It returns
                    // after onFinish or onFailed notifies, or throws when cancel interrupts.
                    this.wait();
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, "", e);
                }
                currentIndex++;
                LogUtils.d(TAG, "Next upload file index = " + currentIndex);
            }
            fileOperateRequestVO.clearUpAndDownLoadFileList();
        }
    }


    /**
     * Synchronized on the task, so it proceeds only while run is waiting or done; the interrupt
     * then makes that wait throw, and the loop exits on isCancel.
     */
    public void cancel() {
        synchronized (this) {
            this.isCancel = true;
            fileOperateRequestVO.clearUpAndDownLoadFileList();
            // Before the first file's upload there is no request to cancel.
            if (uploadFileRequestVO.getFileUrl() != null) {
                OkHttpUtils.getInstance().cancleRequest(uploadFileRequestVO.getFileUrl());
            }
            this.interrupt();
        }
    }

    /**
     * Runs the delete on a new thread because executePostSync blocks, and ignores the response.
     * The file named is the last fileUrl that run set.
     */
    public void onCancel() {

        new Thread() {
            @Override
            public void run() {
                List<String> delFileList = new ArrayList<>(1);
                delFileList.add(uploadFileRequestVO.getFileUrl());
                FileOperateRequestVO requestVO = new FileOperateRequestVO();
                requestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_OPERATE);
                requestVO.setType(LynxConstant.FILE_OPERATE_DEL);
                requestVO.setFileList(delFileList);
                OkHttpUtils.getInstance().executePostSync(NetUtils.getUrl(), null, requestVO, BaseResponseVO.class);
            }
        }.start();
    }

}

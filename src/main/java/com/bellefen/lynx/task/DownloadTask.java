/*
 * Downloads a batch of files one at a time on its own thread, reusing one download request object
 * for every file. run() holds the task's monitor, starts each download through OkHttpUtils and
 * waits. The inner callback forwards progress to the caller's listener and notifies the monitor on
 * finish or failure, which lets run() move on to the next entry. cancel() takes the same monitor,
 * which it can only get while run() is waiting or not running; it stops the loop and removes the
 * partial file.
 */
package com.bellefen.lynx.task;

import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.DownloadFileRequestVO;
import com.bellefen.lynx.common.vo.request.FileOperateRequestVO;
import com.bellefen.lynx.net.IProgressCallBack;
import com.bellefen.lynx.net.OkHttpUtils;
import com.bellefen.lynx.util.NetUtils;

import java.io.File;

/**
 * 下载任务
 */

public class DownloadTask extends Thread {

    private final String TAG = "DownloadTask";

    private FileOperateRequestVO fileOperateRequestVO;

    private DownloadFileRequestVO downloadFileRequestVO;

    private IProgressCallBack externalCallback;

    /**
     * Wraps the caller's listener and is the only callback given to OkHttpUtils, so every finish
     * or failure wakes run().
     */
    private ProgressCallBack internalCallBack;

    /**
     * Read by the loop condition and set only inside the monitor, by cancel().
     */
    private boolean isCancel = false;
    private int     currentIndex = 0;
    /**
     * True while run() waits on a file's download, the only time cancel() has a request to stop
     * and a partial file to delete.
     */
    private boolean isDownloading = false;

    private class ProgressCallBack implements IProgressCallBack{

        private DownloadTask          task;
        private IProgressCallBack externalCallback;

        public ProgressCallBack(DownloadTask task){
            this.task = task;
        }

        public ProgressCallBack(DownloadTask task,IProgressCallBack externalCallback){
            this.task = task;
            this.externalCallback = externalCallback;
        }

        @Override
        public void onProgress(String fileUrl, long total, long current) {
            if(externalCallback != null){
                externalCallback.onProgress(fileUrl,total,current);
            }
        }
        @Override
        public void onFinish(String fileUrl) {
            LogUtils.d(TAG,"onFinish ---> fileUrl = " + fileUrl);
            if(externalCallback != null){
                externalCallback.onFinish(fileUrl);
            }
            // notify needs the task's monitor. run() releases it while waiting, and already holds
            // it when it calls this for a folder entry.
            synchronized (task){
                task.notify();
            }
        }

        @Override
        public void onFailed(String fileUrl,String msg) {
            LogUtils.d(TAG,"onFailed ---> fileUrl = " + fileUrl + " msg = "+msg);
            if(externalCallback != null){
                externalCallback.onFailed(fileUrl,msg);
            }
            synchronized (task){
                task.notify();
            }
        }
    }

    public DownloadTask(FileOperateRequestVO fileOperateRequestVO,IProgressCallBack externalCallback){

        this.fileOperateRequestVO = fileOperateRequestVO;
        this.externalCallback = externalCallback;
        this.internalCallBack = new ProgressCallBack(this,externalCallback);

        this.downloadFileRequestVO = new DownloadFileRequestVO();

        downloadFileRequestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_DOWNLOAD);
        downloadFileRequestVO.setFrom(fileOperateRequestVO.getFrom());
    }

    @Override
    public void run() {
        synchronized (this){

            int fileCount = fileOperateRequestVO.getUpAndDownLoadFileList().size();
            LogUtils.d(TAG,"download file size = " + fileCount);

            // isCancel is tested first, so once cancel() has cleared the list the loop ends
            // without indexing it.
            while (!isCancel && currentIndex < fileCount) {

                FileBean fileBean = fileOperateRequestVO.getUpAndDownLoadFileList().get(currentIndex);

                // Folders are not downloaded; they are reported finished at once, and the notify
                // this causes wakes no one because this thread holds the monitor.
                if(fileBean.getIsDir()){
                    LogUtils.d(TAG,"Is folder");
                    currentIndex ++;

                    internalCallBack.onFinish(fileBean.getPath());
                    continue;
                }

                // The shared request object is overwritten for each file; onCancel reads its name
                // and target folder to find the partial file.
                downloadFileRequestVO.setFileName(fileBean.getName());
                downloadFileRequestVO.setFileUrl(fileBean.getPath());
                downloadFileRequestVO.setTargetDir(fileOperateRequestVO.getTargetFolder());

                LogUtils.d(TAG,downloadFileRequestVO.toString());

                isDownloading = true;
                OkHttpUtils.getInstance().downLoadFile(NetUtils.getUrl(),null,null,downloadFileRequestVO,internalCallBack);

                try {
                    LogUtils.d(TAG,"Waiting file downloading");
                    // Releases the monitor until the callback notifies or cancel() interrupts. A
                    // caught interrupt just moves to the next index, where the loop then sees
                    // isCancel.
                    wait();
                } catch (InterruptedException e) {
                    LogUtils.e(TAG,"",e);
                }
                isDownloading = false;

                currentIndex ++;
                LogUtils.d(TAG,"next download file index = " + currentIndex);
            }

            LogUtils.d(TAG,"while finish");
            //完成一个批次下载
            fileOperateRequestVO.clearUpAndDownLoadFileList();
        }
    }

    /**
     * Order: the flag stops the loop, the list is cleared, and while a download is in flight its
     * request is cancelled by its URL, the thread is woken, and then the partial file is deleted.
     * Before the first download or after the batch there is no download to stop.
     */
    public void cancel(){
        synchronized (this) {
            isCancel = true;
            //清空下载数据
            fileOperateRequestVO.clearUpAndDownLoadFileList();
            if (isDownloading) {
                //取消下载请求
                OkHttpUtils.getInstance().cancleRequest(downloadFileRequestVO.getFileUrl());
                // run() is still waiting for the monitor this method holds, so the file is deleted
                // before run() can resume.
                interrupt();
                //删除下载失败文件，如果有下载的话
                onCancel();
            }
        }
    }

    /**
     * Removes the file of the current request, if it exists.
     */
    private void onCancel(){
        // Built from the request's current target folder and file name, which belong to the file
        // whose download was stopped.
        File file = new File(downloadFileRequestVO.getTargetDir(),downloadFileRequestVO.getFileName());
        if(file.exists()){
            LogUtils.d(TAG,"onCancel ---> " + file.delete());
        }
    }
}

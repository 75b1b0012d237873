package com.bellefen.lynx.net;

/**
 * 进度回调.
 */
public interface IProgressCallBack {

    /**
     * 进度回调.
     */
    void onProgress(String fileUrl, long allSize, long readSize);

    /**
     * 完成回调.
     */
    void onFinish(String fileUrl);

    /**
     * 失败回调.
     */
    void onFailed(String fileUrl, String msg);
}

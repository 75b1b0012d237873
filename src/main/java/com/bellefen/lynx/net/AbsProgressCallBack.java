/*
 * Partial IProgressCallBack that adds public counters for total, finished and failed files;
 * subclasses supply the callbacks, and toString prints the three counters.
 */
package com.bellefen.lynx.net;

/**
 * 进度回调.
 */
public abstract class AbsProgressCallBack implements IProgressCallBack {

    // 文件总数
    public int totalNumber;

    // 已完成的文件数
    public int finishNumber;

    // 失败的文件数
    public int failedNumeber;


    @Override
    public String toString() {
        return "totalNumber = " + totalNumber + " finishNumber = " + finishNumber + " failedNumeber = " + failedNumeber;
    }
}

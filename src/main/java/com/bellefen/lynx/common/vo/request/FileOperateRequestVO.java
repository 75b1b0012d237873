/*
 * Request for a file operation: an int type, the paths concerned, a target folder, a new folder
 * name, from and to codes, and a list of FileBean entries for upload or download. getfileNumber
 * and clearUpAndDownLoadFileList both work on that last list, so setUpAndDownLoadFileList must be
 * called before either one. Every field has a getter and setter.
 */
package com.bellefen.lynx.common.vo.request;

import com.bellefen.lynx.common.bean.FileBean;
import java.util.List;

public class FileOperateRequestVO extends BaseRequestVO {

    private int type;
    private List<String> fileList;
    private String targetFolder;
    private String newFloder;
    private int from;
    private int to;
    private List<FileBean> upAndDownLoadFileList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getNewFloder() {
        return newFloder;
    }

    public void setNewFloder(String newFloder) {
        this.newFloder = newFloder;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public List<FileBean> getUpAndDownLoadFileList() {
        return upAndDownLoadFileList;
    }

    public void setUpAndDownLoadFileList(List<FileBean> upAndDownLoadFileList) {
        this.upAndDownLoadFileList = upAndDownLoadFileList;
    }

    /**
     * Throws NullPointerException if the list was never set; because the setter keeps the
     * reference, this empties the caller's list too.
     */
    public void clearUpAndDownLoadFileList() {
        upAndDownLoadFileList.clear();
    }

    /**
     * Counts entries that are not folders: two files and one folder give 2, and an empty list
     * gives 0.
     */
    public int getfileNumber() {
        int fileNumber = 0;
        for (FileBean fileBean : upAndDownLoadFileList) {
            if (!fileBean.getIsDir()) {
                fileNumber++;
            }
        }
        return fileNumber;
    }
}

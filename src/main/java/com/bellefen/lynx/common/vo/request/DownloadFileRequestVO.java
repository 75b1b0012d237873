/*
 * Download request: file name, URL and target folder, each readable and writable, plus an int from
 * code that has a setter only. The request code comes from BaseRequestVO.
 */
package com.bellefen.lynx.common.vo.request;

public class DownloadFileRequestVO extends BaseRequestVO {

    /**
     * No getter in this class reads it back.
     */
    private int from;
    private String fileName;
    private String fileUrl;
    private String targetDir;

    public void setFrom(int from) {
        this.from = from;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }
}

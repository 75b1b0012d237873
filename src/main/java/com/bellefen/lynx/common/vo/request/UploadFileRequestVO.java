/*
 * Upload request with a to code where DownloadFileRequestVO has from: file name, URL, target
 * folder and the to code, all readable and writable. Unlike the other requests here, it does not
 * extend BaseRequestVO, so it carries no request code.
 */
package com.bellefen.lynx.common.vo.request;

public class UploadFileRequestVO {

    private int to;
    private String fileName;
    private String fileUrl;
    private String targetDir;

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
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

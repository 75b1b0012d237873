/*
 * Request to list one folder, with a flag for including hidden entries; both fields are set-only
 * and sit beside the inherited request code.
 */
package com.bellefen.lynx.common.vo.request;

public class FileListRequestVO extends BaseRequestVO {

    private boolean showHideFile;
    private String directoryPath;

    public void setShowHideFile(boolean showHideFile) {
        this.showHideFile = showHideFile;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }
}

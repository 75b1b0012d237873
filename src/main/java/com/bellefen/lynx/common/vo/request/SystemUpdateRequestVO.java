/*
 * Request payload holding the update package path, which stays null until the setter is called.
 */
package com.bellefen.lynx.common.vo.request;

public class SystemUpdateRequestVO extends BaseRequestVO {

    // 升级包路径
    private String updateFilePath;

    public String getUpdateFilePath() {
        return updateFilePath;
    }

    public void setUpdateFilePath(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }
}

/*
 * Request payload carrying a list of file paths to delete, plus whatever BaseRequestVO supplies.
 */
package com.bellefen.lynx.common.vo.request;

import java.util.List;

public class DelFileRequestVO extends BaseRequestVO {

    private List<String> delFilePaths;

    public List<String> getDelFilePaths() {
        return delFilePaths;
    }

    public void setDelFilePaths(List<String> delFilePaths) {
        this.delFilePaths = delFilePaths;
    }
}

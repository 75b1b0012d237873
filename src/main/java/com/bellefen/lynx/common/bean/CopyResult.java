/*
 * Write-only result of a copy: an int result code and a file path, with no getters.
 */
package com.bellefen.lynx.common.bean;

public class CopyResult {

    private int result;
    private String file;

    public void setResult(int result) {
        this.result = result;
    }

    public void setFile(String file) {
        this.file = file;
    }
}

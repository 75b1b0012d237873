/*
 * Describes one file or folder: name, path, folder flag, size, modification time and suffix, each
 * with a getter and setter. The phone's FileUtils fills one per entry it lists.
 */
package com.bellefen.lynx.common.bean;

public class FileBean {

    private String name;
    private String path;
    /**
     * Read and written through getIsDir and setIsDir.
     */
    private boolean isDir;
    /**
     * For a folder this comes from File.length of the folder itself, not from a sum over its
     * contents.
     */
    private long size;
    /**
     * Epoch milliseconds, as File.lastModified returns them in the FileUtils listing.
     */
    private long lastModified;
    private String suffix;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getIsDir() {
        return isDir;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}

package com.bellefen.lynx.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;

import com.bellefen.lynx.App;
import com.bellefen.lynx.common.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone side of the file manager: the phone's external storage and intents that open its files.
 */
public class FileUtils {

    private static FileUtils _instance = null;

    private FileUtils() {
    }

    public synchronized static FileUtils getInstance() {
        if (_instance == null) {
            _instance = new FileUtils();
        }
        return _instance;
    }

    /**
     * Free space of the phone's external storage, formatted for display, e.g. "1.2 GB".
     */
    public String getFreeBytes() {
        return Formatter.formatFileSize(App.getContext(), Environment.getExternalStorageDirectory().getFreeSpace());
    }

    /**
     * Total space of the phone's external storage, formatted for display.
     */
    public String getTotalBytes() {
        return Formatter.formatFileSize(App.getContext(), Environment.getExternalStorageDirectory().getTotalSpace());
    }

    /**
     * Lists the entries of the folder at path, in the order the file system gives them. Names
     * starting with "." are left out unless showHideFile is set. A path that is not a readable
     * folder gives an empty list.
     */
    public List<FileBean> getFileList(String path, boolean showHideFile) {
        List<FileBean> fileBeanList = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return fileBeanList;
        }
        for (File file : files) {
            if (!showHideFile && file.getName().startsWith(".")) {
                continue;
            }
            FileBean fileBean = new FileBean();
            fileBean.setName(file.getName());
            fileBean.setPath(file.getPath());
            fileBean.setIsDir(file.isDirectory());
            fileBean.setSize(file.length());
            fileBean.setLastModified(file.lastModified());
            fileBean.setSuffix(com.bellefen.lynx.common.utils.FileUtils.getFileSuffix(file.getName()));
            fileBeanList.add(fileBean);
        }
        return fileBeanList;
    }

    /**
     * Opens the file by the MIME type of its suffix. Returns null when the suffix gives no known
     * type, so the caller can ask the user for one.
     */
    public static Intent getFileIntent(String filePath) {
        String mimeType = com.bellefen.lynx.common.utils.FileUtils.getMimeType(new File(filePath));
        if (mimeType == null) {
            return null;
        }
        return getViewIntent(filePath, mimeType);
    }

    public static Intent getTextFileIntent(String filePath) {
        return getViewIntent(filePath, "text/plain");
    }

    public static Intent getAudioFileIntent(String filePath) {
        return getViewIntent(filePath, "audio/*");
    }

    public static Intent getVideoFileIntent(String filePath) {
        return getViewIntent(filePath, "video/*");
    }

    public static Intent getImageFileIntent(String filePath) {
        return getViewIntent(filePath, "image/*");
    }

    /**
     * NEW_TASK lets the intent be started from the application context too.
     */
    private static Intent getViewIntent(String filePath, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        return intent;
    }
}

/*
 * Static helpers for working with files by path: splitting names, checking existence, creating
 * folders, copying, deleting and renaming. All copying ends in copySdcardFile, which streams one
 * file and returns 0 on success, -1 on other failures, or -2 when the device reports no space
 * left. The copy overloads walk folder trees and pick target names, calling generateNewFileName
 * for a free "name(n)" when an existing target must not be overwritten. getRootDir lazily creates
 * a MiFi folder on external storage and caches its path in a static field guarded by the class
 * lock.
 */
package com.bellefen.lynx.common.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bellefen.lynx.common.bean.CopyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileUtils {

    /**
     * Cached path from getRootDir; null until the first call, then reused for the life of the
     * process.
     */
    private static String mifiRootDir = null;

    /**
     * Creates the /data/version folder if it is missing; mkdir makes only that last level, so
     * /data must already exist.
     */
    public static void initDir(){
        File versionFloader = new File("/data/version");
        if (!versionFloader.exists()){
            versionFloader.mkdir();
        }
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" gives "gz", ".bashrc" gives "bashrc",
     * "notes." gives an empty string, and a name with no dot gives null.
     */
    public static String getFileSuffix(String fileName) {
        return fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".") + 1) : null;
    }

    /**
     * Only regular files lose their extension, cut at the last dot ("a.tar.gz" gives "a.tar");
     * folders and paths that do not exist return the full name.
     */
    public static String getFileNamePrefix(File file) {
        String prefix;
        if (file.isFile()) {
            String name = file.getName();
            int index = name.lastIndexOf(".");
            if (index == -1) {
                prefix = name;
            } else {
                prefix = name.substring(0, index);
            }
        } else {
            prefix = file.getName();
        }
        return prefix;
    }

    /**
     * Finds the first unused sibling name by counting up from 1, e.g. if "a.txt" and "a(1).txt"
     * both exist it returns "a(2).txt"; the file branch is chosen by isFile, so a path that does
     * not exist is numbered like a folder, "docs" becoming "docs(1)".
     */
    public static String generateNewFileName(File file) {
        String newFileName;
        String inDirPath = file.getParent();
        LogUtils.d("FileUtils", "inDirPath = " + inDirPath);
        int index = 1;
        if (file.isFile()) {
            String fileName = file.getName();
            String prefix = getFileNamePrefix(file);
            String suffix = getFileSuffix(fileName);
            String newPrefix;
            while (true) {
                // The counter is raised after the candidate is built, so the first name tried
                // always ends in "(1)".
                newPrefix = prefix + "(" + index + ")";
                index++;
                if (!exists(inDirPath + "/" + newPrefix + (suffix == null ? "" : "." + suffix))) {
                    break;
                }
            }
            newFileName = newPrefix + (suffix == null ? "" : "." + suffix);
        } else {
            String fileName = file.getName();
            String tempFileName;
            while (true) {
                tempFileName = fileName + "(" + index + ")";
                index++;
                if (!exists(inDirPath + "/" + tempFileName)) {
                    break;
                }
            }
            newFileName = tempFileName;
        }
        return newFileName;
    }

    /**
     * The MIME type comes from the extension alone; no extension or an empty one, as in "notes.",
     * gives null without asking MimeTypeMap.
     */
    public static String getMimeType(File file) {
        String extension = getFileSuffix(file.getName());

        return TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean exists(String path){
        File file = new File(path);
        return file.exists();
    }

    public static boolean exists(String dir, String fileName) {
        File file = new File(dir, fileName);
        return file.exists();
    }

    public static boolean mkdir(String path){
        File file = new File(path);
        return file.mkdir();
    }

    public static boolean mkdirs(String path){
        File file = new File(path);
        return file.mkdirs();
    }

    /**
     * Synchronized so that concurrent first calls cannot race on creating the folder and setting
     * the cached field.
     */
    public synchronized static  String getRootDir(){
        if (mifiRootDir == null) {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            String mifiPath = rootPath + "/MiFi";
            File file = new File(mifiPath);
            if (!file.exists()){
                file.mkdir();
            }
            // The path is cached after the first call, so later calls neither touch storage nor
            // recreate a deleted folder.
            mifiRootDir = mifiPath;
        }
        return mifiRootDir;
    }

    /**
     * The result only shows whether cp could be started; the copy runs in a separate process that
     * this method does not wait for, and its exit code is not read.
     */
    public static boolean copyByCp(String sourceFilePath, String targetDir) {
        boolean isSuccess = true;
        try {
            Runtime.getRuntime().exec(new String[]{"cp", "-r", sourceFilePath, targetDir});
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same as copyByCp but with mv -f: true only means the process was launched, not that the move
     * finished.
     */
    public static boolean cropByMv(String sourceFilePath, String targetDir) {
        boolean isSuccess = true;
        try {
            Runtime.getRuntime().exec(new String[]{"mv", "-f", sourceFilePath, targetDir});
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Blocks the calling thread until every listed path exists, scanning the whole list each round
     * and sleeping 500 ms between rounds; a non-empty list always sleeps at least once, even when
     * all paths exist at the start.
     */
    public static void checkFile(List<String> fileList) {
        boolean isNonExists;
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        do {
            isNonExists = false;
            Iterator<String> it = fileList.iterator();
            while (true) {
                if (it.hasNext()) {
                    File file = new File(it.next());
                    if (!file.exists()) {
                        LogUtils.d("FileUtils", "checkFile ---> path = " + file.getPath() + " no exists!");
                        isNonExists = true;
                        // The scan stops at the first missing path, so each round reports at most
                        // one of them before sleeping.
                        break;
                    }
                    isNonExists = false;
                } else {
                    break;
                }
            }
            try {
                LogUtils.d("FileUtils", "checkFile ---> sleep 500ms!");
                Thread.currentThread().sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (isNonExists);
        LogUtils.d("FileUtils", "checkFile ---> finish!");
    }

    /**
     * Copies a file or a whole folder into targetDirPath; with cover false a name clash gets a
     * numbered name such as "x(1)", with cover true a file is overwritten and a folder is merged
     * into the existing one.
     */
    public static void copy(String srcFilePath, String targetDirPath, boolean cover) {
        File srcFile = new File(srcFilePath);
        String fileName = "";
        String newFilePath = "";
        if (!srcFile.exists()) {
            return;
        }
        if (srcFile.isFile()) {
            fileName = srcFile.getName();
            newFilePath = targetDirPath + "/" + fileName;
            boolean isExists = exists(newFilePath);
            if (isExists && !cover) {
                fileName = generateNewFileName(new File(newFilePath));
                newFilePath = targetDirPath + "/" + fileName;
            }
            LogUtils.d("FileUtils", "copy ---> " + srcFilePath + " -> " + newFilePath);
            // The result is only logged; callers of this overload get no failure or out-of-space
            // signal.
            int result = FileUtils.copySdcardFile(srcFilePath, newFilePath);
            LogUtils.d("FileUtils", "copy ---> result = " + (result == 0));
        } else {
            fileName = srcFile.getName();
            newFilePath = targetDirPath + "/" + fileName;
            boolean isExists = exists(newFilePath);
            if (isExists) {
                if (!cover) {
                    fileName = generateNewFileName(new File(newFilePath));
                    newFilePath = targetDirPath + "/" + fileName;
                    LogUtils.d("FileUtils", "copy ---> newFilePath : " + newFilePath);
                    // create new dir
                    mkdir(newFilePath);
                }
            } else {
                // create new dir
                mkdir(newFilePath);
            }
            File[] currentFiles = srcFile.listFiles();
            // listFiles gives null for a folder that cannot be read; nothing in it is copied.
            for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
                if (currentFiles[i].isDirectory()) {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + newFilePath
                            + "/"
                            + currentFiles[i].getName());
                    // Subfolders go through the two-argument copy, which creates the target and
                    // copies their contents, so cover and renaming apply only at the top level.
                    copy(currentFiles[i].getPath(), newFilePath + "/" + currentFiles[i].getName());
                } else {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + newFilePath
                            + "/"
                            + currentFiles[i].getName());
                    copySdcardFile(currentFiles[i].getPath(), newFilePath + "/" + currentFiles[i].getName());
                }
            }
        }
    }

    /**
     * Like the three-argument copy, but records an out-of-space failure in copyResult; other
     * failures, and any inside subfolders, are not reported there.
     */
    public static void copy(String srcFilePath, String targetDirPath, boolean cover, CopyResult copyResult) {
        File srcFile = new File(srcFilePath);
        String fileName = "";
        String newFilePath = "";
        if (!srcFile.exists()) {
            return;
        }
        if (srcFile.isFile()) {
            fileName = srcFile.getName();
            newFilePath = targetDirPath + "/" + fileName;
            boolean isExists = exists(newFilePath);
            if (isExists && !cover) {
                fileName = generateNewFileName(new File(newFilePath));
                newFilePath = targetDirPath + "/" + fileName;
            }
            LogUtils.d("FileUtils", "copy ---> " + srcFilePath + " -> " + newFilePath);
            int result = FileUtils.copySdcardFile(srcFilePath, newFilePath);

            LogUtils.d("FileUtils", "copy ---> result = " + (result == 0));
            // Only -2 is written, so copyResult keeps whatever it held before when the copy
            // succeeds or fails another way.
            if (result == -2){
                copyResult.setResult(result);
                copyResult.setFile(newFilePath);
            }
        } else {
            fileName = srcFile.getName();
            newFilePath = targetDirPath + "/" + fileName;
            boolean isExists = exists(newFilePath);
            if (isExists) {
                if (!cover) {
                    fileName = generateNewFileName(new File(newFilePath));
                    newFilePath = targetDirPath + "/" + fileName;
                    LogUtils.d("FileUtils", "copy ---> newFilePath : " + newFilePath);
                    // create new dir
                    mkdir(newFilePath);
                }
            } else {
                // create new dir
                mkdir(newFilePath);
            }
            File[] currentFiles = srcFile.listFiles();
            for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
                if (currentFiles[i].isDirectory()) {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + newFilePath
                            + "/"
                            + currentFiles[i].getName());
                    copy(currentFiles[i].getPath(), newFilePath + "/" + currentFiles[i].getName());
                } else {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + newFilePath
                            + "/"
                            + currentFiles[i].getName());
                    int result = copySdcardFile(currentFiles[i].getPath(), newFilePath + "/" + currentFiles[i].getName());
                    if (result == -2){
                        copyResult.setResult(result);
                        copyResult.setFile(newFilePath + "/" + currentFiles[i].getName());
                        // Stops at the first out-of-space file, leaving the remaining entries of
                        // this folder uncopied.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the contents of a folder into toFile, or a single file into toFile/name, e.g.
     * copy("/a/docs", "/b/docs") puts /a/docs/x at /b/docs/x; returns -1 only when the source is
     * missing and 0 otherwise, whatever the per-file results.
     */
    public static int copy(String fromFile, String toFile) {
        Log.i("FileUtils", "fromFile : " + fromFile + " toFile : " + toFile);
        int status = 0;
        File root = new File(fromFile);
        if (!root.exists()) {
            status = -1;
            return status;
        }

        //如果目标文件或目录不存在,就新建
        File targetDir = new File(toFile);
        if (!targetDir.exists()) {
            // The target is created with all missing parents before any child is written, because
            // FileOutputStream cannot create parent folders.
            targetDir.mkdirs();
        }

        if (root.isDirectory()) {
            File[] currentFiles = root.listFiles();
            for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
                if (currentFiles[i].isDirectory()) {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + toFile + "/"
                            + currentFiles[i].getName());
                    copy(currentFiles[i].getPath(), toFile + "/" + currentFiles[i].getName());
                } else {
                    Log.i("FileUtils", "copy ---> " + currentFiles[i].getPath() + " ---> " + toFile + "/"
                            + currentFiles[i].getName());
                    copySdcardFile(currentFiles[i].getPath(), toFile + "/" + currentFiles[i].getName());
                }
            }
        } else {
            Log.i("FileUtils", "copy ---> " + root.getPath() + " ---> " + toFile + "/" + root.getName());
            copySdcardFile(root.getPath(), toFile + "/" + root.getName());
        }
        return status;
    }

    /**
     * Same walk as the two-argument copy, but returns a map from each directly contained source
     * file path to its copySdcardFile result, or null when the source is missing.
     */
    public static HashMap<String, Integer> copy1(String fromFile, String toFile) {
        Log.i("FileUtils", "fromFile : " + fromFile + " toFile : " + toFile);
        HashMap<String, Integer> resultMap = new HashMap<String, Integer>();
        File root = new File(fromFile);
        if (!root.exists()) {
            resultMap = null;
            return resultMap;
        }

        //如果目标文件或目录不存在,就新建
        File targetDir = new File(toFile);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        if (root.isDirectory()) {
            File[] currentFiles = root.listFiles();
            for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
                if (currentFiles[i].isDirectory()) {
                    Log.i("FileUtils", "copy : " + currentFiles[i].getPath() + " ---> " + toFile + "/"
                            + currentFiles[i].getName());
                    // Subfolders are copied through copy, so files inside them get no entry in the
                    // map.
                    copy(currentFiles[i].getPath(), toFile + "/" + currentFiles[i].getName());
                } else {
                    Log.i("FileUtils", "copy : " + currentFiles[i].getPath() + " ---> " + toFile + "/"
                            + currentFiles[i].getName());
                    int result = copySdcardFile(currentFiles[i].getPath(),
                            toFile + "/" + currentFiles[i].getName());
                    resultMap.put(currentFiles[i].getPath(), result);
                }
            }
        } else {
            Log.i("FileUtils", "copy : " + root.getPath() + " ---> " + toFile + "/" + root.getName());
            int result = copySdcardFile(root.getPath(), toFile + "/" + root.getName());
            resultMap.put(root.getPath(), result);
        }
        return resultMap;
    }

    /**
     * Reads and writes in 5 MB chunks; try-with-resources closes both streams even when a read or
     * write throws, and an existing target is truncated first.
     */
    public static int copySdcardFile(String fromFile, String toFile) {
        int result = 0;
        byte[] buffer = new byte[1024 * 1024 * 5];
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            while (true) {
                int bytesRead = fosfrom.read(buffer);
                // A read of zero or -1 ends the loop; for a FileInputStream with a non-empty
                // buffer, 0 is not returned before end of file.
                if (bytesRead > 0) {
                    fosto.write(buffer, 0, bytesRead);
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            LogUtils.e("FileUtils", "", ex);
            // -2: 存储空间不足
            if (ex.getMessage().indexOf("ENOSPC") != -1) {
                result = -2;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Removes a file or a whole folder tree; a missing path is silently ignored and failures are
     * not reported.
     */
    public static void delFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDirWithFile(file);
        } else {
            file.delete();
        }
    }

    /**
     * Deletes depth-first, children before the folder itself, because File.delete only removes
     * empty folders.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();
    }

    /**
     * Returns -1 if the path already exists; 0 only means it did not exist before, since the
     * result of mkdirs is not checked.
     */
    public static int newFloder(String path) {
        int status = 0;
        File file = new File(path);
        if (file.exists()) {
            status = -1;
            return status;
        }
        file.mkdirs();
        return status;
    }

    /**
     * Returns false for an empty path or name, an existing file, or an IOException such as a
     * missing parent folder; otherwise returns the result of createNewFile.
     */
    public static boolean createFile(String path, String fileName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return isSuccess;
        }
        File file = new File(path, fileName);
        if (file.exists()) {
            return isSuccess;
        }
        try {
            isSuccess = file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("FileUtils", "", e);
        }
        return isSuccess;
    }

    /**
     * Files keep their last extension, so rename("/x/a.txt", "b") gives "/x/b.txt" and "a.tar.gz"
     * becomes "b.gz"; folders take newFileName as given; renameTo fails (false) when the target
     * exists or the move crosses file systems.
     */
    public static boolean rename(String oldFilePath, String newFileName) {
        boolean isSuccess;
        String newFilePath;
        File oldFile = new File(oldFilePath);
        if (!oldFile.exists()) {
            isSuccess = false;
            return isSuccess;
        }
        if (oldFile.isDirectory()) {
            newFilePath = oldFile.getParent() + "/" + newFileName;
            Log.i("FileUtils", "newFilePath : " + newFilePath);
        } else {
            String suffix = getFileSuffix(oldFile.getName());
            if (suffix != null) {
                newFilePath = oldFile.getParent() + "/" + newFileName + "." + suffix;
            } else {
                newFilePath = oldFile.getParent() + "/" + newFileName;
            }
            Log.i("FileUtils", "newFilePath : " + newFilePath);
        }
        File newFile = new File(newFilePath);
        isSuccess = oldFile.renameTo(newFile);
        return isSuccess;
    }

    // 文件名只能由字母、数字、中文、空白及 _()-[] 组成，可带一个前导.
    public static boolean isValidFolderFileName(String fileName) {
        boolean isMatche = false;
        if (!TextUtils.isEmpty(fileName)) {
            String regEx = "[a-zA-Z0-9_()\\-\\[\\]\\s\\u4e00-\\u9fa5]+";
            String regEx1 = "^\\.[a-zA-Z0-9_()\\-\\[\\]\\s\\u4e00-\\u9fa5]+";
            if (fileName.matches(regEx) || fileName.matches(regEx1)) {
                isMatche = true;
            }
        }
        return isMatche;
    }

}

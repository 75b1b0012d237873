/*
 * Lists and changes files on one of four storage volumes, picked from a title-bar menu. Phone
 * storage is read and changed in place with local file calls; the other three go through numbered
 * request tasks whose results come back to onTaskFinsihCallback. A stack of FileBean entries holds
 * the path from root "/" to the shown folder: its top decides what each refresh lists, and the
 * path bar is rebuilt from it. Copy and cut only record a selection in a shared request, and paste
 * completes it against the current volume and folder, possibly as an upload or download with a
 * progress dialog.
 */
package com.bellefen.lynx.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.FileAdapter;
import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.bean.Storage;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.DisplayUtils;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.FileListRequestVO;
import com.bellefen.lynx.common.vo.request.FileOperateRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.net.AbsProgressCallBack;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.DownloadTask;
import com.bellefen.lynx.task.FileListRequestTask;
import com.bellefen.lynx.task.FileOperateRequestTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.UploadTask;
import com.bellefen.lynx.util.FileUtils;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.util.Utils;
import com.bellefen.lynx.widget.Dialog;
import com.bellefen.lynx.widget.ProcessDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 文件管家
 */
public class FileManageActivity extends BaseActivity implements ITaskCallback, View.OnClickListener {
    private static final String TAG = "FileManageActivity";
    /**
     * Downloaded copies of files opened from a non-phone volume are written here. Since the string
     * ends in a slash, a file name can be appended directly, so "a.txt" becomes ".../files/a.txt",
     * as showFileTypeWindow does.
     */
    private static final String CACHE_DIR = App.getContext().getExternalCacheDir() + "/files/";
    /**
     * Volume codes 1 to 4. They are kept in mStorageVolume and are also written into a request's
     * from and to fields, which executeFileOperate compares against these same constants to pick a
     * transfer path.
     */
    private final int LYNX_STORAGE = 1;
    private final int LYNX_SD_CARD = 2;
    private final int PHONE_STORAGE = 3;
    private final int OTG_STORAGE = 4;
    /**
     * Free and total byte counts and the mount flags for the non-phone volumes. The result of task
     * 300 replaces this object, so the volume menu shows whatever has arrived by the time it is
     * opened.
     */
    private Storage mStorage;
    /**
     * The shown volume. It comes from the "storageVolume" intent extra, or LYNX_STORAGE when that
     * is missing, and is changed by switchStorageVolume. It decides between local file calls and
     * remote requests for listing, delete, rename and new folder.
     */
    private int mStorageVolume;
    private ViewHolder viewHolder;
    private PopupWindow mVolumeSwitchPopupWin;
    private PopupWindow mFileTypePopupWin;
    private HashMap<String, List<FileBean>> fileHashMap = new HashMap<>();
    /**
     * Made on the first remote listing and reused after that. Besides the path and request code,
     * it carries the hidden-files flag from one listing to the next.
     */
    private FileListRequestVO fileListRequestVO;
    /**
     * Shared by the bottom-bar actions. Copy and cut set type, file lists and source volume; paste
     * adds the target volume and folder and runs it. Delete and rename reuse it and overwrite type
     * and file list. Its request code is set once in initObj.
     */
    private FileOperateRequestVO fileOperateRequestVO;
    private FileOperateItemClickListener fileOperateItemClickListener;
    /**
     * Starts false. It is flipped by the show-hidden item and passed to phone listings, and it
     * seeds fileListRequestVO for remote ones.
     */
    private boolean showHideFile = false;
    /**
     * At most one progress dialog is held here. Both showProcessDialog variants dismiss the old
     * one first, and the transfer callbacks update or dismiss whichever dialog this field holds.
     */
    private ProcessDialog mProcessDialog;

    /**
     * The bottom entry is the root bean with path "/", and each deeper entry is a folder the user
     * entered. Entering /a and then /a/b gives [/, /a, /a/b]. The top is read by every refresh
     * after a file operation.
     */
    private Stack<FileBean> fileStack = new Stack<>();

    /**
     * Runs the path-bar scroll in a message handled on a later main-loop turn, after updatePath
     * has added its crumbs.
     */
    private Handler mHandler = null;
    private int[] screenWidthAndHeight;


    /**
     * Kept so the progress dialog's cancel button can reach the running transfer.
     */
    private UploadTask uploadTask;
    private DownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsertion(false);
        setContentView(R.layout.activity_file_manage);
        // The order matters. initParam sets the volume that initView uses for the title. initObj
        // creates the item click listener that initView attaches to the bottom bar and the handler
        // that updatePath posts to. The stack must hold its root before loadFileList and
        // updatePath peek at it.
        initParam();
        initObj();
        initView();
        initFileStack();
        loadFileList("/");
        updatePath();
        loadStorageVolumeStatus();
        // Permission is asked after the first listing has already started. The answer, with
        // request code 100, reaches onRequestPermissionsResultHandle, which resets the stack and
        // lists the root again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 100);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mStorageVolume = intent.getIntExtra("storageVolume", LYNX_STORAGE);
        }
    }

    private void initObj() {
        screenWidthAndHeight = new int[2];
        // Only element 0, the screen width, is read later, by the path-bar scroll handler.
        screenWidthAndHeight = DisplayUtils.getScreenWidthAndHeight(this);
        fileOperateItemClickListener = new FileOperateItemClickListener();
        fileOperateRequestVO = new FileOperateRequestVO();
        fileOperateRequestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_OPERATE);
        mStorage = new Storage();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The distance is the part of the crumb row that overflows the screen. A 1500 px
                // row on a 1080 px screen scrolls by 420 so the last crumb shows; a row that fits
                // gives zero or less and is left unscrolled.
                int pathWidth = viewHolder.pathLy.getWidth();
                //滚动距离
                int scrollDistance = pathWidth - screenWidthAndHeight[0];
                LogUtils.d(TAG, "updatePath ---> direction = " + scrollDistance);
                if (scrollDistance > 0) {
                    viewHolder.pathScroolView.scrollTo(scrollDistance, 0);
                }
            }
        };
    }

    private void initView() {
        // The ViewHolder field initializers call findViewById, so it can only be built after
        // setContentView.
        viewHolder = new ViewHolder();
        viewHolder.backIv.setOnClickListener(this);

        viewHolder.titleBarExpandIv.setVisibility(View.VISIBLE);
        viewHolder.titleBarExpandIv.setOnClickListener(this);
        viewHolder.titleBarTitleTv.setText(getStorageVolumeTitle());// 存储媒体名字
        viewHolder.titleBarTitleTv.setOnClickListener(this);

        viewHolder.titleBarMenuTv.setVisibility(View.VISIBLE);
        viewHolder.titleBarMenuTv.setText(getString(R.string.edit_menu));
        viewHolder.titleBarMenuTv.setOnClickListener(this);

        viewHolder.cancelTv.setOnClickListener(this);
        viewHolder.selectedCountTitleTv.setText(getString(R.string.file_selected_count, String.valueOf(0)));

        viewHolder.selectAllTv.setOnClickListener(this);

        // The adapter is set once here; all later code gets it back by casting the ListView's
        // adapter to FileAdapter.
        viewHolder.fileLv.setAdapter(new FileAdapter(this));
        viewHolder.fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileAdapter adapter = (FileAdapter) parent.getAdapter();
                FileBean fileBean = (FileBean) adapter.getItem(position);
                // In standard mode a tap enters a folder or opens a file. In choice mode it
                // toggles the item's selection and refreshes the count, the select-all label and
                // the enabled state of the bottom bar.
                if (adapter.getMode() == FileAdapter.STANDARD_MODE) {
                    if (fileBean.getIsDir()) {
                        nextDir(fileBean);
                    } else {
                        openFile(fileBean);
                    }
                } else if (FileAdapter.CHOICE_MODE == adapter.getMode()) {
                    //选择模式
                    boolean isSelected = adapter.isSelected(fileBean);
                    if (isSelected) {
                        adapter.removeSelectedFile(fileBean);
                    } else {
                        adapter.addSelectedFile(fileBean);
                    }
                    adapter.notifyDataSetChanged();
                    int selectedFileCount = adapter.getSelectedFileCount();
                    viewHolder.selectedCountTitleTv.setText(getString(R.string.file_selected_count, String.valueOf(selectedFileCount)));
                    // The label offers "select all" while some items are still unselected: with 3
                    // of 5 selected the argument is true, and with 5 of 5 it flips to the unselect
                    // text.
                    updateSelectAllView(selectedFileCount != adapter.getCount());

                    // Zero selected greys out the whole bar. More than one selected keeps the rest
                    // enabled but greys out rename.
                    updateFileOperateState(FileAdapter.CHOICE_MODE, selectedFileCount <= 0, selectedFileCount);
                }
            }
        });

        viewHolder.fileLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileAdapter adapter = (FileAdapter) parent.getAdapter();
                if (adapter.getMode() == FileAdapter.STANDARD_MODE) {
                    // A long press only switches from standard into choice mode. Once in choice
                    // mode, a long press does not change the mode.
                    switchFileListModel(FileAdapter.CHOICE_MODE);
                }
                return false;
            }
        });

        updateFileOperateLy(0);
    }

    /**
     * 打开文件
     *
     * @param fileBean
     */
    private void openFile(final FileBean fileBean) {
        // Phone files are opened from where they are. Files on any other volume are first copied
        // into CACHE_DIR by a download and opened from there when it finishes.
        if (mStorageVolume == this.PHONE_STORAGE) {//手机内部存储
            // A null intent means no opener was found from the path, so the user picks a file type
            // in the popup instead.
            Intent intent = FileUtils.getFileIntent(fileBean.getPath());
            if (intent != null) {
                boolean result = Utils.startActivity(this, intent);
                if (!result) {
                    Toast.makeText(this, getString(R.string.activity_not_found_exception), Toast.LENGTH_SHORT).show();
                }
            } else {
                //弹出文件类型选择窗口
                showFileTypeWindow(fileBean);
            }
        } else {
            // Creates the cache folder before the download writes into it.
            File dirFile = new File(CACHE_DIR);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(fileBean.getPath());
            String fileName = fileBean.getName();
            // A copy in CACHE_DIR of the same name may be another folder's file or an older
            // version, so the tapped file is downloaded again each time, over that copy.
            final File cachedFile = new File(CACHE_DIR, fileName);
            cachedFile.delete();
            LogUtils.d(TAG, "openFile ---> " + cachedFile.getPath() + " not exist!");
            // This one-file request is separate from the shared fileOperateRequestVO, so a copy or
            // cut waiting for paste is kept. It copies from the current volume to PHONE_STORAGE
            // into CACHE_DIR.
            ArrayList<FileBean> fileBeanList = new ArrayList<>(1);
            fileBeanList.add(fileBean);
            FileOperateRequestVO requestVO = new FileOperateRequestVO();
            requestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_OPERATE);
            requestVO.setType(LynxConstant.FILE_OPERATE_COPY);
            requestVO.setUpAndDownLoadFileList(fileBeanList);
            requestVO.setFrom(mStorageVolume);
            requestVO.setTo(PHONE_STORAGE);
            requestVO.setTargetFolder(CACHE_DIR);

            AbsProgressCallBack callBack = new AbsProgressCallBack() {
                @Override
                public void onProgress(final String fileUrl, final long total, final long current) {
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.refreshFileTitle(fileUrl);
                            // The percent is computed in long before the cast. Multiplying first
                            // keeps integer division from rounding to zero: 512 of 2048 bytes
                            // gives 100*512/2048 = 25.
                            mProcessDialog.refreshProgress((int) (100 * current / total));
                        }
                    });
                }

                @Override
                public void onFinish(final String fileUrl) {
                    LogUtils.d(TAG, "onFinish ---> fileUrl = " + fileUrl);
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();

                            // The cached path is opened rather than the reported fileUrl, because
                            // that path is where the request placed the copy.
                            String openFilePath = cachedFile.getPath();
                            LogUtils.d(TAG, "openFile ---> onFinish : openFilePath = " + openFilePath);
                            Intent intent = FileUtils.getFileIntent(openFilePath);
                            if (intent != null) {
                                boolean result = Utils.startActivity(FileManageActivity.this, intent);
                                LogUtils.d(TAG, "onFinish ---> startActivity result = " + result);
                            } else {
                                //弹出文件类型选择窗口
                                showFileTypeWindow(fileBean);
                            }
                        }
                    });

                }

                @Override
                public void onFailed(String fileUrl, final String msg) {
                    LogUtils.d(TAG, "onFailed ---> fileUrl = " + fileUrl);
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();
                            Toast.makeText(FileManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            // The dialog is created before the task starts, so the first progress callback finds
            // it. This dialog variant cancels only this task and does not reload the list.
            DownloadTask task = new DownloadTask(requestVO, callBack);
            showProcessDialog(task);
            task.start();

        }
    }

    //显示文件类型弹窗
    private void showFileTypeWindow(final FileBean fileBean) {
        // Drops any earlier popup so a single type chooser exists and the field points at the one
        // shown.
        closeFileTypeWindow();
        mFileTypePopupWin = new PopupWindow(this);
        View fileTypeView = LayoutInflater.from(this).inflate(R.layout.open_file_menu, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                // A phone file opens where it is; a device file opens its copy in CACHE_DIR.
                String filePath = mStorageVolume == PHONE_STORAGE ? fileBean.getPath()
                        : FileManageActivity.CACHE_DIR + fileBean.getName();
                LogUtils.d(TAG, "showFileTypeWindow ---> filePath = " + filePath);
                Intent fileIntent;
                // Each type item builds an intent for that media kind and starts it. Cancel falls
                // to default, and every branch then dismisses the popup.
                switch (viewId) {
                    case R.id.fileTypeTextLy:
                        fileIntent = FileUtils.getTextFileIntent(filePath);
                        Utils.startActivity(FileManageActivity.this, fileIntent);
                        break;
                    case R.id.fileTypeAudioLy:
                        fileIntent = FileUtils.getAudioFileIntent(filePath);
                        Utils.startActivity(FileManageActivity.this, fileIntent);
                        break;
                    case R.id.fileTypeVideoLy:
                        fileIntent = FileUtils.getVideoFileIntent(filePath);
                        Utils.startActivity(FileManageActivity.this, fileIntent);
                        break;
                    case R.id.fileTypeImageLy:
                        fileIntent = FileUtils.getImageFileIntent(filePath);
                        Utils.startActivity(FileManageActivity.this, fileIntent);
                        break;
                    default:
                        break;
                }
                mFileTypePopupWin.dismiss();
            }
        };
        View fileTypeTextLy = fileTypeView.findViewById(R.id.fileTypeTextLy);
        View fileTypeAudioLy = fileTypeView.findViewById(R.id.fileTypeAudioLy);
        View fileTypeVideoLy = fileTypeView.findViewById(R.id.fileTypeVideoLy);
        View fileTypeImageLy = fileTypeView.findViewById(R.id.fileTypeImageLy);
        View cancelTv = fileTypeView.findViewById(R.id.cancelTv);
        fileTypeTextLy.setOnClickListener(listener);
        fileTypeAudioLy.setOnClickListener(listener);
        fileTypeVideoLy.setOnClickListener(listener);
        fileTypeImageLy.setOnClickListener(listener);
        cancelTv.setOnClickListener(listener);
        int[] screenWidthAndHeight = DisplayUtils.getScreenWidthAndHeight(this);
        int stateBarheight = DisplayUtils.getStateBarHeight(this);
        mFileTypePopupWin.setWidth(screenWidthAndHeight[0]);
        // The popup covers the screen below the status bar and is anchored at the bottom, over a
        // transparent background.
        mFileTypePopupWin.setHeight(screenWidthAndHeight[1] - stateBarheight);
        mFileTypePopupWin.setBackgroundDrawable(new ColorDrawable(0x0000));
        mFileTypePopupWin.setContentView(fileTypeView);
        mFileTypePopupWin.showAtLocation(fileTypeView, Gravity.BOTTOM, 0, 0);
    }

    //关闭文件类型弹窗
    private void closeFileTypeWindow() {
        if (mFileTypePopupWin != null) {
            if (mFileTypePopupWin.isShowing()) {
                mFileTypePopupWin.dismiss();
            }
            mFileTypePopupWin = null;
        }
    }

    //显示存储媒体菜单弹窗
    private void showVolumeSwitchWindow() {
        // A fresh popup is built on each opening, so the capacity texts reflect the current
        // mStorage.
        closeVolumeSwitchWindow();
        mVolumeSwitchPopupWin = new PopupWindow(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.storage_menu, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                // Tapping the volume already shown only dismisses the menu, without reloading.
                // Cancel also just dismisses.
                if (viewId == R.id.lynxLy) {
                    if (mStorageVolume != LYNX_STORAGE)
                        switchStorageVolume(LYNX_STORAGE);
                } else if (viewId == R.id.sdCardLy) {
                    if (mStorageVolume != LYNX_SD_CARD)
                        switchStorageVolume(LYNX_SD_CARD);
                } else if (viewId == R.id.phoneLy) {
                    if (mStorageVolume != PHONE_STORAGE)
                        switchStorageVolume(PHONE_STORAGE);
                } else if (viewId == R.id.otgLy) {
                    if (mStorageVolume != OTG_STORAGE) {
                        switchStorageVolume(OTG_STORAGE);
                    }
                }
                mVolumeSwitchPopupWin.dismiss();
            }
        };

        View lynxLy = menuView.findViewById(R.id.lynxLy);
        View sdCardLy = menuView.findViewById(R.id.sdCardLy);
        View phoneLy = menuView.findViewById(R.id.phoneLy);
        View otgLy = menuView.findViewById(R.id.otgLy);
        View cancelTv = menuView.findViewById(R.id.cancelTv);

        TextView lynxInfoTv = (TextView) lynxLy.findViewById(R.id.lynxInfoTv);
        lynxInfoTv.setText(getString(R.string.storage_info,
                Formatter.formatFileSize(this, mStorage.getLynxFreeBytes()), Formatter.formatFileSize(this, mStorage.getLynxTotalBytes())));
        lynxLy.setOnClickListener(listener);

        // The SD card and OTG rows appear only when the latest mStorage reports them mounted.
        // Their free and total bytes are formatted into the storage_info text.
        if (mStorage.isSdCardMounted()) {
            sdCardLy.setVisibility(View.VISIBLE);
            TextView sdCardInfoTv = (TextView) sdCardLy.findViewById(R.id.sdCardInfoTv);
            sdCardInfoTv.setText(getString(R.string.storage_info,
                    Formatter.formatFileSize(this, mStorage.getSdCardFreeBytes()), Formatter.formatFileSize(this, mStorage.getSdCardTotalBytes())));
            sdCardLy.setOnClickListener(listener);
        } else {
            sdCardLy.setVisibility(View.GONE);
        }

        if (mStorage.isOtgMounted()) {
            otgLy.setVisibility(View.VISIBLE);
            TextView otgInfojv = (TextView) otgLy.findViewById(R.id.otgInfoTv);
            otgInfojv.setText(getString(R.string.storage_info, Formatter.formatFileSize(this, mStorage.getOtgFreeBytes()), Formatter
                    .formatFileSize(this, mStorage.getOtgTotalBytes())));
            otgLy.setOnClickListener(listener);
        } else {
            otgLy.setVisibility(View.GONE);
        }

        TextView phoneInfoTv = (TextView) phoneLy.findViewById(R.id.phoneInfoTv);
        // The phone row reads its figures from FileUtils rather than from mStorage, because the
        // phone volume is local.
        phoneInfoTv.setText(getString(R.string.storage_info, FileUtils.getInstance().getFreeBytes(), FileUtils.getInstance().getTotalBytes()));
        phoneLy.setOnClickListener(listener);
        cancelTv.setOnClickListener(listener);
        int[] screenWidthAndHeight = DisplayUtils.getScreenWidthAndHeight(this);
        mVolumeSwitchPopupWin.setWidth(screenWidthAndHeight[0]);
        mVolumeSwitchPopupWin.setHeight(screenWidthAndHeight[1]);
        mVolumeSwitchPopupWin.setBackgroundDrawable(new ColorDrawable(0x0000));
        mVolumeSwitchPopupWin.setContentView(menuView);
        // Dropped just below the title bar and sized to the full screen width and height.
        mVolumeSwitchPopupWin.showAsDropDown(viewHolder.titleBar);
    }

    //关闭存储媒体菜单弹窗
    private void closeVolumeSwitchWindow() {
        if (mVolumeSwitchPopupWin != null) {
            if (mVolumeSwitchPopupWin.isShowing()) {
                mVolumeSwitchPopupWin.dismiss();
            }
            mVolumeSwitchPopupWin = null;
        }
    }

    private boolean volumeSwitchWindowIsShowing() {
        return (mVolumeSwitchPopupWin != null && mVolumeSwitchPopupWin.isShowing());
    }

    //切换存储媒体节点
    private void switchStorageVolume(int storageVolume) {
        // Changing volume resets the stack to the root and lists it. The shared request keeps its
        // from value, so a copy on LYNX_STORAGE pasted after switching to PHONE_STORAGE runs as a
        // download.
        mStorageVolume = storageVolume;
        viewHolder.titleBarTitleTv.setText(getStorageVolumeTitle());
        initFileStack();
        loadFileList("/");
        updatePath();
    }

    /**
     * With all true, the selection is replaced by every listed bean; otherwise it is emptied. The
     * label then shows the opposite action, and the count and bar state follow the new size.
     */
    private void selectAllHandle(FileAdapter fileAdapter, boolean all) {
        if (all) {
            List<FileBean> fileBeanList = fileAdapter.getFileBeanList();
            List<FileBean> selectedFileBeanList = fileAdapter.getSelectedFileBeanList();
            selectedFileBeanList.clear();
            for (FileBean fileBean : fileBeanList) {
                selectedFileBeanList.add(fileBean);
            }
        } else {
            List<FileBean> selectedFileBeanList = fileAdapter.getSelectedFileBeanList();
            selectedFileBeanList.clear();
        }

        fileAdapter.notifyDataSetChanged();

        updateSelectAllView(!all);

        int selectedFileCount = fileAdapter.getSelectedFileCount();
        viewHolder.selectedCountTitleTv.setText(getString(R.string.file_selected_count, String.valueOf(selectedFileCount)));

        updateFileOperateState(FileAdapter.CHOICE_MODE, selectedFileCount <= 0, selectedFileCount);
    }

    //获取存储媒体标题
    private String getStorageVolumeTitle() {
        // An unknown volume code gives an empty title.
        String title = "";
        if (mStorageVolume == LYNX_STORAGE) {
            title = getString(R.string.stroage_title_lynx);
        } else if (mStorageVolume == LYNX_SD_CARD) {
            title = getString(R.string.stroage_title_sdcard);
        } else if (mStorageVolume == PHONE_STORAGE) {
            title = getString(R.string.stroage_title_phone);
        } else if (mStorageVolume == OTG_STORAGE) {
            title = getString(R.string.stroage_title_otg);
        }
        return title;
    }

    /**
     * Maps the current volume to the listing request code. Phone storage keeps the default, but
     * loadFileList lists phone folders locally and never asks for this code.
     */
    private int getFileListRequestCode() {
        int requestCode = LynxRequest.REQ_CODE_FILE_STRUCTURE;
        if (mStorageVolume == LYNX_STORAGE) {
            requestCode = LynxRequest.REQ_CODE_FILE_STRUCTURE;
        } else if (mStorageVolume == LYNX_SD_CARD) {
            requestCode = LynxRequest.REQ_CODE_SD_FILE_LIST;
        } else if (mStorageVolume == PHONE_STORAGE) {
        } else if (mStorageVolume == OTG_STORAGE) {
            requestCode = LynxRequest.REQ_CODE_OTG_FILE_LIST;
        }
        return requestCode;
    }

    /**
     * The root bean's path "/" marks the top of whichever volume is shown, and its name is the
     * first crumb in the path bar.
     */
    private void initFileStack() {
        fileStack.clear();
        FileBean rootFileBean = new FileBean();
        rootFileBean.setPath("/");
        rootFileBean.setName(getString(R.string.storage));
        fileStack.push(rootFileBean);
    }

    //获取存储媒体存储容量状态
    private void loadStorageVolumeStatus() {
        // The loading indicator shown here is dismissed when task 300 reports back in
        // onTaskFinsihCallback.
        Loading.showLoading(this);
        BaseRequestVO requestVO = new BaseRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_STORAGE_VOLUME);
        CommonTask commonTask = new CommonTask(300, this);
        commonTask.execute(requestVO);
    }

    //获取文件列表
    private void loadFileList(String path) {
        // Phone folders are read synchronously and shown at once. Other volumes are listed by a
        // task with code 100, whose result reaches updateListView through onTaskFinsihCallback.
        if (mStorageVolume == PHONE_STORAGE) {
            loadFileListInPhoneStorage(path, showHideFile);
        } else {
            FileListRequestTask fileListRequestTask = new FileListRequestTask(100, this);
            // The list request is created once and reused. Hidden files start as showHideFile,
            // and the request code is refreshed on every call because the volume may have changed
            // since the last listing.
            if (fileListRequestVO == null) {
                fileListRequestVO = new FileListRequestVO();
                fileListRequestVO.setRequestCode(getFileListRequestCode());
                fileListRequestVO.setShowHideFile(showHideFile);
            } else {
                fileListRequestVO.setRequestCode(getFileListRequestCode());
            }
            fileListRequestVO.setDirectoryPath(path);
            fileListRequestTask.execute(fileListRequestVO);
        }

    }

    private void loadFileListInPhoneStorage(String path, boolean showHideFile) {
        // "/" is the stack's root marker and is mapped to the phone's external storage directory.
        // Deeper phone entries already carry absolute paths.
        if ("/".equals(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        List<FileBean> fileBeanList = FileUtils.getInstance().getFileList(path, showHideFile);
        LogUtils.d(TAG, "phoneRootPath = " + path);
        updateListView(fileBeanList);
    }

    //复制文件
    private void copyFileInPhoneStorage(FileOperateRequestVO requestVO) {
        // Runs a phone-to-phone copy or cut off the main thread. Loading shows before it, and
        // afterwards the folder on top of the stack is listed again.
        AsyncTask<FileOperateRequestVO, Void, Void> task = new AsyncTask<FileOperateRequestVO, Void, Void>() {
            @Override
            protected void onPreExecute() {
                Loading.showLoading(FileManageActivity.this);
            }

            @Override
            protected Void doInBackground(FileOperateRequestVO[] params) {
                List<String> fileList = params[0].getFileList();
                String targetFolder = params[0].getTargetFolder();
                int type = params[0].getType();
                LogUtils.d(TAG, "copy/crop file in phone storage! file list = " + fileList);
                LogUtils.d(TAG, "copy/crop file in phone storage! targetFolder = " + targetFolder);
                if (fileList != null && fileList.size() > 0) {
                    for (String srcFile : fileList) {
                        // A cut is a copy followed by deleting the source path, done one entry at
                        // a time.
                        if (type == LynxConstant.FILE_OPERATE_COPY) {
                            com.bellefen.lynx.common.utils.FileUtils.copy(srcFile, targetFolder, false);
                            LogUtils.d(TAG, "copy file in phone storage!");
                        } else if (type == LynxConstant.FILE_OPERATE_CROP) {
                            com.bellefen.lynx.common.utils.FileUtils.copy(srcFile, targetFolder, false);
                            com.bellefen.lynx.common.utils.FileUtils.delFile(srcFile);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                FileBean fileBean = fileStack.peek();
                loadFileList(fileBean.getPath());
                Loading.dismiss();
            }
        };

        task.execute(requestVO);
    }

    //重命名文件
    private void renameFileInPhoneStorage(FileOperateRequestVO requestVO) {
        // Only the first selected path is renamed. The bottom bar disables rename unless exactly
        // one item is selected, and newFloder carries the name typed in the rename dialog.
        List<String> filePathList = requestVO.getFileList();
        String oldFilePath = filePathList.get(0);
        String newFilePath = requestVO.getNewFloder();

        boolean renamed = com.bellefen.lynx.common.utils.FileUtils.rename(oldFilePath, newFilePath);
        if (!renamed) {
            Toast.makeText(FileManageActivity.this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 新建文件夹
     *
     * @param requestVO
     */
    private void newFloderInPhoneStorage(FileOperateRequestVO requestVO) {
        String floaderName = requestVO.getNewFloder();//请求新建文件夹名称
        String targetFolder = requestVO.getTargetFolder();//文件选择路径
        // The root marker is mapped to external storage, so target "/" and name "docs" create
        // "<external storage>/docs". A result of -1 shows the file-exists message.
        if ("/".equals(targetFolder)) {
            targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        int result = com.bellefen.lynx.common.utils.FileUtils.newFloder(targetFolder + "/" + floaderName);
        if (result == -1) {
            Toast.makeText(FileManageActivity.this, R.string.file_exist, Toast.LENGTH_SHORT).show();
        }
    }

    //删除文件
    private void deleteFileInPhoneStorage(FileOperateRequestVO requestVO) {
        List<String> selectedFileList = requestVO.getFileList();//已选中文件列表
        // Deletes each selected path in turn. The caller lists the current folder again
        // afterwards.
        for (String path : selectedFileList) {
            com.bellefen.lynx.common.utils.FileUtils.delFile(path);
        }
    }

    //执行文件操作
    private void executeFileOperate(FileOperateRequestVO requestVO) {
        // Copy and cut are routed by from and to. Non-phone to phone downloads, phone to non-phone
        // uploads, and phone to phone copies locally. Any other pair, such as LYNX_STORAGE to
        // OTG_STORAGE, falls through to the remote task below.
        if (requestVO.getType() == LynxConstant.FILE_OPERATE_COPY || requestVO.getType() == LynxConstant.FILE_OPERATE_CROP) {
            if ((requestVO.getFrom() == LYNX_STORAGE
                    || requestVO.getFrom() == LYNX_SD_CARD
                    || requestVO.getFrom() == OTG_STORAGE) && requestVO.getTo() == PHONE_STORAGE) {

                showProcessDialog();
                downloadFileToPhone(requestVO);

                return;
            } else if (requestVO.getFrom() == PHONE_STORAGE && (requestVO.getTo() == LYNX_STORAGE || requestVO.getTo() == LYNX_SD_CARD
                    || requestVO.getTo() == OTG_STORAGE)) {

                showProcessDialog();
                uploadFileToMiFi(requestVO);

                return;
            } else if (requestVO.getFrom() == PHONE_STORAGE && requestVO.getTo() == PHONE_STORAGE) {//手机内部存储空间的文件操作：复制/剪切
                copyFileInPhoneStorage(requestVO);
                return;
            }
        } else if (requestVO.getType() == LynxConstant.FILE_OPERATE_DEL) {
            // Delete, rename and new folder are handled locally only when the shown volume is the
            // phone. They key on mStorageVolume, not on from or to, and every other volume reaches
            // the remote task.
            if (mStorageVolume == PHONE_STORAGE) {//手机存储
                deleteFileInPhoneStorage(requestVO);
                FileBean fileBean = fileStack.peek();
                loadFileList(fileBean.getPath());
                return;
            }
        } else if (requestVO.getType() == LynxConstant.FILE_OPERATE_RENAME) {
            if (mStorageVolume == PHONE_STORAGE) {//手机存储
                renameFileInPhoneStorage(requestVO);
                FileBean fileBean = fileStack.peek();
                loadFileList(fileBean.getPath());
                return;
            }
        } else if (requestVO.getType() == LynxConstant.FILE_OPERATE_NEW_FLODER) {
            if (mStorageVolume == PHONE_STORAGE) {//手机存储
                newFloderInPhoneStorage(requestVO);
                FileBean fileBean = fileStack.peek();
                loadFileList(fileBean.getPath());
                return;
            }
        }
        // Remote operations report under code 200. onTaskFinsihCallback dismisses the loading and
        // relists the folder on RESULT_OK.
        Loading.showLoading(this);
        FileOperateRequestTask task = new FileOperateRequestTask(200, this);
        task.execute(requestVO);
    }

    private void downloadFileToPhone(final FileOperateRequestVO requestVO) {
        // The folder paths are gathered first so a cut can tell a finished folder from a finished
        // file and delete only files.
        final List<String> folders = new ArrayList<String>();
        for (FileBean fileBean : requestVO.getUpAndDownLoadFileList()) {
            if (fileBean.getIsDir()) {
                folders.add(fileBean.getPath());
            }
        }
        AbsProgressCallBack callBack = new AbsProgressCallBack() {
            @Override
            public void onProgress(final String fileUrl, final long total, final long current) {
                runOnUiThreadUnlessDestroyed(new Runnable() {
                    @Override
                    public void run() {
                        mProcessDialog.refreshFileTitle(fileUrl);
                        mProcessDialog.refreshProgress((int) (100 * current / total));
                    }
                });
            }

            @Override
            public void onFinish(final String fileUrl) {
                LogUtils.d(TAG, "onFinish ---> fileUrl = " + fileUrl);
                // The counters live on the callback, and the dialog closes when finished plus
                // failed reaches totalNumber. With 3 items, 2 done and 1 failed, the third
                // callback sees 3 and closes it. The last callback decides the outcome: a finish
                // relists, a failure shows its message.
                finishNumber = finishNumber + 1;
                LogUtils.d(TAG, toString());
                // For a cut, each file that finishes downloading is deleted from its source
                // volume. This is a separate type-3 request with task code -1 and no callback, so
                // its result is never reported. A folder is reported as finished without being
                // downloaded, so it stays.
                if (requestVO.getType() == LynxConstant.FILE_OPERATE_CROP && !folders.contains(fileUrl)) {
                    FileOperateRequestVO fileOperateRequestVO = new FileOperateRequestVO();
                    List<String> selectedFile = new ArrayList<String>(1);
                    selectedFile.add(fileUrl);
                    fileOperateRequestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_OPERATE);
                    fileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_DEL);
                    fileOperateRequestVO.setFileList(selectedFile);
                    FileOperateRequestTask task = new FileOperateRequestTask(-1, null);
                    task.execute(fileOperateRequestVO);
                }

                if (totalNumber == (finishNumber + failedNumeber)) {
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();
                            FileBean fileBean = fileStack.peek();
                            loadFileList(fileBean.getPath());
                        }
                    });
                }
            }

            @Override
            public void onFailed(final String fileUrl, final String msg) {
                failedNumeber = failedNumeber + 1;
                if (totalNumber == (finishNumber + failedNumeber)) {
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();
                            Toast.makeText(FileManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // totalNumber counts every entry, folders included, because folders are reported as
        // finished too. When the list holds more entries than files, the folder notice appears but
        // the transfer still starts.
        int totleSize = requestVO.getUpAndDownLoadFileList().size();
        int fileCount = requestVO.getfileNumber();
        if (totleSize > fileCount) {
            Toast.makeText(FileManageActivity.this, R.string.unsupport_floder_download, Toast.LENGTH_SHORT).show();
        }
        callBack.totalNumber = totleSize;
        // Stored in the field so the cancel button of the parameterless showProcessDialog can
        // reach it.
        downloadTask = new DownloadTask(requestVO, callBack);
        downloadTask.start();
    }

    private void uploadFileToMiFi(final FileOperateRequestVO requestVO) {
        AbsProgressCallBack callback = new AbsProgressCallBack() {
            @Override
            public void onProgress(final String fileUrl, final long total, final long current) {
                runOnUiThreadUnlessDestroyed(new Runnable() {
                    @Override
                    public void run() {
                        mProcessDialog.refreshFileTitle(fileUrl);
                        mProcessDialog.refreshProgress((int) (100 * current / total));
                    }
                });
            }

            @Override
            public void onFinish(final String fileUrl) {
                LogUtils.d(TAG, "onFinish ---> fileUrl = " + fileUrl);
                finishNumber = finishNumber + 1;
                LogUtils.d(TAG, toString());
                // For a cut, each uploaded entry that is an existing regular file is deleted from
                // the phone, so uploaded folders stay in place.
                if (requestVO.getType() == LynxConstant.FILE_OPERATE_CROP) {
                    File file = new File(fileUrl);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                        LogUtils.d(TAG, "onFinish ---> Is crop, delete file = " + fileUrl);
                    }
                }
                if (totalNumber == (finishNumber + failedNumeber)) {
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();
                            FileBean fileBean = fileStack.peek();
                            loadFileList(fileBean.getPath());
                        }
                    });
                }
            }

            @Override
            public void onFailed(String fileUrl, final String msg) {
                LogUtils.d(TAG, "onFailed ---> fileUrl = " + fileUrl + " msg = " + msg);
                failedNumeber = failedNumeber + 1;
                if (totalNumber == (finishNumber + failedNumeber)) {
                    runOnUiThreadUnlessDestroyed(new Runnable() {
                        @Override
                        public void run() {
                            mProcessDialog.dismiss();
                            Toast.makeText(FileManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        int totalSize = requestVO.getUpAndDownLoadFileList().size();
        int fileCount = requestVO.getfileNumber();
        if (totalSize > fileCount) {
            Toast.makeText(FileManageActivity.this, R.string.unsupport_floder_upload, Toast.LENGTH_SHORT).show();
        }
        // The total is the full list size, counted the same way as for downloads, so the dialog
        // closes once every entry has reported success or failure.
        callback.totalNumber = requestVO.getUpAndDownLoadFileList().size();
        uploadTask = new UploadTask(requestVO, callback);
        uploadTask.start();
    }

    private FileOperateRequestVO cloneFileOperateRequestVO(FileOperateRequestVO requestVO) {
        FileOperateRequestVO cloneRequestVO = new FileOperateRequestVO();
        cloneRequestVO.setRequestCode(requestVO.getRequestCode());
        cloneRequestVO.setType(requestVO.getType());
        cloneRequestVO.setFileList(requestVO.getFileList());
        cloneRequestVO.setTargetFolder(requestVO.getTargetFolder());
        cloneRequestVO.setNewFloder(requestVO.getNewFloder());
        cloneRequestVO.setFrom(requestVO.getFrom());
        cloneRequestVO.setTo(requestVO.getTo());
        cloneRequestVO.setUpAndDownLoadFileList(requestVO.getUpAndDownLoadFileList());
        return cloneRequestVO;
    }

    /**
     * Used for paste transfers. Cancel stops whichever of the stored download and upload tasks is
     * set, closes the dialog and lists the current folder again, since part of the transfer may
     * already have landed.
     */
    private void showProcessDialog() {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
        mProcessDialog = new ProcessDialog(this);
        mProcessDialog.setCancelBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadTask != null)
                    downloadTask.cancel();
                if (uploadTask != null)
                    uploadTask.cancel();
                mProcessDialog.dismiss();
                FileBean fileBean = fileStack.peek();
                loadFileList(fileBean.getPath());
            }
        });
        mProcessDialog.show();
    }

    /**
     * The parameter shadows the downloadTask field, so cancel stops only the open-file download.
     * The listing is left as it is, because that download only writes into CACHE_DIR.
     */
    private void showProcessDialog(final DownloadTask downloadTask) {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
        mProcessDialog = new ProcessDialog(this);
        mProcessDialog.setCancelBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadTask != null)
                    downloadTask.cancel();
                mProcessDialog.dismiss();
            }
        });
        mProcessDialog.show();
    }

    private void nextDir(FileBean fileBean) {
        // Push first: loadFileList and updatePath both read the new top.
        fileStack.push(fileBean);
        loadFileList(fileBean.getPath());
        updatePath();
    }

    private void upDir() {
        // Removes the shown folder so its parent becomes the top. The back key calls this only
        // when the stack holds more than the root.
        fileStack.pop();
        FileBean topFileBean = fileStack.peek();
        loadFileList(topFileBean.getPath());
        updatePath();
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        // Code 100 is a listing, 200 a file operation, 300 the storage status. A result that is
        // not a List leaves the shown list unchanged.
        if (taskCode == 100) {
            if (obj != null && obj instanceof List) {
                if (requestVO instanceof FileListRequestVO) {
                    List<FileBean> fileBeanList = ((List<FileBean>) obj);
                    updateListView(fileBeanList);
                }
            }

        } else if (taskCode == 200) {
            Loading.dismiss();
            if (requestVO != null && requestVO instanceof FileOperateRequestVO) {
                FileOperateRequestVO fileOperateRequestVO = (FileOperateRequestVO) requestVO;
                int type = fileOperateRequestVO.getType();

                if (type == LynxConstant.FILE_OPERATE_COPY
                        || type == LynxConstant.FILE_OPERATE_CROP
                        || type == LynxConstant.FILE_OPERATE_DEL
                        || type == LynxConstant.FILE_OPERATE_NEW_FLODER
                        || type == LynxConstant.FILE_OPERATE_RENAME) {

                    // Only a RESULT_OK response relists the current folder. Any other response, or
                    // a missing one, just clears the loading indicator.
                    if (obj != null && obj instanceof BaseResponseVO) {
                        BaseResponseVO responseVO = (BaseResponseVO) obj;
                        if (responseVO.getResultCode() == LynxConstant.RESULT_OK) {//成功
                            FileBean fileBean = fileStack.peek();
                            loadFileList(fileBean.getPath());
                        }
                    }
                }
            }
        } else if (taskCode == 300) {
            // The storage status arrives as JSON and replaces mStorage as a whole, which the
            // volume menu reads the next time it opens.
            String storageJson = (String) obj;
            mStorage = JsonUtils.getInstance().fromJson(storageJson, Storage.class);
            LogUtils.d(TAG, "storage = " + mStorage);
            Loading.dismiss();
        }
    }

    @Override
    protected void onRequestPermissionsResultHandle(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 comes from onCreate. The root is reset and listed again whatever the
        // grant results say.
        if(requestCode == 100){
            initFileStack();
            loadFileList("/");
            updatePath();
        }
    }

    private void updateHeadLy(int model) {
        if (model == FileAdapter.STANDARD_MODE) {
            viewHolder.titleBar.setVisibility(View.VISIBLE);
            viewHolder.choiceModeLy.setVisibility(View.GONE);
        } else if (FileAdapter.CHOICE_MODE == model) {
            // Entering choice mode swaps the title bar for the choice bar, resets the count to 0
            // and offers "select all".
            viewHolder.titleBar.setVisibility(View.GONE);
            viewHolder.choiceModeLy.setVisibility(View.VISIBLE);
            viewHolder.selectedCountTitleTv.setText(getString(R.string.file_selected_count, String.valueOf(0)));
            updateSelectAllView(true);
        }
    }

    private void updatePath() {
        viewHolder.pathLy.removeAllViews();
        FileBean topFileBean = fileStack.peek();
        // At the root a single crumb is shown, with no tag or listener and no scroll. Below it,
        // each stack entry becomes a crumb tagged with its bean, so onClick can read the target
        // folder from the tag.
        if ("/".equals(topFileBean.getPath())) {
            TextView tv = getDirView(topFileBean);
            viewHolder.pathLy.addView(tv);
        } else {
            int size = fileStack.size();
            for (int i = 0; i < size; i++) {
                FileBean tFileBean = fileStack.get(i);
                TextView tv = getDirView(tFileBean);
                tv.setTag(tFileBean);
                tv.setOnClickListener(this);
                viewHolder.pathLy.addView(tv);
            }
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Finds the first stack entry with this path and pops everything above it; "/" picks index 0.
     * With [/, /a, /a/b, /a/b/c] and path /a the index is 1, so two entries are popped, leaving
     * [/, /a]. A path not in the stack changes nothing.
     */
    private void updatePath(String path) {
        int index = -1;
        int size = fileStack.size();
        if (!"/".equals(path)) {
            for (int i = 0; i < size; i++) {
                FileBean tFileBean = fileStack.get(i);
                if (path.equals(tFileBean.getPath())) {
                    index = i;
                    break;
                }
            }
        } else {
            index = 0;
        }
        if (index >= 0) {
            for (int i = size - 1; i > index; i--) {
                fileStack.pop();
            }
            updatePath();
        }
    }

    private TextView getDirView(FileBean fileBean) {
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.dir_item, null);
        tv.setText(fileBean.getName());
        return tv;
    }

    private void updateSelectAllView(boolean all) {
        // true shows the select-all text, false the unselect-all text.
        viewHolder.selectAllTv.setText(getString(all ? R.string.selected_all : R.string.unselected_all));
    }

    private void updateListView(List<FileBean> fileBeanList) {
        FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
        fileAdapter.setData(fileBeanList);
        fileAdapter.notifyDataSetChanged();
        // An empty listing shows the empty-folder text over the list.
        if (fileBeanList.size() <= 0) {
            viewHolder.emptyDirTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emptyDirTv.setVisibility(View.GONE);
        }
    }

    private void switchFileListModel(int model) {
        FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
        fileAdapter.setMode(model);
        // Every mode switch clears the selection, so leaving or entering choice mode starts from
        // zero selected.
        fileAdapter.clearSelectedAllFile();
        fileAdapter.notifyDataSetChanged();
        updateHeadLy(model);
        updateFileOperateLy(model);
    }

    private void updateFileOperateLy(int model) {
        viewHolder.operateLy.removeAllViews();
        boolean disable = false;

        String[] menu = null;
        int[] menuIcon = null;
        // A zero width with weight 1 gives every bar item an equal share of the row.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.weight = 1;
        // The view id of each bar item is its icon drawable id. FileOperateItemClickListener
        // switches on it, and updateFileOperateState compares it with icon_rename. Choice mode
        // starts with every item disabled, since nothing is selected yet.
        if (model == FileAdapter.STANDARD_MODE) {
            menu = getResources().getStringArray(R.array.file_list_standard_mode_menu);
            menuIcon = getResourceIds(R.array.file_list_standard_mode_menu_icon);
        } else if (FileAdapter.CHOICE_MODE == model) {
            menu = getResources().getStringArray(R.array.file_list_choice_mode_menu);
            menuIcon = getResourceIds(R.array.file_list_choice_mode_menu_icon);
            disable = true;
        }

        for (int i = 0; i < menu.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.file_operate_item, null);
            view.setId(menuIcon[i]);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(menu[i]);
            imageView.setImageResource(menuIcon[i]);

            if (disable) {
                view.setAlpha(0.5f);
                view.setEnabled(false);
            }

            view.setOnClickListener(fileOperateItemClickListener);
            viewHolder.operateLy.addView(view, layout);
        }
    }

    /**
     * Shown after copy or cut to offer the handle-mode items, all enabled. Callers switch to
     * standard mode first, because switchFileListModel would otherwise rebuild the bar over these
     * items.
     */
    private void refreshFileOperateLy() {
        viewHolder.operateLy.removeAllViews();

        String[] menu = getResources().getStringArray(R.array.file_list_handle_mod_menu);
        int[] menuIcon = getResourceIds(R.array.file_list_handle_mod_menu_icon);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.weight = 1;

        for (int i = 0; i < menu.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.file_operate_item, null);
            view.setId(menuIcon[i]);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(menu[i]);
            imageView.setImageResource(menuIcon[i]);
            view.setOnClickListener(fileOperateItemClickListener);
            viewHolder.operateLy.addView(view, layout);
        }
    }

    private void updateFileOperateState(int model, boolean disable, int selectedFileCount) {
        if (FileAdapter.CHOICE_MODE == model) {
            // Only choice mode is adjusted. With 2 selected, every item is enabled except rename;
            // with 0 selected, every item is greyed out.
            int childCount = viewHolder.operateLy.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewHolder.operateLy.getChildAt(i);
                view.setAlpha(disable ? 0.5f : 1f);
                view.setEnabled(!disable);

                if (!disable && selectedFileCount > 1 && view.getId() == R.drawable.icon_rename) {
                    view.setAlpha(0.5f);
                    view.setEnabled(false);
                }
            }
        }
    }

    private int[] getResourceIds(int resId) {
        // Reads each resource id from a typed array, using 0 for any entry that has none, and
        // recycles the array after.
        TypedArray ar = getResources().obtainTypedArray(resId);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackIv:
                // Closes the volume menu before finishing so the popup does not outlive the
                // screen.
                if (volumeSwitchWindowIsShowing()) {
                    closeVolumeSwitchWindow();
                }
                finish();
                break;

            case R.id.titleBarTitleTv:
            case R.id.titleBarExpandIv:                 //箭头
                if (!volumeSwitchWindowIsShowing()) {
                    showVolumeSwitchWindow();
                }
                break;

            case R.id.titleBarMenuTv:                   //编辑
                closeVolumeSwitchWindow();
                switchFileListModel(FileAdapter.CHOICE_MODE);
                break;

            case R.id.cancelTv:                         //取消
                switchFileListModel(FileAdapter.STANDARD_MODE);
                break;

            case R.id.selectAllTv:                      //全选
                FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                // Selects all when the selection is smaller than the list, and clears it
                // otherwise: with 5 of 5 selected the flag is false and the selection is emptied.
                selectAllHandle(fileAdapter, fileAdapter.getSelectedFileBeanList().size() != fileAdapter.getCount());
                break;

            case R.id.dirTv:                           //跳转到指定目录
                fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                // A crumb tap leaves choice mode first. The tapped folder is then listed and the
                // stack trimmed down to it.
                if (fileAdapter.getMode() == FileAdapter.CHOICE_MODE) {
                    switchFileListModel(FileAdapter.STANDARD_MODE);
                }

                FileBean fileBean = (FileBean) v.getTag();
                if (fileBean != null) {
                    String path = fileBean.getPath();
                    Log.i("FileManageActivity", "goto path ---> " + path);
                    loadFileList(path);
                    updatePath(path);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: leave choice mode, close the volume menu, close the type
        // chooser, go up one folder. Only at the root with nothing open does the default handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
            if (fileAdapter.getMode() == FileAdapter.CHOICE_MODE) {
                switchFileListModel(FileAdapter.STANDARD_MODE);
                return true;
            }
            if (mVolumeSwitchPopupWin != null && mVolumeSwitchPopupWin.isShowing()) {
                mVolumeSwitchPopupWin.dismiss();
                mVolumeSwitchPopupWin = null;
                return true;
            }
            if (mFileTypePopupWin != null && mFileTypePopupWin.isShowing()) {
                mFileTypePopupWin.dismiss();
                mFileTypePopupWin = null;
                return true;
            }
            if (fileStack.size() > 1) {
                upDir();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A transfer outlives a destroyed screen, whose dialog and stack are gone, so its UI work is
     * dropped once the screen is destroyed. The transfer itself goes on.
     */
    private void runOnUiThreadUnlessDestroyed(final Runnable action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    action.run();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because transfer callbacks posted after destroy are dropped
        // and would never close it.
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
        // The map and stack are nulled here. Nothing in this class should touch them after
        // destroy: the transfer callbacks post their UI work through runOnUiThreadUnlessDestroyed.
        if (fileHashMap != null) {
            fileHashMap.clear();
            fileHashMap = null;
        }
        if (fileStack != null) {
            fileStack.clear();
            fileStack = null;
        }
    }

    /**
     * The field initializers look up views when the holder is constructed. The title-bar and
     * choice-bar children are searched inside their own parent, so both ids can be reused, as
     * cancelTv is in the popups.
     */
    private class ViewHolder {
        public RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        public ImageView backIv = (ImageView) titleBar.findViewById(R.id.titleBackIv);
        public TextView titleBarTitleTv = (TextView) titleBar.findViewById(R.id.titleBarTitleTv);
        public TextView titleBarMenuTv = (TextView) titleBar.findViewById(R.id.titleBarMenuTv);
        public ImageView titleBarExpandIv = (ImageView) titleBar.findViewById(R.id.titleBarExpandIv);

        public RelativeLayout choiceModeLy = (RelativeLayout) findViewById(R.id.choiceModeLy);
        public TextView cancelTv = (TextView) choiceModeLy.findViewById(R.id.cancelTv);
        public TextView selectAllTv = (TextView) choiceModeLy.findViewById(R.id.selectAllTv);
        public TextView selectedCountTitleTv = (TextView) choiceModeLy.findViewById(R.id.selectedCountTitleTv);

        public HorizontalScrollView pathScroolView = (HorizontalScrollView) findViewById(R.id.pathScroolView);
        public LinearLayout pathLy = (LinearLayout) findViewById(R.id.pathLy);
        public TextView emptyDirTv = (TextView) findViewById(R.id.emptyDirTv);
        public ListView fileLv = (ListView) findViewById(R.id.fileLv);

        public LinearLayout operateLy = (LinearLayout) findViewById(R.id.operateLy);
    }

    private class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private final String filePath;

        public Clickable(View.OnClickListener l, String filePath) {
            mListener = l;
            this.filePath = filePath;
        }

        public void onClick(View v) {
            v.setTag(filePath);
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private class FileOperateItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cases match the icon drawable ids that updateFileOperateLy and refreshFileOperateLy
            // set as item view ids.
            switch (v.getId()) {
                case R.drawable.icon_cancel://取消
                    switchFileListModel(FileAdapter.STANDARD_MODE);
                    break;

                case R.drawable.icon_copy://复制
                    FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                    List<String> selectedFile = fileAdapter.getSelectedFileList();//已选中文件列表
                    // Copy only records the selection and its source volume. The target is left
                    // for paste to fill from the folder shown at that time.
                    fileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_COPY);
                    fileOperateRequestVO.setFileList(selectedFile);
                    fileOperateRequestVO.setFrom(mStorageVolume);
                    fileOperateRequestVO.setUpAndDownLoadFileList(fileAdapter.copySelectedFileBeanList());
                    switchFileListModel(FileAdapter.STANDARD_MODE);
                    refreshFileOperateLy();
                    break;

                case R.drawable.icon_paste://粘贴

                    // Paste targets the current volume and the folder on top of the stack. Any
                    // copy or cut recorded earlier, even on another volume, is completed here.
                    FileBean fileBean = fileStack.peek();
                    fileOperateRequestVO.setTo(mStorageVolume);
                    fileOperateRequestVO.setTargetFolder(fileBean.getPath());

                    // Only on the phone is the root marker replaced with the external storage
                    // path. Other volumes receive "/" as it is.
                    if (mStorageVolume == PHONE_STORAGE && "/".equals(fileBean.getPath())) {//手机内部存储;parent Path: "/"
                        fileOperateRequestVO.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    executeFileOperate(fileOperateRequestVO);
                    switchFileListModel(FileAdapter.STANDARD_MODE);
                    break;

                case R.drawable.icon_crop://剪切
                    fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                    selectedFile = fileAdapter.getSelectedFileList();//已选中文件列表

                    // Like copy, but the type tells the transfer or local routine to remove each
                    // source after it is copied.
                    fileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_CROP);
                    fileOperateRequestVO.setFileList(selectedFile);
                    fileOperateRequestVO.setFrom(mStorageVolume);
                    fileOperateRequestVO.setUpAndDownLoadFileList(fileAdapter.copySelectedFileBeanList());
                    switchFileListModel(FileAdapter.STANDARD_MODE);

                    refreshFileOperateLy();
                    break;

                case R.drawable.icon_del://删除
                    Dialog.OnClickListener cancelListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    };
                    Dialog.OnClickListener confrimListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            // The selection is read when the user confirms, not when the dialog
                            // opens. Setting the type to delete replaces any copy or cut still
                            // waiting in the shared request.
                            FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                            List<String> selectedFile = fileAdapter.getSelectedFileList();//已选中文件列表
                            fileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_DEL);
                            fileOperateRequestVO.setFileList(selectedFile);
                            executeFileOperate(fileOperateRequestVO);
                            switchFileListModel(FileAdapter.STANDARD_MODE);
                            dialog.dismiss();
                        }
                    };
                    Dialog.getInstance().showPromptDialog(FileManageActivity.this, null,
                            getString(R.string.selected_file_deleted), cancelListener, confrimListener);
                    break;

                case R.drawable.icon_new_folder://新的文件夹
                    cancelListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    };

                    confrimListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            // The confirm view's tag carries the typed text. On empty or invalid
                            // input only a message is shown and the dialog stays open, since it is
                            // dismissed only on success.
                            String folderName = (String) view.getTag();
                            if (TextUtils.isEmpty(folderName)) {
                                Toast.makeText(App.getInstanse(), R.string.input_folder_name_invalid, Toast.LENGTH_SHORT).show();
                            } else if (!com.bellefen.lynx.common.utils.FileUtils.isValidFolderFileName(folderName)) {
                                Toast.makeText(App.getInstanse(), R.string.input_folder_name_invalid_2, Toast.LENGTH_SHORT).show();
                            } else {
                                FileBean fileBean = fileStack.peek();
                                String dirPath = fileBean.getPath();

                                // A fresh request is used here, so a copy or cut waiting in the
                                // shared request is kept. The phone root marker in the target is
                                // mapped later by newFloderInPhoneStorage.
                                FileOperateRequestVO tempFileOperateRequestVO = new FileOperateRequestVO();
                                tempFileOperateRequestVO.setRequestCode(LynxRequest.REQ_CODE_FILE_OPERATE);
                                tempFileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_NEW_FLODER);
                                tempFileOperateRequestVO.setTargetFolder(dirPath);
                                tempFileOperateRequestVO.setNewFloder(folderName);
                                tempFileOperateRequestVO.setTo(mStorageVolume);
                                executeFileOperate(tempFileOperateRequestVO);
                                dialog.dismiss();
                            }
                        }
                    };
                    String title = getString(R.string.new_folder);
                    Dialog.getInstance().showInputInfoDialog(FileManageActivity.this, title, null,
                            cancelListener, confrimListener);
                    break;

                case R.drawable.icon_rename://重命名
                    cancelListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    };

                    confrimListener = new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {

                            String fileName = (String) view.getTag();
                            if (TextUtils.isEmpty(fileName)) {
                                Toast.makeText(App.getInstanse(), R.string.input_folder_name_invalid, Toast.LENGTH_SHORT).show();
                            } else if (!com.bellefen.lynx.common.utils.FileUtils.isValidFolderFileName(fileName)) {
                                Toast.makeText(App.getInstanse(), R.string.input_folder_name_invalid_2, Toast.LENGTH_SHORT).show();
                            } else {
                                FileAdapter fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();

                                // Rejects a name already present in the shown listing before any
                                // request is made.
                                if (fileAdapter.isExists(fileName)) {
                                    Toast.makeText(App.getInstanse(), R.string.input_folder_name_invalid_4, Toast.LENGTH_LONG).show();
                                } else {

                                    List<String> selectedFile = fileAdapter.getSelectedFileList();//已选中文件列表

                                    // Rename reuses the shared request, keeping its from and to
                                    // values. A local rename is chosen by mStorageVolume alone, so
                                    // those values are not consulted.
                                    fileOperateRequestVO.setType(LynxConstant.FILE_OPERATE_RENAME);
                                    fileOperateRequestVO.setFileList(selectedFile);
                                    fileOperateRequestVO.setNewFloder(fileName);
                                    executeFileOperate(fileOperateRequestVO);
                                    switchFileListModel(FileAdapter.STANDARD_MODE);
                                    dialog.dismiss();
                                }
                            }
                        }
                    };
                    fileAdapter = (FileAdapter) viewHolder.fileLv.getAdapter();
                    List<FileBean> selectedFileBeanList = fileAdapter.getSelectedFileBeanList();
                    // Index 0 exists here because rename stays enabled only while exactly one item
                    // is selected.
                    fileBean = selectedFileBeanList.get(0);

                    String content;
                    if (fileBean.getIsDir()) {
                        content = fileBean.getName();
                    } else {
                        String fileName = fileBean.getName();
                        // A folder shows its full name. A file shows its name up to the last dot:
                        // "report.final.pdf" gives "report.final", and "Makefile" has no dot and
                        // stays whole.
                        int dotIndex = fileBean.getName().lastIndexOf(".");
                        if (dotIndex == -1) {
                            dotIndex = fileName.length();
                        }
                        content = fileName.substring(0, dotIndex);
                    }
                    title = getString(R.string.rename);
                    Dialog.getInstance().showInputInfoDialog(FileManageActivity.this, title, content,
                            cancelListener, confrimListener);
                    break;

                case R.drawable.icon_show_hidden_file://显示隐藏文件
                    // Phone listings read showHideFile directly, while remote ones take it from the
                    // request, which starts from it when it is first made.
                    showHideFile = !showHideFile;
                    if (fileListRequestVO != null) {
                        fileListRequestVO.setShowHideFile(showHideFile);
                    }
                    fileBean = fileStack.peek();
                    loadFileList(fileBean.getPath());

                    // The tapped item's own text and icon switch to offer the opposite action next
                    // time.
                    TextView textView = (TextView) v.findViewById(R.id.name);
                    ImageView imageView = (ImageView) v.findViewById(R.id.icon);
                    textView.setText(showHideFile ? R.string.unshow_hidden_files : R.string.show_hidden_files);
                    imageView.setImageResource(showHideFile ? R.drawable.icon_unshow_hidden_file : R.drawable.icon_show_hidden_file);
                    break;

                default:
                    break;
            }
        }
    }
}

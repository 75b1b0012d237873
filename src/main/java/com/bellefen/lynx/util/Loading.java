package com.bellefen.lynx.util;

import android.app.AlertDialog;
import android.content.Context;

import com.bellefen.lynx.widget.Dialog;

/**
 * The one loading dialog of the app, shown by Dialog.showLoading. It keeps the dialog it shows so
 * that dismiss() needs no arguments.
 */
public class Loading {

    private static AlertDialog mLoadingDialog = null;

    /**
     * Closes a dialog still showing first, so only one is ever up.
     */
    public static void showLoading(Context context) {
        dismiss();
        mLoadingDialog = Dialog.getInstance().showLoading(context);
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public static void dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}

package com.bellefen.lynx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bellefen.lynx.R;

/**
 * The one loading dialog of the app: the loading_ly view in an AlertDialog, as in
 * Dialog.showLoading. It keeps the dialog it shows so that dismiss() needs no arguments.
 */
public class Loading {

    private static AlertDialog mLoadingDialog = null;

    /**
     * Closes a dialog still showing first, so only one is ever up.
     */
    public static void showLoading(Context context) {
        dismiss();
        View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_ly, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(loadingView);
        mLoadingDialog = builder.create();
        mLoadingDialog.show();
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

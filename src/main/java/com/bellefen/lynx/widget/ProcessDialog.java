/*
 * Shows a non-cancelable progress dialog with a file title, a progress bar and a cancel button,
 * and builds the dialog anew on each show(). Set the cancel listener before calling show(),
 * because show() binds it to the new button. refreshProgress and refreshFileTitle update the views
 * from the last show() and do nothing before the first one.
 */
package com.bellefen.lynx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellefen.lynx.R;

public class ProcessDialog {

    private Context context;

    private AlertDialog alertDialog;

    private ProgressBar progressBar;

    private TextView fileTv;

    private Button cancelBtn;

    private View.OnClickListener listener;

    public ProcessDialog(Context context) {
        this.context = context;
    }

    public void setCancelBtnOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A still-visible earlier dialog is dismissed first, so only one appears at a time.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside touches do not close the dialog.
        builder.setCancelable(false);
        alertDialog = builder.create();
        View processView = LayoutInflater.from(context).inflate(R.layout.process, null);
        fileTv = (TextView) processView.findViewById(R.id.fileTv);
        progressBar = (ProgressBar) processView.findViewById(R.id.progressBar);
        cancelBtn = (Button) processView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(listener);
        alertDialog.setView(processView);
        alertDialog.show();
    }

    public void dismiss() {
        // The null check makes repeated calls harmless.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public void refreshProgress(int progress) {
        // The views are kept after dismiss(), so later updates change hidden views instead of
        // failing.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void refreshFileTitle(String title) {
        if (fileTv != null) {
            fileTv.setText(title);
        }
    }

}

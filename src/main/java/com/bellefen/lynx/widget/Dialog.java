package com.bellefen.lynx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellefen.lynx.R;

public class Dialog {

    private static Dialog _instance = null;

    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] LOCKER = new byte[0];

    private Dialog() {
    }

    /**
     * Double-checked: the outer test skips locking once the instance exists; the inner one stops
     * two threads that both saw null from each creating one.
     */
    public static Dialog getInstance() {
        if (_instance == null) {
            synchronized (LOCKER) {
                if (_instance == null) {
                    _instance = new Dialog();
                }
            }
        }
        return _instance;
    }


    /**
     * Show loading dialog.
     *
     * @param context the context is used to create AlertDialog.
     */
    public AlertDialog showLoading(Context context) {
        // Inflated without a parent, so root layout attributes of loading_ly are ignored; the
        // dialog keeps the builder's default and stays cancelable with back.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_ly, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(loadingView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Show prompt dialog.
     *
     * @param context the context is used to create AlertDialog.
     * @param title title of prompt dialog.
     * @param content content of prompt dialog.
     * @param cancelListener To handle cancel button click event.
     * @param confrimListener To handle confrim button click event.
     */
    public void showPromptDialog(final Context context, final String title, final String content,
                                 final OnClickListener cancelListener, final OnClickListener confrimListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Created before the view exists so the click handlers can capture it; setView on the
        // dialog still applies because it runs before show().
        final AlertDialog alertDialog = builder.create();
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        TextView dialogTitleTv = (TextView) promptView.findViewById(R.id.dialogTitleTv);
        TextView dialogContentTv = (TextView) promptView.findViewById(R.id.dialogContentTv);
        Button cancelBtn = (Button) promptView.findViewById(R.id.dialogCancelBtn);
        Button dialogConfrimBtn = (Button) promptView.findViewById(R.id.dialogConfrimBtn);

        // A null or empty title hides the title row entirely.
        if (TextUtils.isEmpty(title)) {
            dialogTitleTv.setVisibility(View.GONE);
        } else {
            dialogTitleTv.setText(title);
        }

        dialogContentTv.setText(content);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener decides. A null listener only
                // throws when its button is clicked.
                cancelListener.onClick(alertDialog, v);
            }
        });

        dialogConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confrimListener.onClick(alertDialog, v);
            }
        });
        alertDialog.setView(promptView);
        alertDialog.show();
    }

    /**
     * Show prompt dialog to input information.
     *
     * @param context the context is used to create AlertDialog.
     * @param titile title of prompt dialog.
     * @param content content of prompt dialog.
     * @param cancelListener To handle cancel button click event.
     * @param confrimListener To handle confrim button click event.
     */
    public void showInputInfoDialog(final Context context, final String titile, final String content,
                                    final OnClickListener cancelListener, final OnClickListener confrimListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_input_info, null);
        TextView dialogTitleTv = (TextView) promptView.findViewById(R.id.dialogTitleTv);
        final EditText dialogContentTv = (EditText) promptView.findViewById(R.id.dialogContentTv);
        Button cancelBtn = (Button) promptView.findViewById(R.id.dialogCancelBtn);
        Button dialogConfrimBtn = (Button) promptView.findViewById(R.id.dialogConfrimBtn);

        if (TextUtils.isEmpty(titile)) {
            dialogTitleTv.setVisibility(View.GONE);
        } else {
            dialogTitleTv.setText(titile);
        }

        // Puts the cursor after the prefilled text so typing continues it.
        if (!TextUtils.isEmpty(content)) {
            dialogContentTv.setText(content);
            dialogContentTv.setSelection(content.length());
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onClick(alertDialog, v);
            }
        });

        dialogConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass the entered text to the listener through the view tag
                String fileName = dialogContentTv.getText().toString();
                // The listener reads view.getTag() as a String; it is empty when nothing was
                // typed.
                v.setTag(fileName);
                confrimListener.onClick(alertDialog, v);
            }
        });
        alertDialog.setView(promptView);
        alertDialog.show();
    }

    /**
     * Callbacks get both the dialog, so they can dismiss it, and the clicked view, which carries
     * the input text as its tag.
     */
    public interface OnClickListener{
        void onClick(DialogInterface dialog, View view);
    }

}

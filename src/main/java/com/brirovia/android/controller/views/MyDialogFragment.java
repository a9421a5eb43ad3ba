/*
 * Dialog fragment built from four strings that the caller sets through chained setters before
 * showing it; onCreateDialog reads them to build an alert dialog with a negative and a positive
 * button. The listener check runs at click time against the activity hosting the fragment at that
 * moment, and the alert dialog closes after either button.
 */
package com.brirovia.android.controller.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 提示对话框：标题、内容、取消和确定两个按钮。宿主页面实现OnDialogClickListener时按钮回调它，
 * 否则按钮只关闭对话框
 */
public class MyDialogFragment extends DialogFragment {

    private String title, detail, cancelStr, sureStr;

    /**
     * Of the two onSureButtonClick methods, only the one without arguments is ever called from
     * this class.
     */
    public interface OnDialogClickListener {

        void onSureButtonClick(String strOne, String strTwo);

        void onSureButtonClick();

        void onCancelButtonClick();
    }

    /**
     * Each setter returns this so the calls can be chained; values must be set before the dialog
     * is created, because they are read only in onCreateDialog.
     */
    public MyDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDialogFragment setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public MyDialogFragment setCancelButton(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public MyDialogFragment setSureButton(String sureStr) {
        this.sureStr = sureStr;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(detail)
                .setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OnDialogClickListener) {
                            ((OnDialogClickListener) getActivity()).onCancelButtonClick();
                        }
                    }
                }).setPositiveButton(sureStr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OnDialogClickListener) {
                            ((OnDialogClickListener) getActivity()).onSureButtonClick();
                        }
                    }
                }).create();
    }
}

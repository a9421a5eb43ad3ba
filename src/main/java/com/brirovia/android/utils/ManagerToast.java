/*
 * Shows a short toast through the application context, so callers need no activity of their own.
 */
package com.brirovia.android.utils;

import android.widget.Toast;

import com.brirovia.android.controller.application.MainApplication;

/**
 * Toast提示
 */
public class ManagerToast {

    public static void showToast(String msg) {
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

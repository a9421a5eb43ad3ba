/*
 * Logging helpers that write debug, info and error messages under one fixed tag, and only in debug
 * builds; in release builds every call does nothing.
 */
package com.brirovia.android.help.log;

import android.util.Log;

import com.brirovia.android.controller.BuildConfig;

/**
 * 日志管理，只在DEBUG时输出
 */
public class ManagerLog {

    private static final String TAG = "ManagerLog";

    public static void LogD(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void LogI(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void LogE(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }
}

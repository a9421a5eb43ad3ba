/*
 * Every annotated method can be called by page script; only showDialog has a body, and the others
 * do nothing unless a subclass overrides them.
 */
package com.brirovia.android.help.webview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.brirovia.android.controller.views.MyDialogFragment;

/**
 * 服务器网页调用的接口，由处理它的页面覆盖相应方法
 */
public class AndroidInterface {

    // ManagerWebSetting传入的页面
    Activity mActivity;

    @JavascriptInterface
    public void setSchoolOrClass(int id, String content) {
    }

    @JavascriptInterface
    public void updateActionBar(int actionBarType) {
    }

    @JavascriptInterface
    public void updateActionBarType(int actionBarType) {
    }

    @JavascriptInterface
    public void applySuccess(boolean isSuccess) {
    }

    @JavascriptInterface
    public void setTeacher(String teacherName, int teacherID) {
    }

    /**
     * 在页面上显示提示对话框，按钮回调页面的OnDialogClickListener
     */
    @JavascriptInterface
    public void showDialog(final String title, final String detail) {
        // Script calls arrive on a background thread, so the dialog is built on the UI thread;
        // mActivity must already be set and be a FragmentActivity for the cast below.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new MyDialogFragment().setTitle(title).setDetail(detail).setCancelButton("取消")
                        .setSureButton("确定")
                        .show(((FragmentActivity) mActivity).getSupportFragmentManager(), "AndroidInterface");
            }
        });
    }
}

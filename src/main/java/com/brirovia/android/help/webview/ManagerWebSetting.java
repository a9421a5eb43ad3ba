/*
 * Lazily created single instance that applies the same WebView set-up everywhere and hands the
 * page's activity to the script interface.
 */
package com.brirovia.android.help.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的统一设置
 */
public class ManagerWebSetting {

    private static ManagerWebSetting mManagerWebSetting;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ManagerWebSetting getInstance() {
        if (mManagerWebSetting == null) {
            mManagerWebSetting = new ManagerWebSetting();
        }
        return mManagerWebSetting;
    }

    /**
     * 开启JavaScript，以"android"注册接口，页面内的链接在WebView中打开，然后加载url
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setManagerWebSetting(WebView webView, AndroidInterface androidInterface, String url,
                                     Activity activity) {
        // Stored before the page loads, so a page script that calls showDialog already finds the
        // activity.
        androidInterface.mActivity = activity;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(androidInterface, "android");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}

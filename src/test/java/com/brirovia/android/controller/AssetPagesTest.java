/*
 * Tests that screens showing bundled asset pages load the right file into their web view, and that
 * the notice preview then fills its page through a script call.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/** The pages that ship in the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AssetPagesTest {

    private static String asset(Activity screen, String name) throws Exception {
        InputStream in = screen.getAssets().open(name);
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String loaded(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.main_webview)).getLastLoadedUrl();
    }

    @Test
    public void noticePreviewFillsTheAssetPage() throws Exception {
        // The nickname holds double quotes so the test can check that they are escaped in the
        // generated script call.
        MainApplication.mCurrentUserInfoUtils.setNickName("小\"王\"");
        Activity host = Host.host();
        SendNoticceActivity.startActivity(host, "实习一班", "明天 'exam'", "带上\n学生证");
        Activity screen = Host.launch(host);
        assertEquals("file:///android_asset/Notice.html", loaded(screen));
        assertTrue(asset(screen, "Notice.html").contains("function Show(title, groupName, nickName, content, time)"));

        // The script call comes after a delay, so the main looper is advanced half a second before
        // the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String day = DateUtils.getCurDateStr("yyyy年MM月dd日");
        String js = loaded(screen);
        // Arguments go in the order title, group name, nickname, content, time: double quotes and
        // the newline arrive escaped, single quotes stay as they are, and the time begins with
        // today's date.
        assertTrue(js, js.startsWith("javascript:Show(\"明天 'exam'\",\"实习一班\",\"小\\\"王\\\"\",\"带上\\n学生证\",\"" + day));
        assertEquals("公告详情", ((android.widget.TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void usageAgreementLoadsTheAssetPage() throws Exception {
        Activity host = Host.host();
        UseProtocalActivity.startActivity(host);
        Activity screen = Host.launch(host);
        assertEquals("file:///android_asset/protocal.html", loaded(screen));
        assertTrue(asset(screen, "protocal.html").contains("使用协议"));
    }
}

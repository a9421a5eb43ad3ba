/*
 * Drives the launcher screen through its timed hand-off. launchSplash builds CacheActivity from
 * the package's real launch Intent, and after2s moves the main looper clock forward in two
 * one-second steps to catch the next activity the splash starts. The first test relies on the
 * first launch recording that the guide was shown, so a second launch in the same test goes on to
 * login instead. The saved-login tests seed shared preferences that point at the stub server from
 * ServerTest, then wait in real time through Host.await for the network reply. The offline case
 * clears the static network flag and sets it again at the end.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The splash screen, the manifest's launcher, opened as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest extends ServerTest {

    static CacheActivity launchSplash() {
        Context app = Host.host().getApplicationContext();
        // Resolving the Intent through the package manager checks the manifest itself, and the
        // assertion below fails if the launcher is any other activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CacheActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the splash's delayed step is already posted
        // before any test moves the looper clock.
        return Robolectric.buildActivity(CacheActivity.class, launcher).setup().get();
    }

    static Intent after2s(Activity splash) {
        // After the first second the splash must still be open, which shows the hand-off is
        // delayed rather than immediate; the second second lets the delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getNextStartedActivity consumes the Intent, so calling after2s a second time on the same
        // splash would not see it again.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGuidesThenNoSavedLoginOpensLogin() {
        CacheActivity splash = launchSplash();
        assertEquals(FirstGuidActivity.class.getName(), after2s(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Preferences written by the first launch persist within the test, so this launch skips
        // the guide and, with no saved login, opens login.
        splash = launchSplash();
        assertEquals(LoginActivity.class.getName(), after2s(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backKeyDoesNothing() {
        CacheActivity splash = launchSplash();
        // A true return means the back key was consumed, and the splash stays open.
        assertTrue(splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    private CacheActivity splashWithSavedLogin(String password) {
        SharedPreferencesUtils.put("isLoginFirst", false, "login_file");
        SharedPreferencesUtils.put("userName", "lilei", "user_file");
        SharedPreferencesUtils.put("password", password, "user_file");
        // The saved server address is the stub server's free port, so the automatic login reaches
        // it.
        SharedPreferencesUtils.put("userLocation", "127.0.0.1:" + server.port(), "user_file");
        return launchSplash();
    }

    @Test
    public void savedLoginLogsInSetsPushTagsAndOpensMain() throws Exception {
        // MainActivity.tags is static and could still hold entries from an earlier test.
        MainActivity.tags.clear();
        SharedPreferencesUtils.put("pushTags", "7", "push_tags_file");
        SharedPreferences push = MainApplication.getContext().getSharedPreferences("push_tags", 0);
        // The stored set holds 7 and 9, and pushTags names 7 as the previous groups. After a login
        // into groups 12 and 15, the expected set is 9, 12, 15: 7 is replaced and 9, absent from
        // pushTags, is kept.
        push.edit().putStringSet("tags", new HashSet<String>(Arrays.asList("7", "9"))).commit();
        final CacheActivity splash = splashWithSavedLogin("123456");
        // Two seconds release the splash delay, but the login reply arrives in real time, so the
        // test polls without consuming the started Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("李雷", MainApplication.mCurrentUserInfoUtils.getNickName());
        assertEquals("12,15", MainApplication.mCurrentUserInfoUtils.getGroupId());
        assertEquals(new HashSet<String>(Arrays.asList("9", "12", "15")), push.getStringSet("tags", null));
        assertEquals("12,15", SharedPreferencesUtils.get("pushTags", "", "push_tags_file"));
        assertEquals("123456", SharedPreferencesUtils.get("password", "", "user_file"));
    }

    @Test
    public void refusedFailedOrOfflineLoginOpensLogin() throws Exception {
        final CacheActivity splash = splashWithSavedLogin("wrong");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> "账号或密码错误,请仔细核对".equals(Host.toast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        final CacheActivity failed = splashWithSavedLogin("123456");
        // The server stops after launch but before the delay ends, so the login request fails to
        // connect and shows the network-error toast.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> "网络链接错误,请查看网络状态".equals(Host.toast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        CacheActivity offline = splashWithSavedLogin("123456");
        // The flag is cleared after the splash was built, so it is read only when the delay ends;
        // it is set again afterwards so later tests see a connected network.
        MainApplication.isNetworkConnection = false;
        assertEquals(LoginActivity.class.getName(), after2s(offline).getComponent().getClassName());
        assertEquals("网络连接断开", Host.toast());
        MainApplication.isNetworkConnection = true;
    }
}

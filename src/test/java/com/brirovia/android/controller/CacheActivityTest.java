package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 3, the splash screen: the manifest's launcher, opened as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {

    static CacheActivity launchSplash() {
        Context app = Jobs.host().getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CacheActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CacheActivity.class, launcher).setup().get();
    }

    static Intent after2s(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGuidesThenNoSavedLoginOpensLogin() {
        CacheActivity splash = launchSplash();
        assertEquals(FirstGuidActivity.class.getName(), after2s(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        splash = launchSplash();
        assertEquals(LoginActivity.class.getName(), after2s(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backKeyDoesNothing() {
        CacheActivity splash = launchSplash();
        assertTrue(splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }
}

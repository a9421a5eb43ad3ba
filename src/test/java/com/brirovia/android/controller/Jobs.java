package com.brirovia.android.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirovia.android.controller.application.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Test helpers: start a screen from the Intent its own helper built, wait on the main looper. */
final class Jobs {

    private Jobs() {
    }

    /** Builds the activity that host was last asked to start, from that Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Activity host) throws ClassNotFoundException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A FragmentActivity of the app to start screens from. */
    static Activity host() {
        MainApplication.isNetworkConnection = true;
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

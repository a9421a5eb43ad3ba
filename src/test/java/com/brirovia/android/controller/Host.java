/*
 * Shared helpers for the Robolectric tests. host gives a started LoginActivity to launch screens
 * from, launch rebuilds whatever activity that host was last asked to start, and await pumps the
 * main looper while real time passes so stub-server replies can arrive. startServer starts the
 * stub server and rewrites the app's static address fields, so it must run before any request is
 * made. post and Reply wrap the app's network utility so that a test can block until a reply or a
 * failure.
 */
package com.brirovia.android.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.utils.Contons;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Host helpers: start a screen from the Intent its own helper built, wait on the main looper. */
final class Host {

    private Host() {
    }

    /** Builds the activity that host was last asked to start, from that Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Activity host) throws ClassNotFoundException {
        // Consumes the pending Intent, so each requested start can be launched only once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A FragmentActivity of the app to start screens from. */
    static Activity host() {
        // Set before every host so that a test which cleared this static flag does not leak it.
        MainApplication.isNetworkConnection = true;
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds, for at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The 10-second limit is real time, not looper time; each pass sleeps 10 ms for network
        // threads and advances the looper clock by the same 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A final idle runs any tasks that are due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server replacement on a free port and points the app at it, as CacheActivity does. */
    static StubServer startServer() throws Exception {
        // Port 0 asks for a free port, read back through port().
        StubServer server = new StubServer(0, new File("stubs/server/data.json"));
        Contons.IP = "127.0.0.1:" + server.port();
        // The service, post and image bases are all rebuilt from the new IP, since each is a
        // static field the app reads.
        FinalClass.MAIN_IP_POST = "http://" + Contons.IP + "/WebService/TongJiService.asmx/";
        FinalClass.IP_POST = "http://" + Contons.IP;
        FinalClass.IMAGE_IP_PORT = "http://" + Contons.IP;
        return server;
    }

    /** A listener that keeps the reply's text, or "failed". */
    static final class Reply implements VolleryNetWorkUtils.OnNetworkListener {
        String text;

        @Override
        public void onSuccessListener(String data) {
            // Tags are stripped by delHTMLTag before the text is kept.
            text = HTMLSpirit.delHTMLTag(data);
        }

        @Override
        public void onFailerListener() {
            text = "failed";
        }

        String await() throws Exception {
            // text stays null until either callback runs, so if neither runs the wait fails after
            // 10 s.
            Host.await(() -> text != null);
            return text;
        }
    }

    /** Posts to a web service method through the app's network utility and waits for the reply. */
    static String post(String method, Map<String, String> form) throws Exception {
        Reply reply = new Reply();
        // Registering the listener after the request call still works here, as the tests show,
        // because the reply is handled only while await runs the main looper.
        VolleryNetWorkUtils.getInstence().getStringByPostRequest(method, form, false).registerListener(reply);
        return reply.await();
    }

    static String toast() {
        // This is the latest toast of the whole run, not only of the current call, so callers
        // compare it with the toast they expect next.
        return ShadowToast.getTextOfLatestToast();
    }
}

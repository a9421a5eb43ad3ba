/*
 * Robolectric tests of the application object: that it starts from the manifest with its database,
 * image loader and network receiver ready, that the network flag follows connectivity broadcasts
 * and gates requests, that requests are tagged and cancelled by tag, and that the version check
 * reports no update.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.reserver.MonitorNetworkReceiver;
import com.brirovia.android.utils.VolleryNetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The application object and what it offers every screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesTheApplicationFromTheManifest() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        assertSame(app, MainApplication.getContext());
        assertTrue(MainApplication.database.isOpen());
        assertTrue(ImageLoader.getInstance().isInited());
        // A receiver must be registered for connectivity broadcasts, and the first one found must
        // be MonitorNetworkReceiver.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .get(0) instanceof MonitorNetworkReceiver);
    }

    @Test
    public void networkStateGatesRequestsUntilUnregistered() {
        MainApplication app = MainApplication.getInstance();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        RequestQueue queue = app.getRequestQueue();

        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach receivers through the main looper, so it is idled before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainApplication.isNetworkConnection);
        int sent = queue.getSequenceNumber();
        VolleryNetWorkUtils.getInstence().getStringByGetRequest("LoginV2", false);
        assertEquals("网络连接断开", Host.toast());
        // This second read returns sent + 1 only if nothing was queued in between, which proves
        // the offline call added no request.
        assertEquals(sent + 1, queue.getSequenceNumber()); // each call of it draws one number

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainApplication.isNetworkConnection);
        VolleryNetWorkUtils.getInstence().getStringByGetRequest("LoginV2", false);
        // Online, the call queues a request, which draws a number between the read of sent + 1 and
        // this one, so this read is past sent + 2.
        assertTrue(queue.getSequenceNumber() > sent + 2);
        app.cancelPendingRequests("LoginV2");

        // After unregistering, a disconnect broadcast no longer reaches the receiver, so the flag
        // keeps its last value, true.
        app.unRegister();
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainApplication.isNetworkConnection);
    }

    @Test
    public void requestQueueTagsAndCancels() {
        MainApplication app = MainApplication.getInstance();
        Request<String> untagged = new StringRequest("http://127.0.0.1:1/", null, null);
        Request<String> emptyTag = new StringRequest("http://127.0.0.1:1/", null, null);
        Request<String> tagged = new StringRequest("http://127.0.0.1:1/", null, null);
        app.addToRequestQueue(untagged);
        // An empty tag falls back to the application's default tag, just as no tag does.
        app.addToRequestQueue(emptyTag, "");
        app.addToRequestQueue(tagged, "mine");
        assertEquals(MainApplication.TAG, untagged.getTag());
        assertEquals(MainApplication.TAG, emptyTag.getTag());
        assertEquals("mine", tagged.getTag());

        // Cancelling by one tag leaves requests under other tags pending.
        app.cancelPendingRequests("mine");
        assertTrue(tagged.isCanceled());
        assertFalse(untagged.isCanceled());
        app.cancelPendingRequests(MainApplication.TAG);
        assertTrue(untagged.isCanceled() && emptyTag.isCanceled());
    }

    @Test
    public void newVersionCheckFindsNoUpdate() {
        final List<String> calls = new ArrayList<String>();
        // Both callbacks must run before getNewVersion returns, no-update first and completion
        // second, since the list is checked right after the call.
        MainApplication.getNewVersion(Host.host(), new UICheckUpdateCallback() {
            @Override
            public void onNoUpdateFound() {
                calls.add("none");
            }

            @Override
            public void onCheckComplete() {
                calls.add("complete");
            }
        });
        assertEquals("[none, complete]", calls.toString());
    }
}

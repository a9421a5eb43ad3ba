/*
 * Checks that MainActivity, once opened, reads one line per group from the stub server's socket
 * and broadcasts each as a chatting count, and that the app carries on when no server answers.
 * openMain clears the static socket thread by reflection, registers a receiver that records
 * count/group pairs, then starts MainActivity through its own helper and Host.launch. getCountInfo
 * is also tested directly on partial and malformed input.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirovia.android.controller.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** After login MainActivity reads the chat counts from the socket and broadcasts each. */
@RunWith(RobolectricTestRunner.class)
public class ChatCountsTest extends ServerTest {

    /** Opens MainActivity in a fresh process and gives "count/group" of each broadcast it makes. */
    private List<String> openMain() throws Exception {
        Field socket = MainApplication.class.getDeclaredField("mSocketThread");
        socket.setAccessible(true);
        socket.set(null, null); // static, so it would outlive the previous test's application
        final List<String> counts = new ArrayList<String>();
        // The receiver is registered before MainActivity starts, so no broadcast is missed;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
        MainApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast becomes one entry, e.g. count 3 for group 12 gives 3/12.
                counts.add(intent.getStringExtra("chattingCount") + "/" + intent.getStringExtra("groupID"));
            }
        }, new IntentFilter("com.brirovia.android.controller.chatting_broad_cast_receiver"), Context.RECEIVER_NOT_EXPORTED);
        Activity host = Host.host();
        MainActivity.startActivityFreeLanding(host);
        Host.launch(host);
        return counts;
    }

    @Test
    public void eachLineOfTheServerBecomesABroadcast() throws Exception {
        final List<String> counts = openMain();
        // Waits for both lines; the expected order is group 12 and then group 15.
        Host.await(() -> counts.size() == 2);
        assertEquals("[3/12, 1/15]", counts.toString());
    }

    @Test
    public void withNoServerTheAppGoesOn() throws Exception {
        server.stop();
        List<String> counts = openMain();
        // The returned thread lets the test wait until it ends after failing to connect, by which
        // time no broadcast must have been made.
        final Thread socket = MainApplication.startSocket();
        Host.await(() -> !socket.isAlive());
        assertTrue(counts.isEmpty());
        // The base class stops this field after the test, so a new server is started for it to
        // stop.
        server = Host.startServer();
    }

    @Test
    public void countInfoOfMalformedLines() {
        // A line with both fields gives both keys, a line without GroupID gives only the count,
        // and text that is not JSON or is null gives an empty map rather than an exception.
        assertEquals("{chatting_count=3, chatting_id=12}", MainApplication.getCountInfo("{\"Count\":3,\"GroupID\":12}").toString());
        assertEquals("{chatting_count=3}", MainApplication.getCountInfo("{\"Count\":3}").toString());
        assertTrue(MainApplication.getCountInfo("Count:3").isEmpty());
        assertTrue(MainApplication.getCountInfo(null).isEmpty());
    }
}

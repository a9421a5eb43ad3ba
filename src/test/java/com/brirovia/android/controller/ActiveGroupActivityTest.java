/*
 * Tests of the group activation screen run under Robolectric: a helper fills the two fields and
 * taps the enter button, and the tests check the loading indicator, the result returned to the
 * caller, the toasts for empty fields and a repeat activation, and the failure dialog for a wrong
 * pair.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brirovia.android.controller.application.MainApplication;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Activate a group with its group code and activation code. */
@RunWith(RobolectricTestRunner.class)
public class ActiveGroupActivityTest extends ServerTest {

    /**
     * Each call sets the current user, opens a fresh activation screen from a host activity with 4
     * as the start argument, and submits the given codes; the screen is returned for further
     * checks.
     */
    private ActiveGroupActivity submit(String groupCode, String activeCode) throws Exception {
        MainApplication.mCurrentUserInfoUtils.setUserName("hanmeimei");
        Activity host = Host.host();
        ActiveGroupActivity.startActivity(host, 4);
        ActiveGroupActivity screen = Host.launch(host);
        ((EditText) screen.findViewById(R.id.group_number_edittext)).setText(groupCode);
        ((EditText) screen.findViewById(R.id.active_edittext)).setText(activeCode);
        screen.findViewById(R.id.btn_enter).performClick();
        return screen;
    }

    @Test
    public void rightPairActivatesOnceWithTheIndicatorShown() throws Exception {
        final ActiveGroupActivity screen = submit("100013", "XYZ789");
        PopupWindow indicator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(indicator.isShowing());
        // The screen finishes once the reply arrives, and the indicator must be gone by then.
        Host.await(() -> screen.isFinishing());
        assertFalse(indicator.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Object group = shadowOf(screen).getResultIntent().getBundleExtra("bundle").getSerializable("groupUtils");
        assertEquals("{\"ID\":13,\"GroupName\":\"网络实习二班\"}", new Gson().toJson(group));

        // Activating the same pair a second time must be refused with the already-activated toast.
        submit("100013", "XYZ789");
        Host.await(() -> "该群已被激活,不用再次执行激活操作".equals(Host.toast()));
    }

    @Test
    public void emptyFieldsAndAWrongPair() throws Exception {
        submit("", "XYZ789");
        assertEquals("清输入群号", Host.toast());
        submit("100013", "");
        assertEquals("清输入激活码", Host.toast());

        submit("100013", "ABC123");
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("激活失败,请核对激活码和群号是否正确！", shadowOf(dialog).getMessage().toString());
    }
}

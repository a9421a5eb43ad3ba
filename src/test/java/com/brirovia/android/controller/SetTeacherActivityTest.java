/*
 * Follows the choice of an enterprise teacher. After a login, MainActivity opens with an empty
 * company, SetTeacherActivity lists the teachers fetched from the stub server, and picking one and
 * going back uploads it and fills in the company and address. A second login confirms that the
 * server kept the choice.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.android.adapter.SetTeacherAdapter;
import com.brirovia.android.controller.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pick the enterprise teacher from the profile that MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class SetTeacherActivityTest extends ServerTest {

    @Test
    public void chosenTeacherIsUploadedAndShownOnTheProfile() throws Exception {
        logIn("lilei", "123456");
        // The static selection is reset so that a choice from an earlier test does not show as
        // checked.
        SetTeacherAdapter.isSelected = -1;
        Activity host = Host.host();
        MainActivity.startActivityFreeLanding(host);
        MainActivity main = Host.launch(host);
        TextView company = (TextView) main.findViewById(R.id.company_name_textview);
        TextView address = (TextView) main.findViewById(R.id.company_address_textview);
        assertEquals("", company.getText().toString());

        // Started from main, so the screen's result goes back to MainActivity.
        SetTeacherActivity.startActivity(main, 6);
        final SetTeacherActivity screen = Host.launch(main);
        final ListView list = (ListView) screen.findViewById(R.id.set_teacher_listView);
        // The list fills asynchronously; 2 is the number of teachers the stub returns.
        Host.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("赵经理", ((CheckedTextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking row 1 checks it and leaves row 0 unchecked, so only one row is selected.
        shadowOf(list).performItemClick(1);
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("赵经理", MainApplication.mCurrentUserInfoUtils.getEnterpriseTeacherName());
        // Company and address are filled in after the screen finishes, so the test polls the
        // label.
        Host.await(() -> "远航科技".equals(company.getText().toString()));
        assertEquals("深圳市南山区", address.getText().toString());
        assertEquals("深圳市南山区", MainApplication.mCurrentUserInfoUtils.getUserPracticeAddress());
        assertEquals("远航科技", MainApplication.mCurrentUserInfoUtils.getUserCompanyName());

        logIn("lilei", "123456");
        assertEquals("远航科技", MainApplication.mCurrentUserInfoUtils.getUserCompanyName());
    }
}

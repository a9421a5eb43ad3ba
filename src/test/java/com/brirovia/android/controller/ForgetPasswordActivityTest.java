/*
 * Walks the forgotten-password screen from requesting a mailed code to setting a new password,
 * then proves the change by logging in against the stub server. open starts the screen through its
 * own helper from a throwaway host and keeps the controller, so the test can save instance state
 * and read the code the screen generated. The countdown on the code button is followed on the
 * looper clock from 60 seconds down to its end. The second test checks that leaving with back
 * uploads user info edited beforehand, which a later login shows.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirovia.android.controller.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The forgotten password, from the mailed code to the new password and back. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends ServerTest {

    /**
     * Kept so that saveInstanceState can be called to read the generated code.
     */
    private ActivityController<ForgetPasswordActivity> controller;
    private ForgetPasswordActivity screen;

    private void open(String userName) {
        Activity host = Host.host();
        ForgetPasswordActivity.startActivity(host, userName);
        controller = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which is still the previous one if this click showed none.
     */
    private String sure() {
        screen.findViewById(R.id.sure_code_button).performClick();
        return Host.toast();
    }

    @Test
    public void mailedCodeOpensTheNewPasswordWhichThenLogsIn() throws Exception {
        open("");
        final Button codeButton = (Button) screen.findViewById(R.id.code_button);
        // With an empty account the click is refused at once.
        codeButton.performClick();
        assertEquals("请输入帐号", Host.toast());

        type(R.id.username_edittext, "lilei");
        codeButton.performClick();
        Host.await(() -> Host.toast().startsWith("验证码已经发送到"));
        assertEquals("验证码已经发送到：lilei@school.edu.cn邮箱", Host.toast());
        // The countdown starts at 60 seconds and greys the button; one looper second later it
        // shows 59 and the button stays disabled.
        assertEquals("60秒", codeButton.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.gray_down), ((ColorDrawable) codeButton.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The code is six digits and is read only through saved state; the wrong code chosen below
        // always differs from it, so the new-password fields stay hidden.
        String code = saved.getString("authCode");
        assertTrue(code, code.matches("\\d{6}"));
        type(R.id.code_edittext, code.equals("000000") ? "111111" : "000000");
        sure();
        assertEquals(View.GONE, screen.findViewById(R.id.pwd_edittext).getVisibility());
        type(R.id.code_edittext, code);
        sure();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pwd_edittext).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sure_psd_edittext).getVisibility());

        // Checks run in order: empty password, length between 6 and 16 (5 characters fail), empty
        // confirmation, then mismatch, whose toast appends both entries, confirmation first.
        assertEquals("请输入新密码", sure());
        type(R.id.pwd_edittext, "12345");
        assertEquals("密码必须在6-16位之间", sure());
        type(R.id.pwd_edittext, "newpass1");
        assertEquals("请确认密码", sure());
        type(R.id.sure_psd_edittext, "newpass2");
        assertEquals("两次密码输入不一致,请确认newpass2newpass1", sure());
        type(R.id.sure_psd_edittext, "newpass1");
        sure();
        Host.await(() -> "密码修改成功".equals(Host.toast()));

        logIn("lilei", "newpass1");
        assertEquals("李雷", MainApplication.mCurrentUserInfoUtils.getNickName());

        // The remaining 59 looper seconds end the countdown, restoring the label and enabling the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void backUploadsTheEditedUser() throws Exception {
        logIn("lilei", "123456");
        MainApplication.mCurrentUserInfoUtils.setNickName("小雷");
        // The flag marks the edited user as needing upload; after back, the test waits for it to
        // be cleared.
        MainApplication.isUpdateUserInfo = true;
        open("lilei");
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Host.await(() -> !MainApplication.isUpdateUserInfo);

        // A fresh login reads the user back from the server, so the changed nickname shows the
        // upload reached it.
        logIn("lilei", "123456");
        assertEquals("小雷", MainApplication.mCurrentUserInfoUtils.getNickName());
    }
}

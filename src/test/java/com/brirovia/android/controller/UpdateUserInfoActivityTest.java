/*
 * Tests the single-field profile editor. open starts it through its helper with a field type, a
 * fixed title and initial content. save types a value and confirms, then reports either the
 * refusal toast or null when the screen finishes with RESULT_OK, the value in content and the
 * static update flag set. Each field type has its own hint and check, and the sex type swaps the
 * text box for radio buttons. No server is needed, so this class does not extend ServerTest.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.help.enums.AboutMeUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit one profile field, its hint and its checks. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest {

    private UpdateUserInfoActivity open(AboutMeUpdateType type, String content) throws Exception {
        Activity host = Host.host();
        UpdateUserInfoActivity.startActivity(host, type, 7, "标题", content);
        return Host.launch(host);
    }

    /** Types the value, saves, and gives the toast of a refusal or null when it was accepted. */
    private String save(AboutMeUpdateType type, String value) throws Exception {
        // Cleared first so that a set flag can only come from this save.
        MainApplication.isUpdateUserInfo = false;
        UpdateUserInfoActivity screen = open(type, "");
        ((EditText) screen.findViewById(R.id.contents_eidttext)).setText(value);
        screen.findViewById(R.id.btn_enter).performClick();
        // A refused value keeps the screen open and must not mark the user for upload.
        if (!screen.isFinishing()) {
            assertFalse(MainApplication.isUpdateUserInfo);
            return Host.toast();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(value, shadowOf(screen).getResultIntent().getStringExtra("content"));
        assertTrue(MainApplication.isUpdateUserInfo);
        return null;
    }

    @Test
    public void acceptedValueReturnsWithTitleAndHint() throws Exception {
        UpdateUserInfoActivity screen = open(AboutMeUpdateType.ME_INFO_PHONE, "13800000000");
        assertEquals("标题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("输入手机号码", ((TextView) screen.findViewById(R.id.exp_textview)).getText().toString());
        assertEquals("13800000000", ((EditText) screen.findViewById(R.id.contents_eidttext)).getText().toString());
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_PHONE, "13800000000"));
        EditText email = open(AboutMeUpdateType.ME_INFO_EMAIL, "").findViewById(R.id.contents_eidttext);
        // Masking keeps only the class bits, so the email field must be of the text class whatever
        // variation flags it carries.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void checksOfEachField() throws Exception {
        // Empty input is refused before any check of its own field.
        assertEquals("请先输入信息,再提交", save(AboutMeUpdateType.ME_INFO_CLASS, ""));
        // Nicknames and addresses pass at six characters and a seventh is refused.
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_NICKNAME, "张三李四王五"));
        assertEquals("昵称超出限制,请重新输入", save(AboutMeUpdateType.ME_INFO_NICKNAME, "张三李四王五a"));
        // True names must be all Chinese or all Latin letters; a space is accepted, a mix is
        // refused.
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_TRUENAME, "Li Lei"));
        assertEquals("输入的数据只能为纯汉字或者英文,请重新输入", save(AboutMeUpdateType.ME_INFO_TRUENAME, "李Lei"));
        // Student and teacher numbers pass at 10 characters and fail at 11, and student numbers
        // take only letters and digits, so a hyphen is refused.
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_STUDENT_NUMBER, "2014abcd01"));
        assertEquals("学号最大长度为10，请重新输入", save(AboutMeUpdateType.ME_INFO_STUDENT_NUMBER, "2014abcd012"));
        assertEquals("学号只能包含数字及字母,请重新输入", save(AboutMeUpdateType.ME_INFO_STUDENT_NUMBER, "2014-01"));
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_TEACHER_NUMBER, "T000000001"));
        // The teacher number is refused with the same length toast as the student number.
        assertEquals("学号最大长度为10，请重新输入", save(AboutMeUpdateType.ME_INFO_TEACHER_NUMBER, "T0000000001"));
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_ADDRESS, "北京市海淀区"));
        assertEquals("输入地址为6字以内,请重新输入", save(AboutMeUpdateType.ME_INFO_ADDRESS, "北京市海淀区中"));
        // Ten digits are refused as a phone number; the eleven-digit one passed above.
        assertEquals("输入的数据不是手机号,请重新输入", save(AboutMeUpdateType.ME_INFO_PHONE, "1380000000"));
        assertEquals(null, save(AboutMeUpdateType.ME_INFO_EMAIL, "li.lei@school.edu.cn"));
        // An address without a dot after the domain part is refused as an email.
        assertEquals("输入的数据不是邮箱号,请重新输入", save(AboutMeUpdateType.ME_INFO_EMAIL, "li.lei@school"));
    }

    @Test
    public void sexIsChosenByRadioButtons() throws Exception {
        UpdateUserInfoActivity screen = open(AboutMeUpdateType.ME_INFO_SEX, "女");
        assertEquals(View.GONE, screen.findViewById(R.id.contents_eidttext).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radiogroup).getVisibility());
        // The initial content selects the matching radio button.
        assertTrue(((RadioButton) screen.findViewById(R.id.woman_radiobutton)).isChecked());

        ((RadioButton) screen.findViewById(R.id.other_radiobutton)).performClick();
        assertFalse(((RadioButton) screen.findViewById(R.id.woman_radiobutton)).isChecked());
        screen.findViewById(R.id.btn_enter).performClick();
        // The clicked button's value is returned as content, replacing the initial one.
        assertEquals("保密", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }
}

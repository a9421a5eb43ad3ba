/*
 * Robolectric tests that launch each screen hosting a server page through Host and check the URL
 * it loads. They then act as the page by calling the object registered on the WebView as "android"
 * directly, and assert the screen's title, icons, back handling, toasts and result intent. The
 * helpers read the WebView's shadow, idle the main looper before reading anything a page call may
 * have posted, and confirm the page dialog with its positive button. assertCallable checks that
 * each method a test calls would also be reachable from a page on a device. Tests that expect user
 * ids in the URL must call logIn before launching.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.webview.AndroidInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** The screens that host the server's pages and act on the pages' calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ServerTest {

    /**
     * Returns the Robolectric shadow, which records loaded URLs, goBack calls and registered
     * interfaces without running any page script.
     */
    private static ShadowWebView web(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.main_webview));
    }

    /** The interface object the page calls, as ManagerWebSetting registered it. */
    private static AndroidInterface page(Activity screen) {
        // The cast assumes the object registered under "android" is an AndroidInterface; the
        // shadow gives null when nothing was registered under that name.
        return (AndroidInterface) web(screen).getJavascriptInterface("android");
    }

    private static String title(Activity screen) {
        // Page calls may post their title change to the main looper, so pending tasks run first;
        // otherwise the old title could be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void back(Activity screen) {
        screen.findViewById(R.id.btn_back).performClick();
    }

    private static void sureOnPageDialog(Activity screen) {
        // Plays the page asking for a confirm dialog; the positive click runs whatever the screen
        // does on confirm in its current state, which the tests then check.
        page(screen).showDialog("提示", "确定吗？");
        // The first idle lets the dialog show before getLatestDialog reads it; the second runs
        // anything the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(Activity screen, int id) {
        ImageButton button = (ImageButton) screen.findViewById(id);
        // Gives 0 for a button with no drawable, otherwise the drawable's resource id, so tests
        // compare against R.drawable ids and 0 means no icon.
        return button.getDrawable() == null ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void classPageReturnsTheChosenClass() throws Exception {
        Activity host = Host.host();
        ClassActivity.startActivity(host, 8);
        Activity screen = Host.launch(host);
        assertEquals(FinalClass.IP_POST + "/Group/AllClasses", web(screen).getLastLoadedUrl());
        // Checked before the call below, because a direct Java call would also succeed on a method
        // that a real page could not reach.
        assertCallable(screen, "setSchoolOrClass");
        page(screen).setSchoolOrClass(3, "软件一班");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("软件一班", shadowOf(screen).getResultIntent().getStringExtra("content"));
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("id", 0));
    }

    @Test
    public void practiceTeacherPageSetsTheTeacher() throws Exception {
        logIn("lilei", "123456");
        Activity host = Host.host();
        SetTeachingActivity.startActivity(host, 9);
        Activity screen = Host.launch(host);
        // The expected query depends on the data of the user logged in above, so logIn has to come
        // before the launch.
        assertEquals(FinalClass.IP_POST + "/User/AllGroupTeachApp/1?TeacherID=5", web(screen).getLastLoadedUrl());
        assertCallable(screen, "setTeacher");
        page(screen).setTeacher("张老师", 7);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("张老师", shadowOf(screen).getResultIntent().getStringExtra("content"));
        // The chosen teacher also goes into the shared current-user state in MainApplication, not
        // only into the result intent.
        assertEquals(7, MainApplication.mCurrentUserInfoUtils.getTeacherID());
    }

    @Test
    public void anotherUsersProfilePage() throws Exception {
        Activity host = Host.host();
        UserInfoActivity.startActivity(host, "韩梅梅", 2);
        Activity screen = Host.launch(host);
        // The title is the name passed in with 的资料 appended; the id 2 becomes the last path
        // segment.
        assertEquals("韩梅梅的资料", title(screen));
        assertEquals(FinalClass.IP_POST + "/User/TeachSelectStuDetailsApp/2", web(screen).getLastLoadedUrl());
    }

    @Test
    public void groupPageStatesBackAndDelete() throws Exception {
        logIn("lilei", "123456");
        Activity host = Host.host();
        GroupInfoActivity.startActivity(host, 12, 11, 0);
        Activity screen = Host.launch(host);
        assertEquals(FinalClass.IP_POST + "/Group/AddAfterGroupDetailsApp/12?userId=1", web(screen).getLastLoadedUrl());
        assertCallable(screen, "updateActionBar");
        assertEquals("群资料", title(screen));
        // Lets the shadow report page history, so back presses below go to the page instead of
        // finishing at once.
        web(screen).setCanGoBack(true);
        // Index 0 is a placeholder so that titles[state] lines up with the states 1 to 8 sent
        // below.
        String[] titles = {"", "群成员", "详细资料", "编辑成员", "设置管理员", "选择管理员", "设置角色", "添加好友", "选择指导老师"};
        for (int state = 1; state <= 8; state++) {
            page(screen).updateActionBar(state);
            assertEquals(titles[state], title(screen));
        }
        // From state 8, back shows 设置角色; later, confirming in state 5 shows 设置管理员. Each of these
        // is one goBack on the WebView, hence the count of 2. The next back only restores 群资料, and
        // a back from there finishes.
        back(screen);
        assertEquals("设置角色", title(screen));
        page(screen).updateActionBar(5);
        sureOnPageDialog(screen);
        assertEquals("设置管理员", title(screen));
        assertEquals(2, web(screen).getGoBackInvocations());
        back(screen);
        assertEquals("群资料", title(screen));
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());

        // A fresh screen in its first state: the same confirm now ends the screen with the group
        // deleted, returned as groupID 12 with delete true.
        GroupInfoActivity.startActivity(host, 12, 11, 0);
        screen = Host.launch(host);
        sureOnPageDialog(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(12, shadowOf(screen).getResultIntent().getIntExtra("groupID", 0));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("delete", false));
    }

    @Test
    public void discussionGroupIsLeftOnTheServer() throws Exception {
        logIn("lilei", "123456");
        Activity host = Host.host();
        // The last argument 1 selects the discussion-group page. Confirming leaves the group
        // through the server, and the screen finishes only after that answer arrives, hence the
        // wait.
        GroupInfoActivity.startActivity(host, 15, 11, 1);
        final Activity screen = Host.launch(host);
        assertEquals(FinalClass.IP_POST + "/Group/AppGroupChatSet/15?userId=1", web(screen).getLastLoadedUrl());
        assertEquals("讨论组设置", title(screen));
        sureOnPageDialog(screen);
        Host.await(() -> screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("delete", false));
        // Logging in again reads the user's groups from the server; only "12" remaining shows that
        // group 15 no longer lists this user.
        logIn("lilei", "123456");
        assertEquals("12", MainApplication.mCurrentUserInfoUtils.getGroupId());

        // An intent without extras is expected to show the request-error toast and finish at once.
        Activity noType = Robolectric.buildActivity(GroupInfoActivity.class, new Intent(host, GroupInfoActivity.class))
                .setup().get();
        assertEquals("请求错误,请稍候再试", Host.toast());
        assertTrue(noType.isFinishing());
    }

    @Test
    public void groupSearchStatesSendAndApply() throws Exception {
        Activity host = Host.host();
        SelectResultGroupActivity.startActivity(host, "?name=软件");
        Activity screen = Host.launch(host);
        // The query passed in is appended to the page path unchanged, so the caller supplies the
        // leading '?'.
        assertEquals(FinalClass.IP_POST + "/group/SelectResultApp?name=软件", web(screen).getLastLoadedUrl());
        assertCallable(screen, "updateActionBarType", "applySuccess");
        assertEquals("查询结果", title(screen));
        web(screen).setCanGoBack(true);
        page(screen).updateActionBarType(6710888);
        assertEquals("验证信息", title(screen));
        assertEquals(R.drawable.icon_actionbar_cancel, icon(screen, R.id.btn_back));
        assertEquals(R.drawable.icon_actionbar_send, icon(screen, R.id.btn_enter));
        // In this state the enter button runs insertGroup in the page through a javascript: URL,
        // which the shadow records as the last loaded URL.
        screen.findViewById(R.id.btn_enter).performClick();
        assertEquals("javascript:insertGroup(1, \"android\" )", web(screen).getLastLoadedUrl());

        // The first back leaves the send state: the enter icon is cleared (0) and 群资料 shows. The
        // second back returns to 查询结果, and both go through goBack.
        back(screen);
        assertEquals("群资料", title(screen));
        assertEquals(0, icon(screen, R.id.btn_enter));
        back(screen);
        assertEquals("查询结果", title(screen));
        assertEquals(2, web(screen).getGoBackInvocations());

        // Each result shows a toast posted to the looper. A failure leaves the screen open.
        page(screen).applySuccess(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务器繁忙,请稍候再试", Host.toast());
        page(screen).applySuccess(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申请成功,等待管理员处理", Host.toast());
        assertFalse(screen.isFinishing());
        // After a success the screen stays open at first and has finished once 500 ms of looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    /** A device lets a page call only the methods annotated on the interface object's own class; the host does not check. */
    private static void assertCallable(Activity screen, String... calls) {
        for (String call : calls) {
            boolean annotated = false;
            for (Method method : page(screen).getClass().getDeclaredMethods()) {
                // A method counts only when both its name matches and it carries the annotation;
                // |= keeps a match once found.
                annotated |= method.getName().equals(call) && method.isAnnotationPresent(JavascriptInterface.class);
            }
            // The method name is the failure message, so a missing annotation names the call.
            assertTrue(call, annotated);
        }
    }
}

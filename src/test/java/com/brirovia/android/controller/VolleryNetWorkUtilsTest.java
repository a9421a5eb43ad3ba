/*
 * Exercises the app's network singleton against the stub server: GET and POST replies, the loading
 * indicator when two calls are chained, image loading into views with fallback images, multi-file
 * uploads that the server then serves back, and the toast for each failure kind. Listeners are
 * registered after the calls, and results are awaited on the main looper through Host. The error
 * test points the static service base at a closed port, which the next test's startServer sets
 * again.
 */
package com.brirovia.android.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.brirovia.android.controller.views.CircleImageView;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The network calls of VolleryNetWorkUtils against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VolleryNetWorkUtilsTest extends ServerTest {

    private static Bitmap bitmapOf(ImageView view) {
        // Null when the view holds no bitmap drawable yet, so it serves directly as an await
        // condition.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void getRequestReadsTheServiceReply() throws Exception {
        Host.Reply reply = new Host.Reply();
        VolleryNetWorkUtils.getInstence().getStringByGetRequest("GetUserByEnterpriseTeacher", false).registerListener(reply);
        String teachers = reply.await();
        // Only the start of the reply is compared: the first teacher record as the stub returns
        // it.
        assertTrue(teachers, teachers.startsWith("[{\"ID\":3,\"UserNum\":\"E001\",\"UserName\":\"wanggong\",\"NickName\":\"王工\""));
    }

    @Test
    public void aRequestWithoutTheIndicatorLeavesTheShownOneToItsReply() throws Exception {
        Activity host = Host.host();
        // Both orders are tried, with the indicator request first and then second, and the shown
        // indicator must last until the reply comes.
        for (boolean getFirst : new boolean[] {true, false}) {
            // The indicator is attached to the host's window before each pair of requests.
            VolleryNetWorkUtils net = VolleryNetWorkUtils.getInstence().setIndicator(host.getWindow().getDecorView(), host);
            Host.Reply reply = new Host.Reply();
            (getFirst ? net.getStringByGetRequest("NoSuchMethod", true).getStringByPostRequest("NoSuchMethod", null, false)
                    : net.getStringByPostRequest("NoSuchMethod", null, true).getStringByGetRequest("NoSuchMethod", false)).registerListener(reply);
            // The indicator is the application's latest popup; it must show while the requests run
            // and be gone after the reply.
            PopupWindow indicator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(indicator.isShowing());
            reply.await();
            assertFalse(indicator.isShowing());
        }
    }

    @Test
    public void imagesLoadIntoViewsOrShowTheErrorImage() throws Exception {
        final ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        VolleryNetWorkUtils.getInstence().getImageBitMap("/images/zhao.png", image, R.drawable.icon_actionbar_cancel);
        Host.await(() -> bitmapOf(image) != null);
        // The loaded bitmap is 120 pixels wide.
        assertEquals(120, bitmapOf(image).getWidth());

        final ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        VolleryNetWorkUtils.getInstence().getImageBitMap("/images/none.png", missing, R.drawable.icon_actionbar_cancel);
        Host.await(() -> missing.getDrawable() != null);
        // A missing image leaves the error drawable, identified by the resource it was created
        // from.
        assertEquals(R.drawable.icon_actionbar_cancel, shadowOf(missing.getDrawable()).getCreatedFromResId());

        final CircleImageView circle = new CircleImageView(RuntimeEnvironment.getApplication());
        VolleryNetWorkUtils.getInstence().downloadImage("/images/zhao.png", circle, R.drawable.nb_loading_main1,
                R.drawable.icon_actionbar_cancel);
        // The wait ignores a 64-pixel-wide bitmap so that the loading image is skipped, and the
        // downloaded image ends up 60 by 60.
        Host.await(() -> bitmapOf(circle) != null && bitmapOf(circle).getWidth() != 64);
        assertEquals(60, bitmapOf(circle).getWidth());
        assertEquals(60, bitmapOf(circle).getHeight());
    }

    @Test
    public void imagesUploadOneByOneAndAreServedBack() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        File first = new File(dir, "first.png");
        File second = new File(dir, "second.png.cache");
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        // The second file's name ends in .cache, and the table below expects it to be served
        // without that ending.
        Files.write(second.toPath(), "第二张".getBytes("UTF-8"));
        final int[] replies = new int[1];
        // Both paths are passed as one string joined by the separator, and the utility replies
        // once per file.
        VolleryNetWorkUtils.getInstence().registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
            @Override
            public void onSuccessListener(String data) {
                // Each reply of true counts once, so two files give a count of 2.
                replies[0] += HTMLSpirit.delHTMLTag(data).equals("true") ? 1 : 0;
            }

            @Override
            public void onFailerListener() {
            }
        }).uploadImage("UploadImage", first.getPath() + "NAPOLEON_BAI" + second.getPath());
        Host.await(() -> replies[0] == 2);

        for (String[] served : new String[][] {{"first.png", first.getPath()}, {"second.png", second.getPath()}}) {
            // Each file is fetched back from the image base and must match byte for byte.
            try (InputStream in = new URL(FinalClass.IMAGE_IP_PORT + "/images/" + served[0]).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(served[1]).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void errorKindsShowTheirToasts() throws Exception {
        // An unknown method fails and shows the general request-error toast.
        assertEquals("failed", Host.post("NoSuchMethod", new HashMap<String, String>()));
        assertEquals("请求错误,请稍候再试", Host.toast());

        Map<String, String> malformed = new HashMap<String, String>();
        malformed.put("groupID", "15");
        malformed.put("userId", "not a number");
        // A userId that is not a number makes the server fail the call.
        assertEquals("failed", Host.post("ExitChatSet", malformed));
        assertEquals("请求错误,请稍候再试", Host.toast()); // a 5xx shows no toast of its own

        // Opening and then closing a server socket gives a port that nothing listens on, so the
        // connection is refused and the network-error toast shows.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        FinalClass.MAIN_IP_POST = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        assertEquals("failed", Host.post("LoginV2", new HashMap<String, String>()));
        assertEquals("网络链接错误,请查看网络状态", Host.toast());

        // A real timeout would be slow, so the utility's error listener is taken by reflection and
        // given a TimeoutError directly.
        Field errors = VolleryNetWorkUtils.class.getDeclaredField("mErrorListener");
        errors.setAccessible(true);
        ((Response.ErrorListener) errors.get(VolleryNetWorkUtils.getInstence())).onErrorResponse(new TimeoutError());
        assertEquals("服务端未响应,请求超时", Host.toast());
    }
}

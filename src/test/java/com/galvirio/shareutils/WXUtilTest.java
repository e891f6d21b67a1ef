/*
 * Checks WXUtil against the simulated WeChat of WeChatDevice: the extras a share request carries,
 * where its thumbnail comes from and when it is downloaded again, the failure when the thumbnail
 * folder can't be made, and the checks and login with WeChat absent or at two version codes. Each
 * test installs WeChat as it needs, then reads what reached WeChat from the activity's started
 * Intents, looping the main looper while a download runs.
 */
package com.galvirio.shareutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Toast;

import com.galvirio.shareutils.wxapi.WXUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WXUtilTest {
    /**
     * Version code at which supportWXFriend turns true: loginAndChecks gets false one below it and
     * true at it.
     */
    private static final int TIMELINE = 0x21020001;

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The file ShareImageUtil hands its listener for this image URL. */
    private String thumbnailFile(String imageUrl) {
        // An array so the anonymous listener can write into a local.
        String[] name = new String[1];
        ShareImageUtil.getInstance().downloadWebIcon(activity, imageUrl,
                new ShareImageUtil.DownloadLister() {
                    @Override
                    public void finish(String fileName) {
                        name[0] = fileName;
                    }

                    @Override
                    public void error() {
                    }
                });
        // Holds the name only if downloadWebIcon called finish before returning; otherwise this
        // returns null.
        return name[0];
    }

    private static Bitmap thumbnail(Intent request) {
        // Decodes the bytes the stub's setThumbImage wrote as JPEG from the thumbnail Bitmap.
        byte[] data = request.getByteArrayExtra("wx_thumb_data");
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void sharesToChatWithLauncherIcon() throws Exception {
        WeChatDevice.install(activity, TIMELINE);
        new WXUtil(activity).wechatShare(0, "https://example.org/page", "Title", "Text", "");

        Intent request = WeChatDevice.awaitRequest(activity);
        assertEquals("com.tencent.mm", request.getPackage());
        // 2 is the type the stub gives SendMessageToWX requests, and scene 0 follows from flag 0.
        assertEquals(2, request.getIntExtra("wx_type", -1));
        assertEquals(0, request.getIntExtra("wx_scene", -1));
        assertEquals("Title", request.getStringExtra("wx_title"));
        assertEquals("Text", request.getStringExtra("wx_description"));
        assertEquals("https://example.org/page", request.getStringExtra("wx_webpage_url"));
        Bitmap icon = thumbnail(request);
        int centre = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // With an empty imageUrl the centre must be strongly green and weak in red, unlike the red
        // image served in the next test.
        assertTrue(Color.green(centre) > 100 && Color.red(centre) < 80);
    }

    @Test
    public void sharesToTimelineWithDownloadedThumbnailCachedOnDisk() throws Exception {
        // A plain red 64x64 PNG, so one decoded pixel shows whether this image became the
        // thumbnail.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; hits counts each download.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/red.png";
            WeChatDevice.install(activity, TIMELINE);
            WXUtil wxUtil = new WXUtil(activity);

            wxUtil.wechatShare(1, "https://example.org/a", "A", "a", imageUrl);
            // The first share has to download the image, so its request must be awaited.
            Intent request = WeChatDevice.awaitRequest(activity);
            assertEquals(1, request.getIntExtra("wx_scene", -1));
            int centre = thumbnail(request).getPixel(4, 4);
            // Red above 200 and green under 60 leave room for JPEG loss.
            assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);

            wxUtil.wechatShare(1, "https://example.org/b", "B", "b", imageUrl);
            // Read without waiting: with the thumbnail already on disk, the request must start
            // within the call, and the server sees no second download.
            assertEquals("B", shadowOf(activity).getNextStartedActivity().getStringExtra("wx_title"));
            assertEquals(1, hits.get());

            // Overwrites the cached thumbnail with bytes that don't decode as an image.
            try (FileOutputStream out = new FileOutputStream(thumbnailFile(imageUrl))) {
                out.write("not an image".getBytes());
            }
            wxUtil.wechatShare(1, "https://example.org/c", "C", "c", imageUrl);
            assertEquals("C", WeChatDevice.awaitRequest(activity).getStringExtra("wx_title"));
            // The unreadable file must be replaced by a fresh download, so hits goes from 1 to 2.
            assertEquals(2, hits.get());
        } finally {
            // Stops the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void thumbnailFolderThatCannotBeMadeFailsTheShareOnce() throws Exception {
        // Finds the thumbnail folder as the parent of the file named for an empty URL.
        File folder = new File(thumbnailFile("")).getParentFile();
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
        // A plain file now sits where the folder goes, so the folder can't be created.
        assertTrue(folder.createNewFile());
        try {
            WeChatDevice.install(activity, TIMELINE);
            new WXUtil(activity).wechatShare(0, "https://example.org/page", "Title", "Text", "");

            assertEquals("分享失败，图片下载出错", ShadowToast.getTextOfLatestToast());
            // Exactly two toasts in all, with the download error last, and no request reaches
            // WeChat.
            assertEquals(2, ShadowToast.shownToastCount());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Removes the plain file that blocked the folder.
            folder.delete();
        }
    }

    @Test
    public void loginAndChecks() {
        WXUtil absent = new WXUtil(activity);
        // With no WeChat package installed, nothing is supported, share and login only show
        // toasts, and nothing is started.
        assertFalse(absent.supportWXShare());
        absent.wechatShare(0, "https://example.org/page", "Title", "Text", "");
        assertEquals("您还未安装微信客户端，无法进行微信分享", ShadowToast.getTextOfLatestToast());
        absent.wxLogin();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One below TIMELINE, which is enough for supportWXShare but not for supportWXFriend.
        WeChatDevice.install(activity, TIMELINE - 1);
        WXUtil wxUtil = new WXUtil(activity);
        assertTrue(wxUtil.supportWXShare());
        assertFalse(wxUtil.supportWXFriend());
        wxUtil.wxLogin();
        Intent auth = shadowOf(activity).getNextStartedActivity();
        // Type 1 is the stub's SendAuth request, carrying the scope and state from ShareActivity.
        assertEquals(1, auth.getIntExtra("wx_type", -1));
        assertEquals(ShareActivity.WXSCOPE, auth.getStringExtra("wx_scope"));
        assertEquals(ShareActivity.WXSTATE, auth.getStringExtra("wx_state"));
        wxUtil.startWeixin();
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());

        WeChatDevice.install(activity, TIMELINE);
        assertTrue(new WXUtil(activity).supportWXFriend());

        // A null type gives only digits; a given type is put before the digits.
        assertTrue(wxUtil.buildTransaction(null).matches("\\d+"));
        assertTrue(wxUtil.buildTransaction("webpage").matches("webpage\\d+"));

        ToastUtil.showToastShort(activity, "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtil.showToastLong(activity, "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}

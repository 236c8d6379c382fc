/*
 * Tests the WeChat login chain in VXUtils and its bitmap helpers. The login test points
 * VXUtils.WX_API_BASE at a local WeChat-like server and runs getAccess_token three times: with a
 * failing base, an empty code and a valid code. It waits for the asynchronous chain and expects
 * one wxLoginCallback carrying the user's openid. The bitmap test serves a noise PNG over a
 * loopback HTTP server. It checks the download, then checks zoomImage, isOverSize and imageZoom
 * against sizes from the same encoders.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import weixin.WeChatWebApi;

@RunWith(RobolectricTestRunner.class)
public class VXUtilsTest {

    private static List<String> loginCallbacks() {
        return ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).stream().map(item -> item.msg)
                .filter(script -> script.startsWith("wxLoginCallback(")).collect(Collectors.toList());
    }

    /** The JSON inside wxLoginCallback('...'), with the JS string escapes undone. */
    private static JSONObject user(String callback) throws Exception {
        // Strips the 17-character prefix wxLoginCallback(' and the 2-character suffix ').
        String literal = callback.substring("wxLoginCallback('".length(), callback.length() - "')".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            // A backslash is skipped by pre-incrementing i, so the character after it is kept as
            // is. A backslash then a quote gives the quote; two backslashes give one.
            json.append(literal.charAt(literal.charAt(i) == '\\' ? ++i : i));
        }
        return new JSONObject(json.toString());
    }

    @Test
    public void loginCodeReachesJsAsItsUserAndFailuresSendNothing() throws Exception {
        // The base URL is a shared static, so it is saved here and restored in finally for later
        // tests.
        String apiBase = VXUtils.WX_API_BASE;
        try (WeChatWebApi api = new WeChatWebApi(VXUtils.WX_APPID, VXUtils.WX_SECRET)) {
            Robolectric.buildActivity(AppActivity.class).setup();
            // A failed request and an invalid code end the chain without a callback.
            VXUtils.WX_API_BASE = api.baseUrl() + "/missing";
            VXUtils.getAccess_token("code-7");
            VXUtils.WX_API_BASE = api.baseUrl();
            // The server answers an empty code with errcode 40029, so no user comes back.
            VXUtils.getAccess_token("");
            VXUtils.getAccess_token("code-7");

            // Idles the main looper in 20 ms steps until a callback appears or 10 s pass.
            long deadline = System.currentTimeMillis() + 10_000;
            while (loginCallbacks().isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The extra wait gives a stray callback from the failing calls time to arrive before
            // the count is checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            // The server derives the openid from app id and code, so asking again with code-7
            // gives the openid to compare.
            String token = new String(new URL(api.baseUrl() + "/sns/oauth2/access_token?appid=" + VXUtils.WX_APPID
                    + "&secret=" + VXUtils.WX_SECRET + "&code=code-7&grant_type=authorization_code")
                    .openStream().readAllBytes(), StandardCharsets.UTF_8);
            List<String> callbacks = loginCallbacks();
            assertEquals(1, callbacks.size());
            JSONObject user = user(callbacks.get(0));
            assertEquals(new JSONObject(token).getString("openid"), user.getString("openid"));
            assertTrue(user.getString("headimgurl").startsWith("chuxing://"));
        } finally {
            VXUtils.WX_API_BASE = apiBase;
        }
    }

    private static Bitmap noise(int width, int height) {
        // A fixed seed makes the pixels, and so every compressed size, repeat on each run. Random
        // pixels barely compress, so the PNG is large enough to measure in kilobytes.
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The top byte sets full alpha; the random value fills the 24 colour bits.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int compressedSize(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.size();
    }

    @Test
    public void bitmapHelpersDownloadMeasureAndZoom() throws Exception {
        Bitmap image = noise(300, 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back from the server's address below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap downloaded = VXUtils.netToLoacalBitmap(base + "/image.png");
            assertEquals(300, downloaded.getWidth());
            assertEquals(200, downloaded.getHeight());
            assertNull(VXUtils.netToLoacalBitmap(base + "/missing.png"));
        } finally {
            server.stop(0);
        }

        Bitmap zoomed = VXUtils.zoomImage(image, 120, 45);
        assertEquals(120, zoomed.getWidth());
        assertEquals(45, zoomed.getHeight());

        // Over the limit only when the PNG's whole kilobytes are strictly more than maxKB.
        int kb = png.size() / 1024;
        assertTrue(VXUtils.isOverSize(image, kb - 1));
        assertTrue(!VXUtils.isOverSize(image, kb));

        // imageZoom divides each side by the square root of the JPEG's size in 128 KB units, and the height by 0.8 more.
        Bitmap large = noise(600, 600);
        // If the JPEG were 512 KB, scale would be 4, so the result would be 600 / 2 = 300 px wide
        // and 240 px high. The 1 px tolerance covers rounding.
        double scale = compressedSize(large, Bitmap.CompressFormat.JPEG) / 1024.0 / 128.0;
        Bitmap small = VXUtils.imageZoom(large);
        assertEquals(Math.round(600 / Math.sqrt(scale)), small.getWidth(), 1);
        assertEquals(Math.round(600 / Math.sqrt(scale) * 0.8), small.getHeight(), 1);
    }
}

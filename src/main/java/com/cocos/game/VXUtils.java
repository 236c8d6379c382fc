/*
 * Runs the WeChat login flow and provides some bitmap helpers for AppActivity. WX_Registe stores
 * the activity and registers an IWXAPI on it. getAccess_token exchanges a login code for tokens on
 * a background thread, and deal_access_token_data parses them on the UI thread and calls
 * getUserInfo. deal_user_info_data parses that response and hands it to the game through
 * call_wxLoginCallback. The tokens and user data live in static fields shared by these steps, so
 * only the latest login is held. The image methods stand apart from this flow and download,
 * measure and rescale bitmaps.
 */
package com.cocos.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VXUtils {

    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_SECRET = "YOUR_WX_SECRET";
    public static String WX_API_BASE = "https://api.weixin.qq.com";

    /**
     * WX_Registe must set this before getAccess_token is called, because both parse steps post to
     * this activity's UI thread.
     */
    public static AppActivity app;
    private static String access_token;
    private static String openid;
    private static String nickname;
    private static String headimgurl;
    private static String refresh_token;
    private static String expires_in;
    private static String userJsonStr;
    private static String unionid;

    public static void WX_Registe(AppActivity app) {
        VXUtils.app = app;
        app.iwxapi = WXAPIFactory.createWXAPI(app, WX_APPID, true);
        app.iwxapi.registerApp(WX_APPID);
    }

    /**
     * This reads userJsonStr, so it needs deal_user_info_data to have stored that first. The
     * escape order matters: backslashes are doubled before quotes are escaped, so the new
     * backslashes are not doubled again. For example, a'b becomes a\'b.
     */
    public static void call_wxLoginCallback() {
        CocosHelper.runOnGameThread(() -> {
            // 转义反斜杠和单引号，使数据能安全放入 JS 单引号字符串
            String escaped = userJsonStr.replace("\\", "\\\\").replace("'", "\\'");
            CocosJavascriptJavaBridge.evalString("wxLoginCallback('" + escaped + "')");
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the c bytes that each read
     * filled.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[1024];
        int c;
        while ((c = in.read(bytes)) != -1) {
            out.write(bytes, 0, c);
        }
    }

    public static void deal_access_token_data(String json) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getString throws if any of these four keys is missing. The catch then ends
                    // the flow before getUserInfo, so wxLoginCallback is never reached.
                    openid = jsonObject.getString("openid").trim();
                    access_token = jsonObject.getString("access_token").trim();
                    refresh_token = jsonObject.getString("refresh_token").trim();
                    expires_in = jsonObject.getString("expires_in").trim();

                    // This call is made on the UI thread, but getUserInfo starts its own thread
                    // for the request.
                    VXUtils.getUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void deal_user_info_data(String json) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.d("deal_user_info_data", jsonObject.toString());

                    userJsonStr = jsonObject.toString().replaceAll("https", "chuxing");
                    // userJsonStr is already stored at this point, but a missing unionid throws
                    // here and skips the callback.
                    unionid = jsonObject.getString("unionid");
                    Log.d("userJsonStr----", userJsonStr);
                    call_wxLoginCallback();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Requires WX_Registe to have run, because the request is tagged with VXUtils.app and the
     * parse step posts to its UI thread.
     */
    public static void getAccess_token(String code) {
        //拼接 URL
        String url = WX_API_BASE + "/sns/oauth2/access_token?appid=" + WX_APPID +
                "&secret=" + WX_SECRET +
                "&code=" + code +
                "&grant_type=authorization_code";

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();//创建实例对象
                Request.Builder builder = new Request.Builder(); //Builder 模式构造Request 对象
                builder.get();
                builder.tag(VXUtils.app);
                builder.url(url);
                Request request = builder.build();
                //发送请求
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status closes the response and throws into the catch below. The
                    // flow then ends with only a stack trace, and the game is never told.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    // string() reads the whole body and closes it, so a successful response needs
                    // no separate close.
                    String json = response.body().string(); //获取返回的json 格式字符串数据
                    //拿到json 格式的数据之后就可以解析里面各个字段的值
                    deal_access_token_data(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start(); //注意这里必须要起一个子线程，因为发送网络请求不能在主线程进行，否则会报错。
    }

    /**
     * This is the second request of the login flow. deal_access_token_data feeds it the stored
     * token and openid, and it handles failures the same way getAccess_token does.
     */
    public static void getUserInfo(String token, String openID) {
        //拼接 URL
        String url = WX_API_BASE + "/sns/userinfo?access_token=" + token + "&openid=" + openID;

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();//创建实例对象
                Request.Builder builder = new Request.Builder();//Builder 模式构造Request 对象
                builder.get();
                builder.tag(VXUtils.app);
                builder.url(url);
                Request request = builder.build();
                //发送请求
                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    String json = response.body().string(); //获取返回的json 格式字符串数据
                    //拿到json 格式的数据之后就可以解析里面各个字段的值
                    deal_user_info_data(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start(); //注意这里必须要起一个子线程，因为发送网络请求不能在主线程进行，否则会报错。
    }

    /**
     * Rescales toward about 128 KB of JPEG. The size is measured at quality 100, and scale is that
     * size in units of 128 KB. Both sides are divided by the square root of scale, so the area
     * shrinks by a factor of scale, and the height is also multiplied by 0.8. For example, 512 KB
     * gives a scale of 4, so a 1000 x 800 bitmap becomes 500 x 320. Below 128 KB the scale is
     * under 1, so the bitmap is enlarged.
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int size = baos.toByteArray().length;
        // 以 128KB 为基准的体积倍数
        double scale = size / 1024.0 / 128.0;
        return zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(scale), (bitmap.getHeight() / Math.sqrt(scale)) * 0.8);
    }

    /**
     * Measures the lossless PNG encoding, and integer division floors it to whole KB. With maxKB
     * 1, a 2047-byte result counts as 1 KB and is not over, while 2048 bytes counts as 2 KB and
     * is.
     */
    public static boolean isOverSize(Bitmap bitmap, int maxKB) {
        //压缩Bitmap到outputStream中
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        //这里转为KB
        if ((outputStream.toByteArray().length / 1024) > maxKB) {
            return true;
        }
        return false;

    }

    //把网络图片转换为本地bitmap
    public static Bitmap netToLoacalBitmap(String url) {

        Bitmap bitmap = null;
        // try-with-resources closes the network stream. The result stays null on any IOException,
        // and decodeByteArray also returns null when the bytes are not an image.
        try (BufferedInputStream bis = new BufferedInputStream(new URL(url).openStream(), 1024)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // bos holds up to 1024 bytes before passing them to baos, so it must be flushed before
            // baos is read, or the end of the image would be lost.
            BufferedOutputStream bos = new BufferedOutputStream(baos, 1024);
            //将文件拷贝到缓存
            copy(bis, bos);
            //刷新
            bos.flush();
            //将流转位图
            byte[] bmpBytes = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each scale factor is the target size over the current size; for example, going from 1000 to
     * 500 wide gives 0.5. createBitmap applies the matrix to the whole bitmap with filtering, so
     * the output size comes from the matrix, not from the width and height arguments.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}

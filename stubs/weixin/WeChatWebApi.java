package weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the WeChat web API, the sign-in service that VXUtils asks for a user's token and
 * info. It listens on a free port of 127.0.0.1 and accepts one app id and secret. Everything
 * follows from the request: each code is its own user, and a token that it issued gives that user.
 */
public class WeChatWebApi implements AutoCloseable {

    private final String appId;
    private final String secret;
    private final HttpServer server;
    private final Map<String, JSONObject> userByToken = new ConcurrentHashMap<>();

    public WeChatWebApi(String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> answer(exchange, true));
        server.createContext("/sns/userinfo", exchange -> answer(exchange, false));
        server.start();
    }

    /** The address to use in place of the real API's. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean accessToken) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] body;
        try {
            body = (accessToken ? accessToken(query) : userInfo(query)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject accessToken(Map<String, String> query) throws JSONException {
        if (!appId.equals(query.get("appid"))) {
            return error(40013, "invalid appid");
        }
        if (!secret.equals(query.get("secret"))) {
            return error(40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(query.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String code = query.getOrDefault("code", "");
        if (code.isEmpty()) {
            return error(40029, "invalid code");
        }
        // Any non-empty code is accepted, and it can be used again, giving the same openid and
        // token each time. WeChat differs: there a code works once.
        String openid = "o" + digest(appId + "/" + code);
        String token = "t" + digest("access/" + openid);
        JSONObject user = new JSONObject()
                .put("openid", openid)
                .put("nickname", "user_" + openid.substring(1, 9))
                .put("headimgurl", "https://headimg.invalid/" + openid + "/132")
                .put("unionid", "u" + digest(code));
        // Issued tokens are kept for the server's whole life and never expire, although the reply
        // says expires_in 7200; WeChat rejects a token once that time has passed.
        userByToken.put(token, user);
        return new JSONObject()
                .put("access_token", token)
                .put("expires_in", 7200)
                .put("refresh_token", "r" + digest("refresh/" + openid))
                .put("openid", openid);
    }

    private JSONObject userInfo(Map<String, String> query) throws JSONException {
        JSONObject user = userByToken.get(query.getOrDefault("access_token", ""));
        if (user == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!user.getString("openid").equals(query.get("openid"))) {
            return error(40003, "invalid openid");
        }
        return user;
    }

    private static JSONObject error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
    }

    private static String digest(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}

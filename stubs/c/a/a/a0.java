package c.a.a;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the HTTP response under its shortened name: V() is true on success, close()
 * releases it and i() gives its body, whose V() reads the text. It hands on to OkHttp's Response.
 */
public class a0 {

    private final Response response;

    a0(Response response) {
        this.response = response;
    }

    public boolean V() {
        return response.isSuccessful();
    }

    public void close() {
        response.close();
    }

    public Body i() {
        return new Body(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }

    public static class Body {

        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String V() throws IOException {
            return body.string();
        }
    }
}

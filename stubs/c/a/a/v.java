package c.a.a;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the HTTP client that VXUtils calls under shortened names: v is the client, and
 * r(request) gives a call whose execute() gives the response. It hands on to OkHttp.
 */
public class v {

    private final OkHttpClient client = new OkHttpClient();

    public Call r(y request) {
        okhttp3.Call call = client.newCall(request.request);
        return () -> new a0(call.execute());
    }

    public interface Call {
        a0 execute() throws IOException;
    }
}

package c.a.a;

import okhttp3.Request;

/**
 * Stand-in for the HTTP request under its shortened name, built by y.a_2: c() asks for GET, i(tag)
 * tags it, j(url) sets its address and b() builds it. It hands on to OkHttp's Request.
 */
public class y {

    final Request request;

    y(Request request) {
        this.request = request;
    }

    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 c() {
            builder.get();
            return this;
        }

        public a_2 i(Object tag) {
            builder.tag(tag);
            return this;
        }

        public a_2 j(String url) {
            builder.url(url);
            return this;
        }

        public y b() {
            return new y(builder.build());
        }
    }
}

// Stand-in for the okhttputils library: a form POST on OkHttp 2.x, answered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Collects the url and the form fields; build() gives the call to execute. */
    public static class PostFormBuilder {
        private String url;
        private Map<String, String> params;

        public PostFormBuilder url(String url) { this.url = url; return this; }
        public PostFormBuilder params(Map<String, String> params) { this.params = params; return this; }
        public PostFormBuilder build() { return this; }

        public void execute(final StringCallback callback) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            }
            final Request request = new Request.Builder().url(url).post(form.build()).build();
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Request req, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() { callback.onError(req, e); }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    String body = null;
                    IOException error = null;
                    try {
                        if (response.isSuccessful()) body = response.body().string();
                        else {
                            response.body().close();
                            error = new IOException("HTTP " + response.code());
                        }
                    } catch (IOException e) {
                        error = e;
                    }
                    if (error != null) {
                        onFailure(request, error);
                        return;
                    }
                    final String text = body;
                    main.post(new Runnable() {
                        @Override
                        public void run() { callback.onResponse(text); }
                    });
                }
            });
        }
    }
}

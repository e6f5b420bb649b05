/*
 * All requests share one OkHttpClient with a 10-second connect timeout and a 20-second read
 * timeout. Every response goes through Answer, which closes it, sends a successful body to cb and
 * sends failures to fail. The enqueued forms return at once and call back on OkHttp's threads;
 * getRequestSync executes on the caller's thread and feeds Answer the same way. GET signing
 * rewrites the query through sign, while POST applies Util.getSign to the map before it is
 * encoded.
 */
package com.md.opsm.util;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP for the framework. getRequest / getRequestSync / postRequest sign their parameters for the
 * game server (Util.getSignParam, Util.getSign); the NoSign forms send them as given. The body
 * reaches cb as text; a failure (no answer, or an HTTP error) reaches error with its message, or
 * the log when there is no error callback.
 */
public class OkHttpUtil {
    /**
     * A single client, so every call shares one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static void getRequest(String url, CustomCallback cb) {
        getRequest(url, cb, null);
    }

    public static void getRequest(String url, CustomCallback cb, CustomCallback error) {
        getRequestNoSign(sign(url), cb, error);
    }

    public static void getRequestNoSign(String url, CustomCallback cb, CustomCallback error) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Answer(cb, error));
    }

    /** Blocks the calling thread until the answer has been handed on. */
    public static void getRequestSync(String url, CustomCallback cb, CustomCallback error) {
        Answer answer = new Answer(cb, error);
        Call call = client.newCall(new Request.Builder().url(sign(url)).build());
        try {
            // onResponse logs callback exceptions itself, so only an IOException from execute or
            // from reading the body reaches onFailure here.
            answer.onResponse(call, call.execute());
        } catch (IOException e) {
            answer.onFailure(call, e);
        }
    }

    public static void postRequest(String url, Map<String, String> params, CustomCallback cb) {
        // Runs before the form body is built from params; its return value is not used.
        Util.getSign(params);
        postRequestNoSign(url, params, cb, null);
    }

    public static void postRequestNoSign(String url, Map<String, String> params, CustomCallback cb, CustomCallback error) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields are encoded in the map's iteration order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Answer(cb, error));
    }

    private static String sign(String url) {
        // For /game/info.do?gameid=7 the path stays /game/info.do and getSignParam gets gameid=7.
        // Without a '?' it gets an empty string, and the result always has exactly one '?' before
        // what getSignParam returns.
        int q = url.indexOf('?');
        try {
            return url.substring(0, q < 0 ? url.length() : q) + "?" + Util.getSignParam(q < 0 ? "" : url.substring(q + 1));
        } catch (IOException e) {
            // Rethrown unchecked, so a signing failure reaches the caller of getRequest instead of
            // the error callback.
            throw new IllegalArgumentException(e);
        }
    }

    private static class Answer implements Callback {
        private final CustomCallback cb;
        private final CustomCallback error;

        Answer(CustomCallback cb, CustomCallback error) {
            this.cb = cb;
            this.error = error;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // String.valueOf turns a null exception message into the text null.
            fail(call, String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // try-with-resources closes the response and its body on every path.
            try (Response r = response) {
                if (!r.isSuccessful()) {
                    // A non-2xx status, such as HTTP 404, goes to fail, and cb is not called.
                    fail(call, "HTTP " + r.code());
                    return;
                }
                // Reads the whole body into memory; an IOException here propagates out of
                // onResponse.
                String text = r.body().string();
                try {
                    cb.callback(text);
                } catch (Exception e) {
                    // An exception thrown by cb is only logged with the url and is not passed to
                    // error.
                    Log.e("DML", "callback of " + call.request().url(), e);
                }
            }
        }

        private void fail(Call call, String message) {
            Log.e("DML", "request failed: " + call.request().url() + " " + message);
            // Without an error callback the failure is only logged.
            if (error != null) {
                try {
                    error.callback(message);
                } catch (Exception e) {
                    Log.e("DML", "error callback of " + call.request().url(), e);
                }
            }
        }
    }
}

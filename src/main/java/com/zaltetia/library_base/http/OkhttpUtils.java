/*
 * Sends GET or form POST requests through one shared OkHttpClient and hands each outcome to an
 * AbsBaseCallback. get() or post() gives a RequestBuilder; the caller sets url, adds any params,
 * then calls execute. execute calls onStart and queues the call on OkHttp's threads. When the call
 * ends, deliver posts the result to the main looper, where onResponse or onError runs, followed by
 * onFinish.
 */
package com.zaltetia.library_base.http;

import android.os.Handler;
import android.os.Looper;

import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous requests on one OkHttpClient; every callback runs on the main thread.
 */
public class OkhttpUtils {
    /**
     * Made lazily under the class lock, so every caller shares one client and one main-thread
     * handler.
     */
    private static OkhttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkhttpUtils getInstance() {
        if (instance == null) {
            instance = new OkhttpUtils();
        }
        return instance;
    }

    /**
     * Params added with addParam only go into a post() body; a get() request sends just the
     * address.
     */
    public RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public class RequestBuilder {
        private final boolean post;
        private final FormBody.Builder form = new FormBody.Builder();
        private String url;

        private RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A form field of the post() body; a null value is sent empty.
         */
        public RequestBuilder addParam(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public void execute(final AbsBaseCallback callback) {
            // onStart runs at once, on the thread that calls execute, before the request is
            // queued.
            callback.onStart();
            Request.Builder request = new Request.Builder().url(url);
            if (post) {
                request.post(form.build());
            }
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is read before the status is checked; the finally block closes
                        // the response on every path.
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            deliver(callback, body, null);
                        } else {
                            // A non-2xx answer, such as 404, reaches onError as "HTTP 404", and
                            // its body is not passed on.
                            deliver(callback, null, new IOException("HTTP " + response.code()));
                        }
                    } catch (IOException e) {
                        deliver(callback, null, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Posting to the main looper's handler runs onResponse or onError, then onFinish, together on
     * the main thread; onFinish follows either one.
     */
    private void deliver(final AbsBaseCallback callback, final String body, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onResponse(body);
                } else {
                    callback.onError(error);
                }
                callback.onFinish();
            }
        });
    }
}

package com.zaltetia.library_base.http.callback;

/**
 * What OkhttpUtils hands a request's outcome to, always on the main thread: onStart before the
 * request, then onResponse or onError, then onFinish.
 */
public abstract class AbsBaseCallback {

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * The body of an answer with a 2xx status.
     */
    public abstract void onResponse(String body);

    /**
     * The request failed, or was answered with another status.
     */
    public abstract void onError(Exception e);
}

/*
 * An OkHttp interceptor that logs one debug line before handing the request down the chain and one
 * after. It logs a different after-line when the call fails, and both lines use the same tag.
 */
package com.jalvovex.florasaini.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the response code and time taken.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            // Nanoseconds are cut down to whole milliseconds: 2,499,999 ns logs as 2 ms.
            long ms = (System.nanoTime() - start) / 1000000L;
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + " ms)");
            return response;
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
            // The exception is rethrown, so the caller still sees the failure; the logging does
            // not swallow it.
            throw e;
        }
    }
}

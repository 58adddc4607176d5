/*
 * Starts at Level.NONE, so nothing is logged and the request just passes on until
 * setPrintLevel(BASIC) is called. At BASIC it logs before and after chain.proceed and times the
 * call with System.nanoTime.
 */
package com.weldatia.yuecoolchat.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request under the given tag: at BASIC, the method and URL, then the reply code and
 * the time it took.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC
    }

    private final String tag;
    private Level printLevel = Level.NONE;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED: " + e);
            // Rethrown after logging so the caller still gets the failure.
            throw e;
        }
        // Converts nanoseconds to whole milliseconds, rounding down: 2,499,999 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(tag, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}

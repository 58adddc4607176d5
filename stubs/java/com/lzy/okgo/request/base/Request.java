// Stand-in for OkGo (com.lzy.okgo.request.base.Request): a request being built, then sent.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Collects url, tag and parameters; execute sends it through OkGo's OkHttpClient. A call that
 * fails to connect is sent again up to the retry count; a cancelled call only reports onFinish.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected int retryCount;
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** How many times this request is sent again when it fails to connect. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        // A negative count is clamped to 0 in this stub, while OkGo's retryCount throws an
        // IllegalArgumentException for it.
        this.retryCount = Math.max(0, retryCount);
        return (R) this;
    }

    /** Adds a parameter; it replaces earlier values of the key unless isReplace is false. */
    protected void addParam(String key, String value, boolean... isReplace) {
        if (key == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParams.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value == null ? "" : value);
    }

    /** The OkHttp request this builder describes. */
    protected abstract okhttp3.Request generateRequest();

    /** Sends the request; the callback hears of it on the main thread. */
    @SuppressWarnings("unchecked")
    public void execute(AbsCallback<?> callback) {
        run((AbsCallback<T>) callback);
    }

    private void run(final AbsCallback<T> callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        final OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        onMain(main, new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            deliverError(main, callback, e, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            private int attempts;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } else if (attempts < retryCount) {
                    // This stub resends after any failure that is not a cancel, while OkGo resends
                    // only after a SocketTimeoutException.
                    attempts++;
                    call.clone().enqueue(this);
                } else {
                    deliverError(main, callback, e, null);
                }
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(main, callback, new IOException("HTTP " + response.code()), response);
                    return;
                }
                final T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliverError(main, callback, t, response);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(Response.success(body, response));
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler main, final AbsCallback<T> callback, final Throwable t,
                                         final okhttp3.Response response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(t, response));
                callback.onFinish();
            }
        });
    }

    private static void onMain(Handler main, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }
}

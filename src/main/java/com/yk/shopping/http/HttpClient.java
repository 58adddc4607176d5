/*
 * Wraps OkGo behind one shared instance. init builds a single OkHttpClient with OkGo's default
 * timeouts, an in-memory cookie store, connection retry, logging, common JSON headers and an
 * HttpCacheInterceptor network interceptor, then hands it to OkGo. The get and post helpers prefix
 * paths with host + "/wx/" and tag each request so cancel can match it by that tag. init has to
 * run first, since it sets both the base URL and the client that cancel uses.
 */
package com.yk.shopping.http;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yk.shopping.http.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * Page size sent as "pageSize" by postPage and getPage.
     */
    private static final int PAGE_NUM = 20;
    /**
     * The OkGo default, so connect, read and write each use the library's standard timeout.
     */
    private static final long TIMEOUT = OkGo.DEFAULT_MILLISECONDS;

    private OkHttpClient mOkHttpClient;
    private String mUrl;

    private HttpClient() {
    }

    private static HttpClient sInstance;

    /**
     * Double-checked creation: the lock is taken only while the first check finds no instance yet.
     */
    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public void init(final Application app, final String host) {
        // Example: host "H" gives mUrl "H/wx/", so get("goods/list", t) requests
        // "H/wx/goods/list".
        this.mUrl = host + "/wx/";
        Utils.init(app);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 全局的连接超时时间
        builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        // 全局的读取超时时间
        builder.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        // 全局的写入超时时间
        builder.writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        builder.retryOnConnectionFailure(true);

        //使用自定义的日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("http");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);
        // 添加公共请求头
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Every request through this client gets a referer equal to the host, plus JSON
                // content-type and accept headers.
                Request request = chain.request().newBuilder().
                        addHeader("referer", host).
                        addHeader("Content-Type", "application/json").
                        addHeader("Accept", "application/json").
                        build();

                return chain.proceed(request);
            }
        };
        builder.addInterceptor(interceptor);

        builder.addNetworkInterceptor(new HttpCacheInterceptor());

        mOkHttpClient = builder.build();
        // Requests built by the helpers below run on this client, so they get the timeouts,
        // cookies and interceptors set above.
        OkGo.getInstance().init(app).setOkHttpClient(mOkHttpClient);
    }

    public GetRequest<JSONObject> get(String url, String tag) {
        return (GetRequest<JSONObject>) OkGo.<JSONObject>get(mUrl + url)
                .tag(tag);
    }

    public PostRequest<JSONObject> post(String url, String tag) {
        return (PostRequest<JSONObject>) OkGo.<JSONObject>post(mUrl + url)
                .tag(tag);
    }

    public PostRequest<JSONObject> postPage(String url, String tag, int pages) {
        // Page numbers of 0 or below are sent as 1; getPage sends its value unchanged.
        pages = pages <= 0 ? 1 : pages;
        return (PostRequest<JSONObject>) OkGo.<JSONObject>post(mUrl + url)
                .params("pageSize", PAGE_NUM)
                .params("pageNum", pages)
                .tag(tag);
    }

    public GetRequest<JSONObject> getPage(String url, String tag, int pages) {
        return (GetRequest<JSONObject>) OkGo.<JSONObject>get(mUrl + url)
                .params("pageSize", PAGE_NUM)
                .params("pageNum", pages)
                .tag(tag);
    }

    public PostRequest<JSONObject> postIM(String url, String tag) {
        // The url is used as given, without the mUrl prefix.
        return (PostRequest<JSONObject>) OkGo.<JSONObject>post(url)
                .tag(tag);
    }

    public GetRequest<JSONObject> getIM(String url, String tag) {
        return (GetRequest<JSONObject>) OkGo.<JSONObject>get(url)
                .tag(tag);
    }

    public void cancel(String tag) {
        // Cancels the calls on the client built in init whose tag matches.
        OkGo.cancelTag(mOkHttpClient, tag);
    }
}

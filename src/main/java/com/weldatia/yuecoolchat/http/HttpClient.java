/*
 * A lazily created singleton that, once init has run, configures one OkHttpClient and installs it
 * into OkGo. The request builders then prefix paths with the base URL and tag each request, so
 * cancel can abort every request sharing that tag. Before init runs, mUrl is null and
 * concatenation produces URLs starting with "null".
 */
package com.weldatia.yuecoolchat.http;

import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.weldatia.yuecoolchat.http.utils.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;

public class HttpClient {

    private static final int PAGE_NUM = 20;

    private static HttpClient sInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Milliseconds, so connect, read and write each time out after 10 seconds.
     */
    private static final int TIMEOUT = 10000;
    private String mUrl;

    private HttpClient() {
    }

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

    public void init(Application application, String host) {
        // The host is joined directly to "api/", so a host "H/" gives base "H/api/" and
        // get("user") targets "H/api/user".
        mUrl = host + "api/";
        //必须调用初始化
        Utils.init(application);
        //超时时间设置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);      //全局的连接超时时间
        builder.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS);         //全局的读取超时时间
        builder.writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);        //全局的写入超时时间
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));//使用内存保持cookie，app退出后，cookie消失

        builder.retryOnConnectionFailure(true);
        //log信息拦截器

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("http");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        //设置 Debug Log 模式
        builder.addInterceptor(loggingInterceptor);
        // Restricts the client to HTTP/1.1 only, ruling out HTTP/2 negotiation.
        List<Protocol> protocol = Collections.singletonList(Protocol.HTTP_1_1);
        builder.protocols(protocol);
        // Adds a referer of the host and JSON content-type and accept headers to every request;
        // addHeader appends, so a request that sets its own value sends both.
        builder.addInterceptor(new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                return chain.proceed(
                        chain.request().newBuilder()
                                .addHeader("referer", host)
                                .addHeader("Content-Type", "application/json")
                                .addHeader("Accept", "application/json")
                                .build()
                );
            }
        });
        // As a network interceptor it runs after the application interceptors above, on each
        // actual network exchange.
        builder.addNetworkInterceptor(new HttpCacheInterceptor());

        mOkHttpClient = builder.build();
        // OkGo sends all its requests through this client, so the timeouts, cookies and headers
        // apply to every builder below.
        OkGo.getInstance().init(application)
                .setOkHttpClient(mOkHttpClient);


    }


    public GetRequest<JSONObject> get(String url, String headTag) {
        return (GetRequest) OkGo.get(mUrl + url).tag(headTag);
    }

    public PostRequest<JSONObject> post(String url, String headTag) {
        return (PostRequest) OkGo.post(mUrl + url).tag(headTag);
    }


    public PostRequest<JSONObject> postRetryCount(String url, String headTag) {
        // Sets the retry count on this request only, so later requests keep the shared default.
        return (PostRequest) OkGo.post(mUrl + url).tag(headTag).retryCount(0);
    }

    public PostRequest<JSONObject> postPage(String url, String headTag, int pageNum) {
        // Non-positive pages are raised to 1, so postPage(url, tag, 0) sends pageNum=1 with
        // pageSize=20.
        if (pageNum <= 0)
            pageNum = 1;

        return (PostRequest) OkGo.post(mUrl + url)
                .params("pageSize", PAGE_NUM)
                .params("pageNum", pageNum)
                .tag(headTag);
    }

    public GetRequest<JSONObject> getPage(String url, String headTag, int pageNum) {
        // Sends pageNum as given, without the clamp that postPage applies.
        return (GetRequest) OkGo.get(mUrl + url)
                .params("pageSize", PAGE_NUM)
                .params("pageNum", pageNum)
                .tag(headTag);
    }

    /**
     * Takes a full URL, skipping the base prefix, for endpoints outside the api path.
     */
    public PostRequest<JSONObject> postIM(String url, String headTag) {
        return (PostRequest) OkGo.post(url).tag(headTag);
    }

    public GetRequest<JSONObject> getIM(String url, String headTag) {
        return (GetRequest) OkGo.get(url).tag(headTag);
    }

    /**
     * Aborts queued and running requests carrying this tag on the shared client.
     */
    public void cancel(String tag) {
        OkGo.cancelTag(mOkHttpClient, tag);
    }
}

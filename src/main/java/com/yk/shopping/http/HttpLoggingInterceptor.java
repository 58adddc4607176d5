package com.yk.shopping.http;

/**
 * The shop client's request logger: the same as the app client's (tag, print level).
 */
public class HttpLoggingInterceptor extends com.weldatia.yuecoolchat.http.HttpLoggingInterceptor {

    public HttpLoggingInterceptor(String tag) {
        super(tag);
    }
}

package com.yk.shopping.http;

/**
 * The shop client's network cache interceptor: the same as the app client's.
 */
public class HttpCacheInterceptor extends com.weldatia.yuecoolchat.http.HttpCacheInterceptor {
}

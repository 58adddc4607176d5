package com.yk.shopping.httputils;

import com.yk.shopping.http.HttpClient;

public class HttpUtil {

    /**
     * 根据TAG取消请求, on the app's client and on the shop's client.
     *
     * @param tag
     */
    public static void cancel(final String tag) {
        com.weldatia.yuecoolchat.http.HttpUtil.cancel(tag);
        HttpClient.getInstance().cancel(tag);
    }
}

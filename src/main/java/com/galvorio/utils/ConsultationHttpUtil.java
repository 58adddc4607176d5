/*
 * Static shortcuts over the shared HttpClient singleton: init hands it the application and base
 * URL, and cancel drops pending requests by tag. Each request method passes a path, the caller's
 * tag and a callback. Results come back only through that callback, and the same tag later lets
 * the caller cancel its own requests.
 */
package com.galvorio.utils;

import android.app.Application;

import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;

public class ConsultationHttpUtil {

    //初始化网络
    public static void init(Application application, String baseUrl) {
        HttpClient.getInstance().init(application,baseUrl);
    }

    //取消网络
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 轮播图
     */
    public static void getBanner(String type, String tag, HttpCallback mCallback) {
        // POST; the type argument is sent under the name "state".
        HttpClient.getInstance()
                .post("doctor/getCarouselIndicators", tag)
                .params("state", type)
                .execute(mCallback);
    }

    /**
     * 文章分类
     */
    public static void getArticleClassification(String tag, HttpCallback mCallback) {
        // GET with no parameters.
        HttpClient.getInstance()
                .get("article/getArticleCategory", tag)
                .execute(mCallback);
    }

    /**
     * 科室列表
     */
    public static void getDept(int id,String tag, HttpCallback mCallback) {
        // GET; the department id is sent as "id".
        HttpClient.getInstance()
                .get("article/getDept", tag)
                .params("id", id)
                .execute(mCallback);
    }

    /**
     * 省列表
     */
    public static void getProvince(String tag, HttpCallback mCallback) {
        // GET with no parameters.
        HttpClient.getInstance()
                .get("area/getProvince", tag)
                .execute(mCallback);
    }

    /**
     * 市列表
     */
    public static void getCity(String areaCode, String tag, HttpCallback mCallback) {
        // GET; areaCode is the only parameter.
        HttpClient.getInstance()
                .get("area/getCity", tag)
                .params("areaCode", areaCode)
                .execute(mCallback);
    }


}

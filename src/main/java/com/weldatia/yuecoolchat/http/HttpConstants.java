/*
 * Holds the shared parameter name for the server interface language.
 */
package com.weldatia.yuecoolchat.http;

public class HttpConstants {
    public static String LANGUAGE = "lang";//后台接口语言
}

/*
 * Holds one static string constant, LANGUAGE, with the value "lang".
 */
package com.yk.shopping.http;

public class HttpConstants {

    //语言
    public static String LANGUAGE = "lang";
}

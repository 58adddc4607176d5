package com.yk.shopping.http.utils;

/**
 * md5(String) of the shop's pay password: the same digest the app sends.
 */
public class Md5Util extends com.weldatia.yuecoolchat.http.utils.Md5Util {
}

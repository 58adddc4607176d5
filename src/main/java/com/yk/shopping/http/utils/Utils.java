package com.yk.shopping.http.utils;

/**
 * The application context for the shop's code: the same one the app's HTTP client keeps
 * (init(Application), getContext()).
 */
public class Utils extends com.weldatia.yuecoolchat.http.utils.Utils {
}

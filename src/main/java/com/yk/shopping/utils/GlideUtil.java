package com.yk.shopping.utils;

/**
 * The shop's image loading: the same as the app's (displayRound and the rest).
 */
public class GlideUtil extends com.weldatia.yuecoolchat.utils.GlideUtil {
}

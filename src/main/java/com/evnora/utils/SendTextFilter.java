/*
 * Cleans outgoing text: null becomes empty, ends are trimmed, and runs of three or more newlines
 * shrink to two.
 */
package com.evnora.utils;

/**
 * 在发送文字之前过滤掉一些没用的符号
 */

public class SendTextFilter {

    public static String filter(String oldText) {
        if (oldText == null) {
            return "";
        }

        String result = oldText.trim();
        //连续三个或三个以上的回车变为两个回车
        result = result.replaceAll("\n\n\n+", "\n\n");

        return result;
    }
}

/*
 * Throttles taps with one shared static timestamp: a click within 500 ms of the last accepted
 * click is refused.
 */
package com.evnora.utils;

/**
 * 限制快速点击产生多次事件
 */
public class ClickUtil {
    private static long sLastClickTime = 0;

    /**
     * 返回false说明快速点击了
     */
    public static boolean canClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - sLastClickTime < 500) {
            return false;
        }
        sLastClickTime = currentClickTime;
        return true;
    }
}

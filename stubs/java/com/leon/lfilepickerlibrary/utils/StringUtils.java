// Stand-in for LFilePicker (com.leon.lfilepickerlibrary.utils.StringUtils): the text check callers use.
package com.leon.lfilepickerlibrary.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or a text of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

package com.yk.shopping.utils;

import android.text.TextUtils;

public class Util {

    /**
     * Hides the middle four digits of an 11-digit phone number (138****5678); other values are shown as
     * they are.
     */
    public static String interceptPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

/*
 * Reports whether the default locale's country code is "cn" in any letter case, printing that code
 * to standard output first.
 */
package com.weldatia.yuecoolchat.utils;

import java.util.Locale;

public class CountryHelper {

    public static boolean isChina() {

        String country = Locale.getDefault().getCountry();
        System.out.println("[DEBUG] 此设备的国家是(getCountry)："+country);

        if (country!=null&&country.toLowerCase().equals("cn")) {
            return true;
        }else{
            return false;
        }
    }
}

/*
 * Returns true only when the default locale's language is "zh" and CountryHelper also finds
 * country "cn"; the language code is printed first.
 */
package com.weldatia.yuecoolchat.utils;

import java.util.Locale;

public class LaguageHelper {


    public static boolean isChinese_SimplifiedChinese() {

        String language = Locale.getDefault().getLanguage();
        System.out.println("[DEBUG] 此设备的语言是(getLanguage)："+language);
        if (language!=null&&language.toLowerCase().equals("zh")) {
            return CountryHelper.isChina();
        }
        else{
            return false;
        }
    }

}

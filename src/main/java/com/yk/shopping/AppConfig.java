package com.yk.shopping;

import android.content.Context;
import android.text.TextUtils;

import com.yk.shopping.utils.SpUtil;

public class AppConfig {

    public static final String HOST="http://mall.example";

    private static String mUid = null;

    public static String getUid(Context context){
        if (TextUtils.isEmpty(mUid)){
            mUid = SpUtil.getInstance(context).getStringValue("uid");
        }
        return mUid;
    }

}

package com.yk.shopping;

import android.content.Context;

import com.yk.shopping.utils.SpUtil;

public class AppConfig {

    public static final String HOST="http://mall.example";

    private static String mUid = null;

    public static String getUid(Context context){
        // Read each time: MainActivity saves the signed-in user's uid, which changes when another user signs in.
        mUid = SpUtil.getInstance(context).getStringValue("uid");
        return mUid;
    }

}

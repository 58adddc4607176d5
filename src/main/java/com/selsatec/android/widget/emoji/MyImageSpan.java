/*
 * Image span that draws a drawable resource inline in text at a fixed 20 by 20 dp size, converted
 * to pixels through OtherUtil.dip2px.
 */
package com.selsatec.android.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import com.weldatia.yuecoolchat.utils.OtherUtil;

public class MyImageSpan extends DynamicDrawableSpan {
    private Context mContext;

    private int mResourceId;

    public MyImageSpan(Context context, int rId) {
        mContext = context;
        mResourceId = rId;
    }

    private Drawable mDrawable;

    @Override
    public Drawable getDrawable() {
        // When the resource lookup throws, the error is only logged and the local value can still
        // be null, which is then what this returns.
        Drawable drawable = mDrawable;
        if (drawable != null) {
            return drawable;
        }
        try {
            drawable = mContext.getResources().getDrawable(mResourceId);
            drawable.setBounds(0, 0, OtherUtil.dip2px(mContext, 20), OtherUtil.dip2px(mContext, 20));
        } catch (Exception e) {
            Log.e("sms", "Unable to find resource: " + mResourceId);
        }
        return drawable;
    }

}

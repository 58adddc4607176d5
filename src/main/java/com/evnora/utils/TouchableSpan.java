package com.evnora.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text that is shaded while a finger is on it
 * ({@link LinkTouchMovementMethod} sets the pressed state).
 */
public abstract class TouchableSpan extends ClickableSpan {

    private boolean mPressed;

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.bgColor = mPressed ? Color.parseColor("#33000000") : Color.TRANSPARENT;
    }
}

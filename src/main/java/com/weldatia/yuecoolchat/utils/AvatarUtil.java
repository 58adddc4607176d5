/*
 * Builds a bitmap avatar from text. Configure the Builder with chained setters, then call
 * create(), which fills the background shape, takes the last one or two characters of the first
 * list entry, and centres them. Each setter only stores a value, so the call order does not
 * matter.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Draws a text avatar for someone without a picture: the end of the name (at most two characters)
 * on a coloured oval (any shape but 0) or square (shape 0).
 */
public class AvatarUtil {

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 0, which draws a square.
         */
        private int shape;
        private List<Object> list;
        /**
         * Paint text sizes are in pixels, not sp.
         */
        private int textSize = 40;
        private int textColor = Color.WHITE;
        private int textBgColor = Color.GRAY;
        private int width = 120;
        private int height = 120;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /** The names drawn; the first one is used. */
        public Builder setList(List<Object> list) {
            this.list = list;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** @param colorResId a colour resource */
        public Builder setTextColor(int colorResId) {
            // Unlike setTextBgColor, this takes a resource id and resolves it to a colour here.
            this.textColor = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder setTextBgColor(int color) {
            this.textBgColor = color;
            return this;
        }

        public Builder setBitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Bitmap create() {
            // With ARGB_8888, the corners outside the oval stay transparent.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(textBgColor);
            if (shape == 0) {
                canvas.drawRect(0, 0, width, height, bg);
            } else {
                canvas.drawOval(0, 0, width, height, bg);
            }
            // A null list, an empty list or a null first entry all give empty text, so only the
            // background is drawn.
            String name = list == null || list.isEmpty() || list.get(0) == null ? "" : String.valueOf(list.get(0));
            // For example "王小明" gives "小明", while "Li" stays whole.
            String text = name.length() > 2 ? name.substring(name.length() - 2) : name;
            Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
            tp.setColor(textColor);
            tp.setTextSize(textSize);
            tp.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            tp.getTextBounds(text, 0, text.length(), bounds);
            // drawText takes a baseline. exactCenterY is negative for text sitting above the
            // baseline, so subtracting it moves the baseline down by half the glyph height. For
            // example, with height 120 and bounds from -30 to 0, the baseline lands at 60 + 15 =
            // 75.
            canvas.drawText(text, width / 2f, height / 2f - bounds.exactCenterY(), tp);
            return bitmap;
        }
    }
}

/*
 * Rounds the corners of a Glide-loaded bitmap. The source is painted through a shader into a
 * pooled bitmap of the same size as a rounded rectangle. Each corner switched off by
 * setNeedCorner() is then painted back as a square patch. The radius and the four flags also make
 * up the disk cache key, equals() and hashCode(), so Glide caches each corner combination as its
 * own result.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation rounding chosen corners of a picture by radius pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * In pixels of the source bitmap. It is used both as the corner radius and as the side of each
     * square-off patch.
     */
    private final float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** Which corners are rounded; the others stay square. */
    public RoundedCornersTransform setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        return this;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // Has the same width and height as the source, and is taken from the pool so Glide can
        // reuse it.
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        out.setHasAlpha(true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix maps source pixels one to one onto the output, so any shape drawn
        // with this paint shows the image underneath it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the corners that are not to be rounded
        if (!topLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!topRight) {
            // Example: w=200 and radius=20 fill the patch from x 180 to 200 and y 0 to 20 with
            // image pixels, covering that rounded corner.
            canvas.drawRect(w - radius, 0, w, radius, paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, h - radius, radius, h, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(w - radius, h - radius, w, h, paint);
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundedCornersTransform" + radius + topLeft + topRight + bottomLeft + bottomRight)
                .getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform t = (RoundedCornersTransform) o;
        return t.radius == radius && t.topLeft == topLeft && t.topRight == topRight
                && t.bottomLeft == bottomLeft && t.bottomRight == bottomRight;
    }

    @Override
    public int hashCode() {
        return ("RoundedCornersTransform" + radius + topLeft + topRight + bottomLeft + bottomRight).hashCode();
    }
}

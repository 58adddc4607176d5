package com.selsatec.android.x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Shows bitmaps with rounded corners and an optional border.
 */
public class RoundedBitmapDrawableUtility
{
	/**
	 * Shows the bitmap in the view with corners of radiusPx; a border of borderSize pixels in
	 * the colour resource borderColorResId is drawn round it when borderSize > 0.
	 */
	public static void toRound(Context context, Bitmap bitmap, ImageView view, int radiusPx, int borderSize, int borderColorResId)
	{
		if (bitmap == null || view == null)
			return;
		Bitmap src = bitmap;
		if (borderSize > 0)
		{
			int w = bitmap.getWidth() + borderSize * 2;
			int h = bitmap.getHeight() + borderSize * 2;
			src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(src);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(ContextCompat.getColor(context, borderColorResId));
			c.drawRoundRect(new RectF(0, 0, w, h), radiusPx + borderSize, radiusPx + borderSize, p);
			c.drawBitmap(bitmap, borderSize, borderSize, null);
		}
		RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), src);
		d.setCornerRadius(radiusPx);
		d.setAntiAlias(true);
		view.setImageDrawable(d);
	}
}

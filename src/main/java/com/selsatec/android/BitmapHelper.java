package com.selsatec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loading, scaling and saving bitmaps.
 */
public class BitmapHelper
{
	/**
	 * The power-of-two sample size that brings the image file down to about maxWidth x maxHeight
	 * (1 when it is smaller or cannot be read).
	 */
	public static int computeSampleSize2(String filePath, int maxWidth, int maxHeight)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int sample = 1;
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return sample;
		while (o.outWidth / (sample * 2) >= maxWidth || o.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		return sample;
	}

	/** Decodes an image file with the given sample size; null when it cannot be decoded. */
	public static Bitmap loadLocalBitmap(String filePath, int sampleSize)
	{
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = Math.max(1, sampleSize);
			return BitmapFactory.decodeFile(filePath, o);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 * The bitmap scaled by the given factor (0.6f = 60% of each side); the original is recycled
	 * when recycleOriginal is true and a new bitmap was made.
	 */
	public static Bitmap decreaseBitmapSize(Bitmap bitmap, float scale, boolean recycleOriginal)
	{
		if (bitmap == null)
			return null;
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (recycleOriginal && scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/** Writes the bitmap as JPEG at the given quality; true when the file was written. */
	public static boolean saveBitmapToFile(Bitmap bitmap, int quality, File file)
	{
		if (bitmap == null || file == null)
			return false;
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return ok;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					// already written or failed above
				}
			}
		}
	}

	/** The drawable resource drawn into a bitmap; null when it cannot be loaded. */
	public static Bitmap drawableToBitmap(Context context, int drawableResId)
	{
		try
		{
			Drawable d = context.getResources().getDrawable(drawableResId);
			if (d instanceof BitmapDrawable)
				return ((BitmapDrawable) d).getBitmap();
			int w = Math.max(1, d.getIntrinsicWidth());
			int h = Math.max(1, d.getIntrinsicHeight());
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			d.setBounds(0, 0, w, h);
			d.draw(c);
			return b;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}

package com.selsatec.android.widget;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image from a URL in an ImageView, with a placeholder while it loads and another image
 * when it fails.
 */
public class AsyncBitmapLoader2
{
	public static void loadBitmap(ImageView imageView, String url, int placeholderResId, int errorResId)
	{
		Glide.with(imageView).load(url).placeholder(placeholderResId).error(errorResId).into(imageView);
	}
}

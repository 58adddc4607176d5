/*
 * Builds a black, full-screen ImageView, then reads the image source and its type from the intent
 * extras and takes one of three paths. A URL is downloaded in the background and then shown. A
 * content URI is first resolved to a local file. Anything else is treated as a file path. Every
 * path ends in show, which decodes a scaled-down bitmap from the local file; when that fails, show
 * displays a warning toast.
 */
package com.selsatec.android.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selsatec.android.BitmapHelper;
import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.UriToFileHelper;

import java.io.File;

/**
 * Full-screen image viewer opened by IntentFactory.createImageViewActivityIntent_fromFile/_fromUrl.
 * A URL image is first downloaded into the directory given as exData1. A tap closes the screen.
 */
public class ImageViewActivity extends ActivityRoot
{
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		setContentView(imageView);

		Intent intent = getIntent();
		String src = intent.getStringExtra(IntentFactory.EXTRA_IMAGE_DATA_SRC);
		// When the type extra is absent, the source is treated as a local file path.
		int type = intent.getIntExtra(IntentFactory.EXTRA_IMAGE_DATA_TYPE, IntentFactory.IMAGE_DATA_TYPE_FILE_PATH);
		int placeholder = intent.getIntExtra(IntentFactory.EXTRA_PLACEHOLDER_RES_ID, -1);
		// The -1 default means no placeholder, so only a positive resource id is set.
		if (placeholder > 0)
			imageView.setImageResource(placeholder);
		// With no source, the screen keeps only the placeholder, or the black background.
		if (src == null)
			return;

		if (type == IntentFactory.IMAGE_DATA_TYPE_URL)
		{
			String saveDir = intent.getStringExtra(IntentFactory.EXTRA_EX_DATA[0]);
			if (saveDir == null)
				saveDir = getCacheDir().getAbsolutePath();
			new HttpFileDownloadHelper.DownloadAsyncRoot(this, src, saveDir)
			{
				@Override
				protected void onPostExecute_onSucess(String localFile)
				{
					show(localFile);
				}

				@Override
				protected void onPostExecute_onException(Exception e)
				{
					WidgetUtils.showToast(ImageViewActivity.this, "图片加载失败", WidgetUtils.ToastType.WARN);
				}
			}.execute();
		}
		else if (type == IntentFactory.IMAGE_DATA_TYPE_URI)
		{
			File f = UriToFileHelper.uri2File(this, Uri.parse(src));
			// When the URI does not resolve to a file, nothing is shown and no toast appears.
			if (f != null)
				show(f.getAbsolutePath());
		}
		else
			show(src);
	}

	private void show(String filePath)
	{
		// The download can finish after a tap has already closed the screen; this check stops a
		// bitmap from being decoded for a closing activity.
		if (isFinishing())
			return;
		// The sample size is computed for a 1080 by 1920 target, so a large photo is decoded at
		// reduced resolution rather than at full size.
		Bitmap b = BitmapHelper.loadLocalBitmap(filePath, BitmapHelper.computeSampleSize2(filePath, 1080, 1920));
		if (b != null)
			imageView.setImageBitmap(b);
		else
			WidgetUtils.showToast(this, "图片加载失败", WidgetUtils.ToastType.WARN);
	}
}

/*
 * Records a video through the device's camera app, with a duration limit, and hands the caller the
 * file, its length and whether the limit was reached. The camera is started only on a fresh
 * creation. The result comes back in onActivityResult, where the returned Uri is turned into a
 * file and moved into the save directory under a time-stamped name when possible. A missing camera
 * app, a cancelled capture or an unreadable result all finish with RESULT_CANCELED.
 */
package com.selsatec.android.shortvideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.WidgetUtils;

import java.io.File;

/**
 * Records a short video (at most MAX_RECORD_SECONDS) with the device's camera app and moves it
 * into the directory given as the "__saveDir__" extra. The result Intent carries "path" (the
 * video file), "duration" (ms) and "reachedMaxRecordTime"; a cancelled recording gives
 * RESULT_CANCELED and no data.
 */
public class ShortVideoRecordActivity extends ActivityRoot
{
	public static final int MAX_RECORD_SECONDS = 10;
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated screen already has its capture request outstanding, so launching again would
		// open a second camera.
		if (savedInstanceState != null)
			return;
		Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_RECORD_SECONDS);
		// A quality of 1 asks the camera app for high quality; 0 would ask for low.
		capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try
		{
			startActivityForResult(capture, REQUEST_CAPTURE);
		}
		catch (ActivityNotFoundException e)
		{
			WidgetUtils.showToast(this, "没有可用的摄像应用", WidgetUtils.ToastType.WARN);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE)
			return;
		// uri2File copies a content Uri into the app cache, so recorded may be that copy and not
		// the camera's own file.
		File recorded = resultCode == RESULT_OK && data != null ? UriToFileHelper.uri2File(this, data.getData()) : null;
		if (recorded == null || !recorded.exists())
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String saveDir = getIntent().getStringExtra("__saveDir__");
		File target = recorded;
		if (saveDir != null)
		{
			File dir = new File(saveDir);
			dir.mkdirs();
			File moved = new File(dir, "sv_" + System.currentTimeMillis() + ".mp4");
			// If the rename fails, target stays the recorded file where it lies, outside saveDir.
			if (recorded.renameTo(moved))
				target = moved;
		}
		long duration = UriToFileHelper.getLocalVideoDuration(target.getAbsolutePath());
		Intent result = new Intent();
		result.putExtra("path", target.getAbsolutePath());
		result.putExtra("duration", duration);
		// The limit of 10 s is 10000 ms, so a 10020 ms clip reports true and a 9980 ms clip false;
		// a duration that cannot be read is 0 and reports false.
		result.putExtra("reachedMaxRecordTime", duration >= MAX_RECORD_SECONDS * 1000L);
		setResult(RESULT_OK, result);
		finish();
	}
}

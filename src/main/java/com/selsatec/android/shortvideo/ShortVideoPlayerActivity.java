/*
 * Plays a short video, given by path or URL in the intent, in a VideoView centred on a black frame
 * built in code, with a media controller. The screen closes itself when playback ends. An http or
 * https source is streamed, and anything else is opened as a local file. A missing source closes
 * the screen at once. While streaming, if a save directory is given, the same URL is downloaded in
 * the background, and its success and failure callbacks do nothing here.
 */
package com.selsatec.android.shortvideo;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.WidgetUtils;

/**
 * Plays a short video opened by IntentFactory.createShortVideoPlayerActivityIntent_*. A URL video
 * is streamed while a copy is saved into the directory given as exData1, so the next view plays
 * the local file.
 */
public class ShortVideoPlayerActivity extends ActivityRoot
{
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		String src = getIntent().getStringExtra(IntentFactory.EXTRA_IMAGE_DATA_SRC);
		if (src == null)
		{
			finish();
			return;
		}
		// Only these exact lower-case prefixes count as remote; any other string, including a
		// content Uri, is read as a file path.
		boolean remote = src.startsWith("http://") || src.startsWith("https://");
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				WidgetUtils.showToast(ShortVideoPlayerActivity.this, "视频播放失败", WidgetUtils.ToastType.WARN);
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the screen stays open after the toast.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				finish();
			}
		});
		videoView.setVideoURI(remote ? Uri.parse(src) : Uri.fromFile(new java.io.File(src)));
		videoView.start();

		String saveDir = getIntent().getStringExtra(IntentFactory.EXTRA_EX_DATA[0]);
		// The download only runs for a streamed source; a local file needs no copy.
		if (remote && saveDir != null)
		{
			new HttpFileDownloadHelper.DownloadAsyncRoot(this, src, saveDir)
			{
				@Override
				protected void onPostExecute_onSucess(String localFile)
				{
				}

				@Override
				protected void onPostExecute_onException(Exception e)
				{
				}
			}.execute();
		}
	}

	@Override
	protected void onDestroy()
	{
		// stopPlayback frees the VideoView's player so it does not outlive the screen.
		if (videoView != null)
			videoView.stopPlayback();
		super.onDestroy();
	}
}

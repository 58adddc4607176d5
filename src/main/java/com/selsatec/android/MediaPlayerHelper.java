package com.selsatec.android;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short sound resources (message tones, call rings).
 */
public class MediaPlayerHelper
{
	private static MediaPlayerHelper instance = null;
	private final Context context;

	private MediaPlayerHelper(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MediaPlayerHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new MediaPlayerHelper(context);
		return instance;
	}

	/** A prepared player of the raw sound, not yet started (null if it cannot be opened). */
	public MediaPlayer createMediaPlayer(int rawResId)
	{
		return MediaPlayer.create(context, rawResId);
	}

	/** Plays the raw sound once and frees the player when it ends. */
	public void play(int rawResId)
	{
		MediaPlayer mp = createMediaPlayer(rawResId);
		if (mp == null)
			return;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer p)
			{
				p.release();
			}
		});
		mp.start();
	}
}

package com.selsatec.android;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Observer;

/**
 * Plays voice messages from local files. A singleton player shares one MediaPlayer with every
 * other singleton player, so starting a voice stops the one playing before.
 */
public class VoicePlayer
{
	private static MediaPlayer sharedPlayer = null;

	protected final Context context;
	private final boolean isSingleton;
	private final Observer obsAfterCompletion;
	private Observer onCompletionObserver = null;
	private MediaPlayer ownPlayer = null;

	/** A player of its own; obsAfterCompletion is told when a voice plays to its end. */
	public VoicePlayer(Context context, Observer obsAfterCompletion)
	{
		this(context, false, obsAfterCompletion);
	}

	public VoicePlayer(Context context, boolean isSingleton, Observer obsAfterCompletion)
	{
		this.context = context;
		this.isSingleton = isSingleton;
		this.obsAfterCompletion = obsAfterCompletion;
	}

	/** Another observer told when a voice plays to its end. */
	public void setOnCompletionObserver(Observer onCompletionObserver)
	{
		this.onCompletionObserver = onCompletionObserver;
	}

	/** Stops what is playing and plays the given file. */
	public void play(String filePath) throws Exception
	{
		stop();
		MediaPlayer mp = new MediaPlayer();
		try
		{
			mp.setDataSource(filePath);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer p)
				{
					if (obsAfterCompletion != null)
						obsAfterCompletion.update(null, null);
					if (onCompletionObserver != null)
						onCompletionObserver.update(null, null);
				}
			});
			mp.prepare();
			mp.start();
		}
		catch (Exception e)
		{
			mp.release();
			throw e;
		}
		setPlayer(mp);
	}

	/** Stops and frees the voice playing, if any. */
	public void stop()
	{
		MediaPlayer mp = getPlayer();
		if (mp != null)
		{
			try
			{
				if (mp.isPlaying())
					mp.stop();
			}
			finally
			{
				mp.release();
				setPlayer(null);
			}
		}
	}

	/** Frees the player; same as stop(). */
	public void release()
	{
		stop();
	}

	private MediaPlayer getPlayer()
	{
		return isSingleton ? sharedPlayer : ownPlayer;
	}

	private void setPlayer(MediaPlayer mp)
	{
		if (isSingleton)
			sharedPlayer = mp;
		else
			ownPlayer = mp;
	}
}

/*
 * Extends VoicePlayer with an Observer whose update plays the voice-stopped prompt through
 * PromtHelper, so that tone stays silent when the app's message-tone setting is off.
 */
package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.content.Context;

import com.selsatec.android.VoicePlayer;

import java.util.Observable;
import java.util.Observer;

/**
 * {@link com.selsatec.android.VoicePlayer}的包装类，语音播放完成后会播放停止提示音。
 * 
 */
public class VoicePlayerEx extends VoicePlayer
{
	public VoicePlayerEx(Context context)
	{
		// 定义语音播放完成后的提示音
		super(context, createObsAfterCompletion(context));
	}
	
	public VoicePlayerEx(Context context, boolean isSingleton)
	{
		// 定义语音播放完成后的提示音
		super(context, isSingleton, createObsAfterCompletion(context));
	}
	
	/**
	 * Each call makes a new Observer bound to the given context; the Observable and the argument
	 * passed to update are ignored.
	 */
	private static Observer createObsAfterCompletion(final Context context)
	{
		Observer listenObsAfterCompletion = new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// 播放提示音
				PromtHelper.voiceStopedPromt(context);
			}
		};
		return listenObsAfterCompletion;
	}
}

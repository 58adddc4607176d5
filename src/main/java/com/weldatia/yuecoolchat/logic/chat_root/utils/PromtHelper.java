/*
 * Plays the app's short prompt sounds and its two looping call tones. Each one-shot method first
 * checks the app's message-tone setting through PreferencesToolkits and returns silently when it
 * is off, then hands a raw resource to MediaPlayerHelper. The two calling methods skip that check,
 * create their own MediaPlayer, start it looping and return it, so stopping it is left to the
 * caller.
 */
package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.selsatec.android.MediaPlayerHelper;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

/**
 * 消息操作提示音播放工具类。
 * 
 *
 */
public class PromtHelper
{
	// tojifen提示音
	public static void toJifenPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		// play is given only the raw resource id; how a player is reused between calls is left to
		// MediaPlayerHelper.
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_tojifen);
	}

	
	// 开始录音提示音
	public static void voiceRecordingPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_recording);
	}
	
	// 发送提示音
	public static void voiceSendPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_send);
	}
	
	// 停止提示音
	public static void voiceStopedPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_stoped);
	}
	
	// 新朋友添加成功提示音
	public static void newFriendAddSucessPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_new_friend_add_sucess);
	}
	
	// 提醒提示音
	public static void tixintPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_prompt);
	}
	
	// 消息提示音
	public static void messagePromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_msg);
	}
	
	// 播放结束提示音
	public static void playendPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		MediaPlayerHelper.getInstance(context).play(R.raw.audio_playend);
	}
	
	// 拨号提示音（循环播放，不受消息提示音开关控制）
	public static MediaPlayer callingPromt(Context context)
	{
		// Created with createMediaPlayer instead of play so that it can be returned; it keeps
		// looping until the caller stops it, and the returned reference is the only handle on it
		// here.
		MediaPlayer mp = MediaPlayerHelper.getInstance(context).createMediaPlayer(R.raw.audio_calling);
		mp.setLooping(true);
		mp.start();
		return mp;
	}
	
	// 另一种呼叫提示音（循环播放，不受消息提示音开关控制）
	public static MediaPlayer calling2Promt(Context context)
	{
		// Same steps as callingPromt, with a different sound resource.
		MediaPlayer mp = MediaPlayerHelper.getInstance(context).createMediaPlayer(R.raw.audio_calling2);
		mp.setLooping(true);
		mp.start();
		return mp;
	}
	
	// 嘀咚嘀咚嘀提示音
	public static void rapidDidongdidongdiPromt(Context context)
	{
		// 本App消息提示音允许播放时之才播放
		if(!PreferencesToolkits.isAPPMsgToneOpen(context))
			return;
		
		// Gated by the tone setting, like the other one-shot prompts.
		MediaPlayerHelper.getInstance(context).play((R.raw.audio_rapid_didongdidongdi));
	}
	
}

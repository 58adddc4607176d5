/*
 * Groups java.util.Observer implementations for chat events, each reading its payload from
 * update's data argument. The voice and video request observers expect a uid String, and the
 * live-status observer expects a String array. The observers that need an Activity take it in
 * their constructor and keep it in a field for use in update.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * 本类提供各种用途的Observable观察者们的实现类。
 *
 */
public class ObserverProvider
{

	/**
	 * 实时语音聊天请求观察者。
	 * 
	 *
	 */
	public static class RealTimeVoiceChatRequestObserver implements Observer
	{
		private static final String TAG = "ObserverProvider$RealTimeVoiceChatRequestObserver";
		
		private Activity activity = null;
		private ViewGroup layoutOfRealTimeVoiceOpr = null;
		
		/**
		 * 
		 * @param _activity
		 * @param layoutOfRealTimeVoiceOpr 对方请求语音聊天后，自己未接听之前的“正在向对方发起语音聊天”显示板
		 */
		public RealTimeVoiceChatRequestObserver(Activity _activity, ViewGroup layoutOfRealTimeVoiceOpr)
		{
			this.activity = _activity;
			this.layoutOfRealTimeVoiceOpr = layoutOfRealTimeVoiceOpr;
		}
	
		@Override
		public void update(Observable observable, Object data)
		{
			// If no activity was given, the update is ignored.
			if(activity == null)
				return;
			
			// The payload must be a String uid; any other type throws ClassCastException on this
			// cast.
			final String A_UID = (String)data;
			MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(A_UID);
			
			// Requires the uid to be a decimal integer string; otherwise parseInt throws
			// NumberFormatException.
			System.out.println(">>>>Integer.parseInt(A_UID)="+Integer.parseInt(A_UID));
		}
	}
	
	/**
	 * 收到实时语音聊天请求时（不在聊天界面中），打开与对方的聊天界面。
	 *
	 */
	public static class RealTimeVoiceChatRequestForNotIntChatUIObserver implements Observer
	{
		private Activity activity = null;

		/**
		 * 
		 * @param _activity
		 */
		public RealTimeVoiceChatRequestForNotIntChatUIObserver(Activity _activity)
		{
			this.activity = _activity;
		}
	
		@Override
		public void update(Observable observable, Object data)
		{
			final String A_UID = (String) data;
			if (activity != null)
			{
				// Opens the chat screen for the requesting uid, passing true and the current time
				// in milliseconds; nothing happens when the activity is null.
				activity.startActivity(IntentFactory.createChatIntent(activity, A_UID, true, System.currentTimeMillis()));
			}
		}
	}

	
	/**
	 * 视频聊天请求观察者实现。
	 * 
	 *
	 */
	public static class ViodeoChatRequestObserver implements Observer
	{
		private static final String TAG = "ObserverProvider$ViodeoChatRequestObserver";
		
		private Activity activity = null;

		/**
		 * 
		 * @param _activity
		 */
		public ViodeoChatRequestObserver(Activity _activity)
		{
			this.activity = _activity;
		}
	
		@Override
		public void update(Observable observable, Object data)
		{
			final String A_UID = (String)data;
			MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(A_UID);
			
			// As in the voice observer, the uid must parse as an integer, or NumberFormatException
			// is thrown.
			System.out.println(">>>>Integer.parseInt(A_UID)="+Integer.parseInt(A_UID));

		}
		
	}
	
	/**
	 * 好友上线和下线监听观察者。
	 * 
	 *
	 */
	public static class FriendLiveStatusChangeObs implements Observer
	{
		@Override
		public void update(Observable observable, Object data)
		{
			if(data != null)
			{
				// Expects at least three elements: index 0 the friend uid, 1 the status, 2 the
				// nickname. For example, {"100","1","Tom"} leads to fireOnline("100","Tom").
				// Status values other than "1" and "0" are ignored.
				String[] dtoStr = (String[])data;
				if("1".equals(dtoStr[1]))
				{
					this.fireOnline(dtoStr[0], dtoStr[2]);
				}
				else if("0".equals(dtoStr[1]))
				{
					this.fireOffline(dtoStr[0], dtoStr[2]);
				}
			}
		}
		
		/**
		 * 触发好友上线时要做的具体事件。
		 */
		protected void fireOnline(String friendUid, String friendNickName)
		{}
		
		/**
		 * 触发好友离线时要做的具体事件。
		 */
		protected void fireOffline(String friendUid, String friendNickName)
		{}
	}
}

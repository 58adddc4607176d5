/*
 * Loads the current user's avatar and, when a friend uid was given, that friend's avatar, by
 * starting one ShowUserAvatar request per uid. Each result arrives later through avatarUpdate, is
 * kept in the matching Bitmap field, and is then passed to the localAvatarGot or friendAvatarGot
 * hook that subclasses override. The getters return null until the matching callback has run.
 * releaseAvatarBitmap recycles whatever has arrived.
 */
package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;

/**
 * 异步方式取头像的包装器。
 * 
 */
public class AvatarGetWrapper
{
	/**
	 * Cast to Activity when each ShowUserAvatar is built, so it must be an Activity instance or
	 * tryToGetAvatar throws ClassCastException.
	 */
	private Context context = null;
	
	protected Bitmap localAvatarBitmap = null;
	protected Bitmap friendAvatarBitmap = null;

	/** 关联到本包装器所取的朋友头像对应的uid（可为null，为null时不取朋友头像）。
	 * <p>
	 * 只用于 refreshAvatar() 时取头像数据！*/
	protected String friendUIDForInit = null;
	
	
	/**
	 * 构造方法。
	 * 
	 * @param context
	 * @param friendUIDForInit 要关联的朋友uid。
	 */
	public AvatarGetWrapper(Context context, String friendUIDForInit)
	{
		this.context = context;
		this.friendUIDForInit = friendUIDForInit;
	}
	
	/**
	 * 刷新头像数据（应该是首次取显示之用、以及相关资料更新时调用）。
	 * 
	 * @already_cached 是否要根据缓存标识来决定是否加载或重新下载头像b64数据并转成bitmap。
	 */
	public void refreshAvatar(boolean already_cached)
	{
		// A null local user skips only the own-avatar request; the friend request below still
		// runs.
		RosterElementEntity currentUserInfo = MyApplication.getInstance(this.context).getIMClientManager().getLocalUserInfo();
		
		// 本地用户资料存在时取自己的头像
		if(currentUserInfo != null)
			tryToGetAvatar(true, currentUserInfo.getUser_uid(), already_cached);
		
		// 有关联的朋友uid时取朋友的头像
		if(friendUIDForInit != null)
			tryToGetAvatar(false, friendUIDForInit, already_cached);
	}
	
	/**
	 * destToLocal picks which field and hook receive the result; it is final so the anonymous
	 * subclass can read it.
	 */
	private void tryToGetAvatar(final boolean destToLocal, String uidToDownload, boolean already_cached)
	{
		// 构造一个专用于下载用户头像用的对象
		ShowUserAvatar sua = new ShowUserAvatar((Activity) this.context, uidToDownload, null, already_cached, 139, 139)
		{
			// 用户头像取到后会被本方法回调
			@Override
			protected void avatarUpdate(Bitmap b)
			{
				if(destToLocal)
				{
					localAvatarBitmap = b;
					localAvatarGot(localAvatarBitmap);
				}
				else
				{
					friendAvatarBitmap = b;
					friendAvatarGot(friendAvatarBitmap);
				}
			}
		};
		// 开始异步取头像
		sua.showCahedAvatar();
	}
	
	/** 释放头像的bitmap对象，比如Activity的finish()时候. */
	public void releaseAvatarBitmap()
	{
		// Null and already recycled bitmaps are skipped, so calling this twice is harmless; the
		// fields still point at the recycled bitmaps, so getter results must not be drawn
		// afterwards.
		if (this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled())
		{
			this.localAvatarBitmap.recycle();
		}
		if (this.friendAvatarBitmap != null && !this.friendAvatarBitmap.isRecycled())
		{
			this.friendAvatarBitmap.recycle();
		}
	}
	
	/**
	 * 取自己的头像bitmap对象.
	 * 
	 * @see {@link AvatarGetWrapper#localAvatarGot(Bitmap)}
	 * @return
	 */
	public Bitmap getLocalAvatarBitmap()
	{
		return localAvatarBitmap;
	}
	
	/**
	 * 取朋友头像的bitmap对象.
	 * 
	 * @see {@link AvatarGetWrapper#friendAvatarGot(Bitmap)}
	 * @return
	 */
	public Bitmap getFriendAvatarBitmap()
	{
		return friendAvatarBitmap;
	}
	
	/** 子类实应重写此方法，以便获得异步方式获得的自己的最新头像对象.
	 * 如果子类不需要处理，子类可以不重写此方法！
	 * 
	 * @param bm 异步方式获得自己最新头像后的bitmap对象
	 */
	protected void localAvatarGot(Bitmap bm){}
	
	/** 子类实应重写此方法，以便获得异步方式获得朋友最新头像对象.
	 * 如果子类不需要处理，子类可以不重写此方法！
	 * 
	 * @param bm 异步方式获得朋友最新头像后的bitmap对象
	 */
	protected void friendAvatarGot(Bitmap bm){}
}

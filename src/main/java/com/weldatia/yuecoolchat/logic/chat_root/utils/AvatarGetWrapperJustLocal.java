/*
 * Single-avatar form of the loader: refreshAvatar asks ShowUserAvatar for the current user's
 * avatar, the avatarUpdate callback stores the Bitmap in localAvatarBitmap and hands it to the
 * localAvatarGot hook, and releaseAvatarBitmap recycles it.
 */
package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;

/**
 * 专用于只需要取本地头像的场景。异步方式取头像的包装器。
 * 
 */
public class AvatarGetWrapperJustLocal
{
	/**
	 * Must be an Activity, since tryToGetAvatar casts it for ShowUserAvatar.
	 */
	private Context context = null;
	
	protected Bitmap localAvatarBitmap = null;

	/**
	 * 构造方法。
	 * 
	 * @param context
	 */
	public AvatarGetWrapperJustLocal(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 刷新头像数据（应该是首次取显示之用、以及相关资料更新时调用）。
	 * 
	 * @already_cached 是否要根据缓存标识来决定是否加载或重新下载头像b64数据并转成bitmap。
	 */
	public void refreshAvatar(boolean already_cached)
	{
		// With no local user info nothing is requested, and localAvatarBitmap keeps its previous
		// value.
		RosterElementEntity currentUserInfo = MyApplication.getInstance(this.context).getIMClientManager().getLocalUserInfo();
		
		// 本地用户资料存在时取自己的头像
		if(currentUserInfo != null)
			tryToGetAvatar(currentUserInfo.getUser_uid(), already_cached);
	}
	
	private void tryToGetAvatar(String uidToDownload, boolean already_cached)
	{
		// 构造一个专用于下载用户头像用的对象
		ShowUserAvatar sua = new ShowUserAvatar((Activity) this.context, uidToDownload, null, already_cached, 139, 139)
		{
			// 用户头像取到后会被本方法回调
			@Override
			protected void avatarUpdate(Bitmap b)
			{
				// Stored before the hook runs, so getLocalAvatarBitmap called inside an override
				// already returns the new bitmap.
				localAvatarBitmap = b;
				localAvatarGot(localAvatarBitmap);
			}
		};
		// 开始异步取头像
		sua.showCahedAvatar();
	}
	
	/** 释放头像的bitmap对象，比如Activity的finish()时候. */
	public void releaseAvatarBitmap()
	{
		// Guards against null and already recycled bitmaps; the field is not cleared, so the
		// getter returns the recycled object afterwards.
		if (this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled())
		{
			this.localAvatarBitmap.recycle();
		}
	}
	
	/**
	 * 取自己的头像bitmap对象.
	 * 
	 * @see {@link AvatarGetWrapperJustLocal#localAvatarGot(Bitmap)}
	 * @return
	 */
	public Bitmap getLocalAvatarBitmap()
	{
		return localAvatarBitmap;
	}
	
	/** 默认实现，不做任何处理（子类可重写此方法，以便获得异步方式获得的自己的最新头像对象）.
	 * 如果子类中有使用本对象且期望拿到头像bitmap对象而做某些事时再重写此方法，否则无需处理！
	 * 
	 * @param bm 异步方式获得自己最新头像后的bitmap对象
	 */
	protected void localAvatarGot(Bitmap bm){}
}

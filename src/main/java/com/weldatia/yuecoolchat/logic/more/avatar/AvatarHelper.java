package com.weldatia.yuecoolchat.logic.more.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selsatec.android.IntentFactory;
import com.weldatia.yuecoolchat.R;

import java.io.File;

/**
 * Where users' avatars are fetched from (the file service's BinaryDownloader, by uid) and where
 * they are cached on the phone ({@code <saved dir>/<uid>.jpg}).
 */
public class AvatarHelper
{
	/** The avatar of a user, by uid. */
	public static String getUserAvatarDownloadURL(Context context, String uid)
	{
		return context.getString(R.string.rest_host) + "BinaryDownloader?action=uavartar_d"
				+ "&user_uid=" + uid + "&file_name=" + uid + ".jpg";
	}

	public static String getUserAvatarSavedDir(Context context)
	{
		File dir = new File(context.getFilesDir(), "avatar");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getUserAvatarSavedDirHasSlash(Context context)
	{
		return getUserAvatarSavedDir(context) + "/";
	}

	/** The file a user's avatar is cached in. */
	static File getUserAvatarCacheFile(Context context, String uid)
	{
		return new File(getUserAvatarSavedDir(context), uid + ".jpg");
	}

	/** The cached avatar scaled down to about w by h, or null when none is cached. */
	public static Bitmap getUserCachedAvatarBitmap(Context context, String uid, int w, int h)
	{
		File f = getUserAvatarCacheFile(context, uid);
		if (!f.exists())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int sample = 1;
		while (w > 0 && h > 0 && o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h)
			sample *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	}

	/**
	 * Shows a user's avatar full screen: the cached file when there is one, else the one online.
	 *
	 * @param avatarFileName the avatar's file name when known (the cache is then checked by it too)
	 */
	public static void showAvatarImage(Activity activity, String uid, String avatarFileName)
	{
		File cached = getUserAvatarCacheFile(activity, uid);
		if (!cached.exists() && avatarFileName != null)
			cached = new File(getUserAvatarSavedDir(activity), avatarFileName);
		if (cached.exists())
			activity.startActivity(IntentFactory.createImageViewActivityIntent_fromFile(activity, cached.getAbsolutePath()));
		else
			activity.startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(activity
					, getUserAvatarDownloadURL(activity, uid), getUserAvatarSavedDir(activity)));
	}
}

package com.weldatia.yuecoolchat.logic.more.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.weldatia.yuecoolchat.utils.ToolKits;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a user's avatar: at once from the phone's cache when there is one, then (unless the cached
 * one is enough) fetched again from the server into the cache and shown. avatarUpdate(Bitmap) gets
 * each bitmap; by default it goes into the image view.
 */
public class ShowUserAvatar
{
	private static final String TAG = ShowUserAvatar.class.getSimpleName();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final String uid;
	private final ImageView imageView;
	/** true: a cached avatar is used as it is; false: it is fetched again anyway */
	private final boolean useCached;
	private final int width;
	private final int height;
	private final boolean round;

	public ShowUserAvatar(Activity activity, String uid, ImageView imageView, boolean useCached, int width, int height)
	{
		this(activity, uid, imageView, useCached, width, height, false);
	}

	/**
	 * @param round whether the avatar is cut to a circle
	 */
	public ShowUserAvatar(Activity activity, String uid, ImageView imageView, boolean useCached, int width, int height, boolean round)
	{
		this.activity = activity;
		this.uid = uid;
		this.imageView = imageView;
		this.useCached = useCached;
		this.width = width;
		this.height = height;
		this.round = round;
	}

	public void showCahedAvatar()
	{
		if (uid == null)
			return;
		Bitmap cached = AvatarHelper.getUserCachedAvatarBitmap(activity, uid, width, height);
		if (cached != null)
		{
			deliver(cached);
			if (useCached)
				return;
		}
		final String url = AvatarHelper.getUserAvatarDownloadURL(activity, uid);
		final File target = AvatarHelper.getUserAvatarCacheFile(activity, uid);
		new Thread(() -> {
			if (download(url, target))
			{
				final Bitmap b = AvatarHelper.getUserCachedAvatarBitmap(activity, uid, width, height);
				if (b != null)
					MAIN.post(() -> deliver(b));
			}
		}).start();
	}

	private void deliver(Bitmap b)
	{
		if (activity.isFinishing())
			return;
		avatarUpdate(round ? ToolKits.toRound(activity, b) : b);
	}

	/** Gets each avatar bitmap (main thread). */
	protected void avatarUpdate(Bitmap b)
	{
		if (imageView != null && b != null)
			imageView.setImageBitmap(b);
	}

	/** Saves the URL's bytes to target (through a temporary file); false when there is none. */
	private static boolean download(String url, File target)
	{
		HttpURLConnection conn = null;
		File tmp = new File(target.getPath() + ".tmp");
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp))
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			return tmp.length() > 0 && tmp.renameTo(target);
		}
		catch (Exception e)
		{
			Log.w(TAG, "avatar download failed: " + url, e);
			return false;
		}
		finally
		{
			tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}
}

package com.selsatec.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observer;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs for list rows. A bitmap already in memory (or, when allowed, saved in the
 * loader's directory) is returned at once; otherwise loadBitmap returns null, downloads the image
 * into the directory on a background thread, and hands it to the ImageCallBack on the main thread
 * (only if the ImageView still shows that URL).
 */
public class AsyncBitmapLoader
{
	/** Told when a background load ends. */
	public static abstract class ImageCallBack
	{
		public abstract void imageLoad(ImageView imageView, Bitmap bitmap);

		/** The image could not be loaded; nothing happens unless overridden. */
		public void imageLoadFaild(ImageView imageView)
		{
		}
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	/** The URL each ImageView last asked for, so a recycled row does not get an older image. */
	private final WeakHashMap<ImageView, String> wantedUrls = new WeakHashMap<ImageView, String>();
	/** The file names each URL was looked up or saved under in the directory. */
	private final HashMap<String, HashSet<String>> savedNames = new HashMap<String, HashSet<String>>();
	private final String saveDirHasSlash;
	private final int defaultMaxSize;

	/** @param saveDirHasSlash where downloaded images are kept, ending with "/" */
	public AsyncBitmapLoader(String saveDirHasSlash)
	{
		this(saveDirHasSlash, 0);
	}

	/** @param defaultMaxSize largest width and height (px) of a decoded image when a load gives none; 0 for full size */
	public AsyncBitmapLoader(String saveDirHasSlash, int defaultMaxSize)
	{
		this.saveDirHasSlash = saveDirHasSlash;
		this.defaultMaxSize = defaultMaxSize;
	}

	/** Loads url, keeping it as fileName (or a name made from the URL when null). */
	public Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageCallBack callBack)
	{
		return loadBitmap(imageView, url, fileName, callBack, null, defaultMaxSize, defaultMaxSize, false);
	}

	/** As above, decoding to about width x height pixels. */
	public Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageCallBack callBack, int width, int height)
	{
		return loadBitmap(imageView, url, fileName, callBack, null, width, height, false);
	}

	/**
	 * @param fileNameObserver told (on the main thread) the name the image was saved under after a
	 *                         download: the server's Content-Disposition filename when it sends
	 *                         one, else fileName, else a name made from the URL; may be null
	 * @param forceDownload    true to download even when a copy is already saved
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, String fileName, final ImageCallBack callBack
			, final Observer fileNameObserver, final int width, final int height, boolean forceDownload)
	{
		if (url == null)
			return null;
		if (imageView != null)
			synchronized (wantedUrls)
			{
				wantedUrls.put(imageView, url);
			}
		Bitmap cached = getFromMemory(url);
		if (cached != null)
			return cached;

		final String defaultName = fileName != null ? fileName : nameOf(url);
		rememberName(url, defaultName);
		File saved = new File(saveDirHasSlash + defaultName);
		if (!forceDownload && saved.exists())
		{
			Bitmap b = decode(saved, width, height);
			if (b != null)
			{
				putToMemory(url, b);
				return b;
			}
		}

		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final File file = download(url, defaultName);
				if (file != null)
					rememberName(url, file.getName());
				final Bitmap b = file != null ? decode(file, width, height) : null;
				if (b != null)
					putToMemory(url, b);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (file != null && fileNameObserver != null)
							fileNameObserver.update(null, file.getName());
						if (callBack == null)
							return;
						if (imageView != null)
						{
							synchronized (wantedUrls)
							{
								if (!url.equals(wantedUrls.get(imageView)))
									return;
							}
						}
						if (b != null)
							callBack.imageLoad(imageView, b);
						else
							callBack.imageLoadFaild(imageView);
					}
				});
			}
		});
		return null;
	}

	/** Forgets the image of url, in memory and on disk, so the next load downloads it again. */
	public void clearCache(String url)
	{
		synchronized (memoryCache)
		{
			memoryCache.remove(url);
		}
		new File(saveDirHasSlash + nameOf(url)).delete();
		HashSet<String> names;
		synchronized (savedNames)
		{
			names = savedNames.remove(url);
		}
		if (names != null)
			for (String n : names)
				new File(saveDirHasSlash + n).delete();
	}

	private void rememberName(String url, String name)
	{
		synchronized (savedNames)
		{
			HashSet<String> s = savedNames.get(url);
			if (s == null)
			{
				s = new HashSet<String>();
				savedNames.put(url, s);
			}
			s.add(name);
		}
	}

	private Bitmap getFromMemory(String url)
	{
		synchronized (memoryCache)
		{
			SoftReference<Bitmap> r = memoryCache.get(url);
			Bitmap b = r == null ? null : r.get();
			return b == null || b.isRecycled() ? null : b;
		}
	}

	private void putToMemory(String url, Bitmap b)
	{
		synchronized (memoryCache)
		{
			memoryCache.put(url, new SoftReference<Bitmap>(b));
		}
	}

	private static String nameOf(String url)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		}
		catch (Exception e)
		{
			return String.valueOf(url.hashCode());
		}
	}

	/** Downloads url into the loader's directory; the saved file, or null on failure. */
	private File download(String url, String defaultName)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			String name = defaultName;
			String cd = conn.getHeaderField("Content-Disposition");
			if (cd != null && cd.contains("filename="))
			{
				String n = cd.substring(cd.indexOf("filename=") + 9).replace("\"", "").trim();
				if (n.indexOf(';') >= 0)
					n = n.substring(0, n.indexOf(';'));
				if (n.length() > 0)
					name = new File(n).getName();
			}
			File file = new File(saveDirHasSlash + name);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
				in.close();
			}
			file.delete();
			return part.renameTo(file) ? file : null;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	private static Bitmap decode(File file, int width, int height)
	{
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			if (width > 0 && height > 0)
			{
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), o);
				int sample = 1;
				while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height)
					sample *= 2;
				o = new BitmapFactory.Options();
				o.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(file.getPath(), o);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
}

package com.weldatia.yuecoolchat.network.http.bigfile;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weldatia.yuecoolchat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Observer;

/**
 * Downloads the files of received messages from the file service (GET
 * {@code <rest_host>download?kind=<kind>&file_name=<name>}, see BigFileUploadManager for the
 * kinds) and keeps the progress of each running download by the file's MD5.
 */
public class BigFileDownloadManager
{
	private static final String TAG = BigFileDownloadManager.class.getSimpleName();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Progress (0-100) of the running downloads, by file MD5. */
	private final HashMap<String, Integer> downloading = new HashMap<String, Integer>();

	public BigFileDownloadManager(Context context)
	{
		this.context = context;
	}

	/** The URL a stored file of the given kind is fetched from. */
	public static String getDownloadURL(Context context, String kind, String fileName)
	{
		return context.getString(R.string.rest_host) + "download?kind=" + kind + "&file_name=" + Uri.encode(fileName);
	}

	/** @return the download progress (0-100) of the file, or -1 when it is not downloading */
	public synchronized int getProgress(String fileMd5)
	{
		Integer p = downloading.get(fileMd5);
		return p == null ? -1 : p;
	}

	/**
	 * Downloads a file in the background to saveDir/fileName.
	 *
	 * @param observer told on the main thread: with an Integer (progress in percent) while it runs,
	 *                 then with the saved File, or null when the download failed
	 */
	public void download(final String kind, final String fileName, final String fileMd5, final String saveDir, final Observer observer)
	{
		synchronized (this)
		{
			if (downloading.containsKey(fileMd5))
				return;
			downloading.put(fileMd5, 0);
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				File saved = null;
				HttpURLConnection conn = null;
				try
				{
					conn = (HttpURLConnection) new URL(getDownloadURL(context, kind, fileName)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(60000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new Exception("HTTP " + conn.getResponseCode());
					File dir = new File(saveDir);
					if (!dir.exists())
						dir.mkdirs();
					File part = new File(dir, fileName + ".part");
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(part);
					try
					{
						byte[] buf = new byte[16384];
						long done = 0;
						for (int n; (n = in.read(buf)) != -1; )
						{
							out.write(buf, 0, n);
							done += n;
							if (total > 0)
								progress(fileMd5, (int) (done * 100 / total), observer);
						}
					}
					finally
					{
						in.close();
						out.close();
					}
					File target = new File(dir, fileName);
					if (part.renameTo(target))
						saved = target;
				}
				catch (Exception e)
				{
					Log.w(TAG, "Download of " + fileName + " failed", e);
				}
				finally
				{
					if (conn != null)
						conn.disconnect();
				}
				synchronized (BigFileDownloadManager.this)
				{
					// A download forgotten by clear() reports nothing more.
					if (downloading.remove(fileMd5) == null)
						return;
				}
				final File result = saved;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						observer.update(null, result);
					}
				});
			}
		}, "download-" + fileName).start();
	}

	private void progress(String fileMd5, final int percent, final Observer observer)
	{
		synchronized (this)
		{
			if (!downloading.containsKey(fileMd5))
				return;
			downloading.put(fileMd5, percent);
		}
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				observer.update(null, percent);
			}
		});
	}

	/** Forgets all running downloads (on logout): they report nothing more. */
	public synchronized void clear()
	{
		downloading.clear();
	}
}

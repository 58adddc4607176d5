package com.weldatia.yuecoolchat.network.http.bigfile;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Observer;

/**
 * Uploads the files of chat messages (images, voices, files, short videos) to the file service.
 * <p>
 * Upload: POST {@code <rest_host>upload?kind=<kind>&file_name=<name>&uid=<local uid>}, body = the
 * file's bytes; HTTP 200 = stored. Kinds: image, voice, file, shortvideo, shortvideo_thumb,
 * profile_voice. The file is then fetched by {@link BigFileDownloadManager#getDownloadURL}.
 * While a file uploads, the message it belongs to shows the progress (secondary send status) and
 * the screen set by setFileStatusChangedObserver is told of every change.
 */
public class BigFileUploadManager
{
	private static final String TAG = BigFileUploadManager.class.getSimpleName();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** MD5s of the files now uploading. */
	private final HashSet<String> uploading = new HashSet<String>();
	private Observer fileStatusChangedObserver = null;

	public BigFileUploadManager(Context context)
	{
		this.context = context;
	}

	/** @return true while the file with this MD5 is being uploaded */
	public synchronized boolean isUploading(String fileMd5)
	{
		return uploading.contains(fileMd5);
	}

	/** The observer (the open chat screen) told whenever an upload's state or progress changes; null for none. */
	public void setFileStatusChangedObserver(Observer fileStatusChangedObserver)
	{
		this.fileStatusChangedObserver = fileStatusChangedObserver;
	}

	/**
	 * Uploads a file in the background.
	 *
	 * @param kind what the file is (see the class comment)
	 * @param fileName the name the file is stored under
	 * @param fileMd5 the file's MD5, or null when duplicates need no check
	 * @param filePath the local file
	 * @param entity the message showing the upload, or null
	 * @param result told of the upload's start, end or failure (main thread), or null
	 */
	public void upload(final String kind, final String fileName, final String fileMd5, final String filePath
			, final Message entity, final Message.SendStatusSecondaryResult result)
	{
		synchronized (this)
		{
			if (fileMd5 != null)
				uploading.add(fileMd5);
		}
		setStatus(entity, Message.SendStatusSecondary.processing, 0);
		if (result != null)
			result.processing();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean ok = doUpload(kind, fileName, filePath, entity);
				synchronized (BigFileUploadManager.this)
				{
					if (fileMd5 != null)
						uploading.remove(fileMd5);
				}
				if (!ok && entity != null)
					entity.setSendStatus(Message.SendStatus.sendFaild);
				setStatus(entity, ok ? Message.SendStatusSecondary.processOk : Message.SendStatusSecondary.processFaild, ok ? 100 : -1);
				if (result != null)
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (ok)
								result.processOk();
							else
								result.processFaild();
						}
					});
			}
		}, "upload-" + fileName).start();
	}

	private boolean doUpload(String kind, String fileName, String filePath, Message entity)
	{
		HttpURLConnection conn = null;
		try
		{
			File f = new File(filePath);
			long total = f.length();
			String uid = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() == null ? ""
					: MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid();
			conn = (HttpURLConnection) new URL(context.getString(R.string.rest_host) + "upload?kind=" + kind
					+ "&file_name=" + Uri.encode(fileName) + "&uid=" + Uri.encode(uid)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(f);
			OutputStream out;
			try
			{
				out = conn.getOutputStream();
			}
			catch (Exception e)
			{
				in.close();
				throw e;
			}
			try
			{
				byte[] buf = new byte[16384];
				long done = 0;
				int lastPercent = 0;
				for (int n; (n = in.read(buf)) != -1; )
				{
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 100;
					if (percent - lastPercent >= 5)
					{
						lastPercent = percent;
						setStatus(entity, Message.SendStatusSecondary.processing, percent);
					}
				}
			}
			finally
			{
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				Log.w(TAG, "Upload of " + fileName + " answered HTTP " + code);
			return code == HttpURLConnection.HTTP_OK;
		}
		catch (Exception e)
		{
			Log.w(TAG, "Upload of " + fileName + " failed", e);
			return false;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Puts the upload state on the message and tells the observer (on the main thread). */
	private void setStatus(final Message entity, int status, int progress)
	{
		if (entity != null)
		{
			entity.setSendStatusSecondary(status);
			if (progress >= 0)
				entity.setSendStatusSecondaryProgress(progress);
		}
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Observer o = fileStatusChangedObserver;
				if (o != null)
					o.update(null, entity);
			}
		});
	}
}

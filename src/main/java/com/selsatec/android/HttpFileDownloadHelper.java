/*
 * Downloads a file in an AsyncTask: doInBackground calls download(), which streams the reply into
 * a ".part" file beside the target and renames it once the stream ends. onPostExecute then hands
 * either the saved path or the caught exception to one of two abstract callbacks, which a subclass
 * supplies. fileName decides what the saved file is called.
 */
package com.selsatec.android;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a local directory.
 */
public class HttpFileDownloadHelper
{
	private static final String TAG = HttpFileDownloadHelper.class.getSimpleName();

	/**
	 * Downloads fileUrl into saveDir in the background, reporting progress in percent. The file is
	 * named after the reply's Content-Disposition filename, else the URL's file_name parameter,
	 * else the last segment of the URL path.
	 */
	public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object>
	{
		protected final Activity context;
		private final String fileUrl;
		private final String saveDir;

		public DownloadAsyncRoot(Activity context, String fileUrl, String saveDir)
		{
			this.context = context;
			this.fileUrl = fileUrl;
			this.saveDir = saveDir;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				return download();
			}
			catch (Exception e)
			{
				Log.w(TAG, "download of " + fileUrl + " failed", e);
				// Returning the exception instead of throwing lets onPostExecute tell success from
				// failure by the result's type.
				return e;
			}
		}

		private String download() throws Exception
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			try
			{
				// Both timeouts are in milliseconds: 15 s to connect and 30 s between reads.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				int code = conn.getResponseCode();
				// Any status but 200, such as 206 or 404, is treated as a failure.
				if (code != HttpURLConnection.HTTP_OK)
					throw new Exception("HTTP " + code + " from " + fileUrl);
				File dir = new File(saveDir);
				if (!dir.exists())
					dir.mkdirs();
				File target = new File(dir, fileName(conn.getHeaderField("Content-Disposition")));
				// Writing to name.part first means a half-finished download never sits under the
				// final name.
				File part = new File(dir, target.getName() + ".part");
				// This is -1 when the server sends no length, in which case no progress is
				// published.
				long total = conn.getContentLength();
				long done = 0;
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(part);
				try
				{
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1)
					{
						out.write(buf, 0, n);
						done += n;
						// Percent received: for example, 4096 of 8192 bytes gives 50. Because done
						// is a long, done*100 does not overflow an int.
						if (total > 0)
							publishProgress((int) (done * 100 / total));
					}
				}
				finally
				{
					out.close();
					in.close();
				}
				// An older copy under the target name is removed first, so that renameTo can put
				// the new file in its place.
				if (target.exists())
					target.delete();
				if (!part.renameTo(target))
					throw new Exception("cannot save " + target);
				return target.getAbsolutePath();
			}
			finally
			{
				conn.disconnect();
			}
		}

		private String fileName(String contentDisposition)
		{
			if (contentDisposition != null)
			{
				int i = contentDisposition.indexOf("filename=");
				if (i >= 0)
				{
					// For attachment; filename="a b.pdf", the text after filename= loses its
					// quotes and is trimmed, giving a b.pdf, and anything after a ';' is cut off.
					String n = contentDisposition.substring(i + 9).replace("\"", "").trim();
					int end = n.indexOf(';');
					n = end >= 0 ? n.substring(0, end) : n;
					// getName keeps only the part after the last separator, so x/y.pdf becomes
					// y.pdf.
					if (n.length() > 0)
						return new File(n).getName();
				}
			}
			Uri uri = Uri.parse(fileUrl);
			String n = uri.getQueryParameter("file_name");
			// With no file_name parameter, the last path segment is used, so a path ending
			// /files/a.zip gives a.zip.
			if (n == null || n.length() == 0)
				n = uri.getLastPathSegment();
			return new File(n).getName();
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// Only download() returns a String, so any other result is the Exception passed back
			// from doInBackground.
			if (result instanceof String)
				onPostExecute_onSucess((String) result);
			else
				onPostExecute_onException((Exception) result);
		}

		/** The file is saved; localFile is its full path. */
		protected abstract void onPostExecute_onSucess(String localFile);

		/** The download failed. */
		protected abstract void onPostExecute_onException(Exception e);
	}
}

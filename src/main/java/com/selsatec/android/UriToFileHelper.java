package com.selsatec.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns Uris picked by the user into local files, and reads video durations.
 */
public class UriToFileHelper
{
	/**
	 * The file behind a Uri: a file Uri gives its path; a content Uri is copied into the app's
	 * cache (under its display name) so it can be read as a file. Null when it cannot be read.
	 */
	public static File uri2File(Context context, Uri uri)
	{
		if (uri == null)
			return null;
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return new File(uri.getPath());
		try
		{
			String name = null;
			Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (c != null)
			{
				if (c.moveToFirst())
					name = c.getString(0);
				c.close();
			}
			if (name == null)
				name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
			File dir = new File(context.getCacheDir(), "picked");
			dir.mkdirs();
			File out = new File(dir, new File(name).getName());
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			OutputStream os;
			try
			{
				os = new FileOutputStream(out);
			}
			catch (Exception e)
			{
				in.close();
				throw e;
			}
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					os.write(buf, 0, n);
			}
			finally
			{
				os.close();
				in.close();
			}
			return out;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Duration of a local video in milliseconds; 0 when it cannot be read. */
	public static long getLocalVideoDuration(String videoFilePath)
	{
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try
		{
			r.setDataSource(videoFilePath);
			String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d == null ? 0 : Long.parseLong(d);
		}
		catch (Exception e)
		{
			return 0;
		}
		finally
		{
			try
			{
				r.release();
			}
			catch (Exception e)
			{
				// nothing to free
			}
		}
	}
}

/*
 * Downloads the file at url into the app's Movies folder, falling back to internal storage, and
 * reports through the listener: onPrepare first, then exactly one of onSuccess or onFailed.
 * download() does the network and disk work on the calling thread, so callers run it off the main
 * thread, for example inside AsyncUtils.doAsync.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a video of a moment) into the app's Movies folder, in the calling thread,
 * and reports to the listener.
 */
public class AndroidDownloadManager {

    public interface AndroidDownloadManagerListener {
        void onPrepare();

        void onSuccess(String filePath);

        void onFailed(Throwable throwable);
    }

    private final Context context;
    private final String url;
    private AndroidDownloadManagerListener listener;

    public AndroidDownloadManager(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        if (listener != null) {
            listener.onPrepare();
        }
        // Only the last path component is kept, so the file cannot be written outside dir. "." and
        // ".." are dropped. For example ".../v/clip.mp4" gives "clip.mp4", and a URL with no path
        // gives a name made from the current millisecond plus ".mp4".
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
            if (name.equals(".") || name.equals("..")) {
                name = null;
            }
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the app-private
        // files dir takes over.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File target = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".mp4" : name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 goes to the catch block like any other failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (listener != null) {
                listener.onSuccess(target.getAbsolutePath());
            }
        } catch (Exception e) {
            // Removes a partly written file. An exception thrown from inside onSuccess also ends
            // up here, after the file is complete.
            target.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

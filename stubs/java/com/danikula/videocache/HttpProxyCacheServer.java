// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache). Instead of a
// local HTTP proxy it caches each asked-for video in the app's cache folder in the background:
// getProxyUrl hands back the cached file once it is complete, and the original URL (which plays
// as it is) until then.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** The URL to play url from: the cached copy when there is one, else url while it is cached. */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = new File(cacheDir, name(url));
        if (cached.isFile()) {
            return Uri.fromFile(cached).toString();
        }
        if (loading.add(url)) {
            executor.execute(() -> download(url, cached));
        }
        return url;
    }

    private void download(String url, File target) {
        File part = new File(target.getPath() + ".download");
        HttpURLConnection conn = null;
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "caching " + url + " failed", e);
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            loading.remove(url);
        }
    }

    private static String name(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}

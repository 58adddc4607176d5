// Stand-in for Matisse (com.zhihu.matisse.util.FileUtil): the file path behind a uri.
package com.zhihu.matisse.util;

import android.content.Context;
import android.net.Uri;

import com.zhihu.matisse.internal.utils.PathUtils;

public final class FileUtil {

    private FileUtil() {
    }

    public static String getFilePathByUri(Context context, Uri uri) {
        return PathUtils.getPath(context, uri);
    }
}

/*
 * Measures and empties the app's internal cache folder, plus the external one when storage is
 * mounted. Both operations walk the folders recursively. The size is formatted as K, M or G with
 * two decimals.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches (internal and external cache folders).
 */
public class DataCleanUtil {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted. getFolderSize also treats a
        // null folder as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Empties dir; the folder itself stays. */
    private static void deleteDir(File dir) {
        // A null dir, or a listFiles result of null (not a folder, or an I/O error), leaves
        // nothing to do.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Sub-folders are emptied first, because File.delete fails on a folder that still has
            // contents.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file contributes its length in bytes.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** For example 0 gives "0.00K" and 1536 gives "1.50K". */
    private static String getFormatSize(double size) {
        // Each unit is 1024 of the one below. For example 5,242,880 bytes gives 5120K, which is
        // not below 1024, so the result is "5.00M".
        double kb = size / 1024;
        if (kb < 1024) {
            // HALF_UP rounds to two decimals. Values of 1024G and above stay in G.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double gb = mb / 1024;
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}

// Stand-in for the image editor library's IMGUtils (me.kareluo.imaging.core.util).
package me.kareluo.imaging.core.util;

public class IMGUtils {

    /** The largest power of two not above rawSampleSize (at least 1): BitmapFactory's steps. */
    public static int inSampleSize(int rawSampleSize) {
        return rawSampleSize <= 1 ? 1 : Integer.highestOneBit(rawSampleSize);
    }
}

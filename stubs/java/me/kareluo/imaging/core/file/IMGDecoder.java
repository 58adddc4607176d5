// Stand-in for the image editor library's IMGDecoder (me.kareluo.imaging.core.file): reads the
// image at a URI into a Bitmap.
package me.kareluo.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public abstract class IMGDecoder {

    private final Uri uri;

    public IMGDecoder(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Decodes the image with options (with inJustDecodeBounds only its size is read into options
     * and null is returned); null when it can't be read.
     */
    public abstract Bitmap decode(BitmapFactory.Options options);
}

// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view). The served Fresco 2.5.0 does not
// show images under Robolectric: its default pipeline loads the native "imagepipeline" library
// (UnsatisfiedLinkError on the fetch thread), and with native code turned off its decoder throws
// IllegalStateException because Robolectric's BitmapFactory does not reuse the pooled bitmap. The
// app also never calls Fresco.initialize. This ImageView loads the URI it is given through Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the image at uriString (http(s), file, content or res URI); empty clears the view. */
    public void setImageURI(String uriString) {
        setImageURI(TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            Glide.with(this).clear(this);
            setImageDrawable(null);
            return;
        }
        Glide.with(this).load(uri).into(this);
    }
}

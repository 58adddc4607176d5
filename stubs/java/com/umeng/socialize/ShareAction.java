// Stand-in for Umeng share's ShareAction (com.umeng.socialize). Sharing to WeChat is a service that
// is not rebuilt: share() sends nothing and tells the user the platform is not available, as the
// SDK does when the platform's app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        Toast.makeText(activity, platform + " is not available", Toast.LENGTH_SHORT).show();
    }
}

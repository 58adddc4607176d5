// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk): full-screen video events of a
// com.tencent.smtt.sdk.WebView, fed from the system WebView it wraps.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    /** The view shown while a video loads; null shows none. */
    public View getVideoLoadingProgressView() {
        return null;
    }

    /** A video asks to go full screen; without an override it is closed again at once. */
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }

    public void onHideCustomView() {
    }
}

// Stand-in for Tencent X5's WebViewClient (com.tencent.smtt.sdk): page events of a
// com.tencent.smtt.sdk.WebView, fed from the system WebView it wraps.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Return true when the app handled the URL itself; false lets the web view load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}

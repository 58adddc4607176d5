// Stand-in for Tencent X5's IX5WebChromeClient (com.tencent.smtt.export.external.interfaces): only
// the callback a full-screen video view is handed.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}

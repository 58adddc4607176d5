package com.yk.shopping.httputils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The shop's reply callback: the same as the app's (status 200 goes to onSuccess(int, String, String),
 * everything else to onError(int, String)).
 */
public abstract class HttpCallback extends com.weldatia.yuecoolchat.http.HttpCallback {

    public HttpCallback() {
    }

    public HttpCallback(AppCompatActivity activity, boolean isShowDialog) {
        super(activity, isShowDialog);
    }

    public HttpCallback(Fragment fragment, boolean isShowDialog) {
        super(fragment, isShowDialog);
    }
}

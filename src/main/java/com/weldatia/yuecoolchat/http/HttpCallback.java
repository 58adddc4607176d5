/*
 * Turns each OkGo response into a fastjson object, maps it onto ResponseBean and sends status 200
 * to the abstract onSuccess(int, String, String) and any other status, a parse failure or a
 * network failure to onError(int, String), which does nothing unless a subclass overrides it. With
 * the dialog flag set, onStart shows a non-cancelable wait dialog on the held activity, and
 * onFinish or the network-error path dismiss it. Fragment constructors take the activity from the
 * fragment.
 */
package com.weldatia.yuecoolchat.http;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

public abstract class HttpCallback extends AbsCallback<JSONObject> {

    /**
     * Left false by the no-arg constructor, so that form never shows or dismisses a dialog.
     */
    private boolean isShowDialog;

    private AppCompatActivity mActivity;
    private Fragment mFragment;

    private String mLoadingStr = "请稍后...";

    public HttpCallback() {
    }

    public HttpCallback(AppCompatActivity activity, boolean isShowDialog) {
        this.mActivity = activity;
        this.isShowDialog = isShowDialog;
    }

    public HttpCallback(AppCompatActivity activity, boolean isShowDialog, String str) {
        this.mActivity = activity;
        this.isShowDialog = isShowDialog;
        mLoadingStr = str;
    }

    public HttpCallback(Fragment fragment, boolean isShowDialog) {
        this.mFragment = fragment;
        this.isShowDialog = isShowDialog;
        // The host activity must be an AppCompatActivity for this cast to succeed; if the fragment
        // has no activity, mActivity stays null and onStart skips the dialog.
        this.mActivity = (AppCompatActivity) fragment.getActivity();
    }

    public HttpCallback(Fragment fragment, boolean isShowDialog, String str) {
        this.mFragment = fragment;
        this.isShowDialog = isShowDialog;
        mLoadingStr = str;
        this.mActivity = (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public JSONObject convertResponse(Response response) {
        JSONObject object = null;
        try {
            // Any read or parse exception is printed and null is returned, which onSuccess then
            // reports as onError(-1, ...).
            object = JSON.parseObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
        if (response == null) {
            return;
        }
        if (response.body() == null) {
            onError(-1, "数据解析错误");
            return;
        } else {
            LogUtils.dTag("OKGo", response.getRawResponse().request().url().toString() + "\n\n" + response.body().toString());
        }
        // Re-serializes the parsed object so fastjson can bind it to ResponseBean, whose data
        // reaches subclasses as a String.
        ResponseBean responseBean = JSONObject.parseObject(response.body().toJSONString(), ResponseBean.class);
        if (responseBean != null) {
            // Only 200 counts as success; a body with status 500 arrives as onError(500, msg).
            if (responseBean.getStatus() == 200) {
                onSuccess(responseBean.getStatus(), responseBean.getMsg(), responseBean.getData());
            } else {
                switch (responseBean.getStatus()) {
                    case 401:
                        onError(responseBean.getStatus(), responseBean.getMsg());
                        break;
                    default:
                        onError(responseBean.getStatus(), responseBean.getMsg());
                        break;
                }
            }
        } else {
            onError(-1, "数据解析错误");
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        try {
            // The exception or raw response may be missing; the catch keeps a logging failure from
            // skipping the dismissal and error hook below.
            Throwable e = response.getException();
            LogUtils.dTag("OKGo", response.getRawResponse().request().url() + "\n\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShowDialog) {
            WaitDialog.dismiss();//关闭等待对话框
        }
        // Transport failures always report -1, so subclasses can tell them apart from server
        // status codes.
        onError(-1, "网络请求错误");
    }


    @Override
    public void onStart(Request<JSONObject, ? extends Request> request) {
        onStart();
    }

    public void onStart() {
        // Needs both the flag and an activity; a fragment-built callback whose fragment was
        // detached shows nothing.
        if (isShowDialog && mActivity != null) {
            WaitDialog.show(mActivity, mLoadingStr).setCancelable(false);
        }
    }

    @Override
    public void onFinish() {
        if (isShowDialog) {
            WaitDialog.dismiss();
        }
    }

    public boolean isSuccessCode(int code) {
        return code == 200;
    }

    public abstract void onSuccess(int i, String msg, String data);

    public void onError(int i, String msg) {
    }
}

/*
 * Shows a web page selected by the "type" extra, which defaults to 0. init loads the URL from
 * getUrlType and installs a WebViewClient that cancels loading on any SSL error. initToolbar sets
 * the screen title from getTitleByType. That method maps types 0 to 7 to fixed titles and gives an
 * empty title for any other value. onCreate also binds ButterKnife.
 */
package com.yk.shopping.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView wb;
    /**
     * Read once in init; both the URL lookup and the title lookup switch on it.
     */
    private int mType = 0;
    private ImageView mLeftImg;

    @Override
    public void init() throws Exception {
        mType = getIntent().getIntExtra("type", 0);
        wb = (WebView) findViewById(R.id.wb);
        mLeftImg = (ImageView) findViewById(R.id.mLeftImg);
        wb.loadUrl(getUrlType());
        WebViewClient mWebViewClient = new WebViewClient() {
            // Cancelling stops the page load on any certificate error; proceed is never called, so
            // no error can be bypassed.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        };

        // The client is installed after loadUrl has already been called.
        wb.setWebViewClient(mWebViewClient);
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initToolbar() throws Exception {
        // The title depends on mType, so it reflects the intent extra only once init has run.
        setTitle(getTitleByType());
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate has returned; this class declares no
        // ButterKnife-annotated fields of its own.
        ButterKnife.bind(this);

    }

    private String getUrlType() {
        String url = "";
        switch (mType) {
            case 0:
                break;
        }

        return url;
    }

    private String getTitleByType() {
        String title = "";
        switch (mType) {
            case 0:
                title = "实名认证";
                break;
            case 1:
                title = "平台使用规范";
                break;
            case 2:
                title = "用户使用协议";
                break;
            case 3:
                title = "用户隐私政策";
                break;
            case 4:
                title = "功能指南";
                break;
            case 5:
                title = "联系客服";
                break;
            case 6:
                title = "代理说明";
                break;
            case 7:
                title = "教练须知";
                break;
            // Any type outside 0 to 7 leaves the title as the empty string.
            default:

                break;
        }

        return title;
    }

}

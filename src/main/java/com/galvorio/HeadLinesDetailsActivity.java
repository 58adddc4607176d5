/*
 * Shows an article decoded from the "bean" JSON extra: its name, keywords and update time in text
 * views, and its HTML detail in a web view. getHtmlData wraps the body in a page whose styles fit
 * images and videos to the screen, and the result is loaded as data rather than fetched from a
 * URL. When the page asks to play video full screen, the chrome client hands the video view to
 * showCustomView, which lays it over the whole window, and hideCustomView undoes this; customView
 * records whether such a view is showing. The data-loading hooks from the base class do no work
 * here.
 */
package com.galvorio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galvorio.bean.StockInfoBean;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import educontext.R;

public class HeadLinesDetailsActivity extends DataLoadableActivity {

    /**
     * The whole array is requested whenever write access is missing, though requestPermission
     * checks only that one entry.
     */
    private String[] PERMISSON = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET

    };
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    private StockInfoBean mBean;
    private TextView tvTitle, tvAuthor, tvTime;
    private String content, title;
    private WebView wb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customeTitleBarResId = R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_head_lines_details);

        // The request is asynchronous, so the rest of setup runs while the permission dialog is
        // still pending.
        requestPermission();

        String json = getIntent().getStringExtra("bean");
        mBean = new Gson().fromJson(json, StockInfoBean.class);


        tvTitle = findViewById(com.yk.shopping.R.id.tvTitle);
        tvAuthor = findViewById(com.guoxuerongmei.app.R.id.tvAuthor);
        tvTime = findViewById(com.guoxuerongmei.app.R.id.tvTime);

        content = mBean.getDetail();
        title = mBean.getName();

        getCustomeTitleBar().setText("");
        tvTitle.setText(title);
        tvAuthor.setText(mBean.getKeywords());
        tvTime.setText(mBean.getUpdateTime());

        wb = findViewById(com.guoxuerongmei.app.R.id.wb);
        wb.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setAllowFileAccess(true);
        wb.getSettings().setSupportZoom(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setTextZoom(80); // 正文字体大小设置为默认80%
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(HeadLinesDetailsActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                HeadLinesDetailsActivity.this.showCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                HeadLinesDetailsActivity.this.hideCustomView();
            }
        });
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page has loaded, the height switches to WRAP_CONTENT so the view takes
                // the height of its rendered content.
                wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });
        // Loads the wrapped markup directly as UTF-8 text/html; with a null base URL the content
        // is given no page origin.
        wb.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "utf-8", null);

    }

    /**
     * Joins a fixed head, the body and the closing tags without escaping, so bodyHTML is inserted
     * as markup; a null body becomes the text "null" through string concatenation.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> body { " +
                "line-height:150%} </style> \n" +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>video {width: 100%;" +
                "height:220px;" +
                "object-fit:fill;" +
                "controlslist:nodownload;" +
                "disablePictureInPicture:true;" +
                "\n       margin-top:10px; margin-bottom:10px;" +
                "}</style>"+
                "<style type=\"text/css\"> \n"
                + "</style> \n"
                + "</head><body>";
        String end = "</body></html>";

        String html = head + bodyHTML + end;
        return html;
    }


    /**
     * 动态获取存储权限
     */
    private void requestPermission() {
        //判断当前Activity是否已经获得了该权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSON, REQUEST_EXTERNAL_STORAGE);
        }
    }


    @Override
    protected DataFromServer queryData(String... p) {
        return null;
    }

    @Override
    protected void refreshToView(Object data) {

    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared by the video view and its container so that each fills its parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    // 视频播放全屏
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one full-screen view can show at a time: a second request is told at once that
            // it has been hidden, and nothing is added.
            callback.onCustomViewHidden();
            return;
        }
        View decor = this.getWindow().getDecorView();
        // Cast to FrameLayout so the container can be added on top of all window content.
        FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so that hideCustomView can tell the web view when the overlay is removed.
        customViewCallback = callback;
    }

    // 隐藏视频全屏
    private void hideCustomView() {
        // Returns early when no full-screen view is showing, which keeps a hide without a prior
        // show from reaching an unset callback.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        wb.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    // 切换全屏（隐藏或显示状态栏）
    private void setStatusBarVisibility(boolean visible) {
        // setFlags applies flag under the FLAG_FULLSCREEN mask: 0 clears full screen, the flag
        // itself sets it, and other window flags stay untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 视频播放全屏
    static class FullscreenHolder extends FrameLayout {

        /**
         * The black background fills any part of the screen that the video does not cover.
         */
        public FullscreenHolder(HeadLinesDetailsActivity ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch stops taps on the backdrop from reaching the article views
            // underneath.
            return true;
        }


    }

}

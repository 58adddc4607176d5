/*
 * Builds a title bar slot above a WebView that fills the rest of the screen. It then reads the
 * page title, the URL and the script setting through three overridable getters. Subclasses change
 * where the page comes from by overriding those getters, which onCreate() calls once.
 */
package com.weldatia.yuecoolchat.logic.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selsatec.android.widget.ActivityRoot;

/**
 * A web page with the framework title bar: extras __url__ and __title__. With __for_safe__ true
 * the page runs without JavaScript.
 */
public class CommonWebActivity2 extends ActivityRoot
{
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout titleBar = new FrameLayout(this);
		titleBar.setId(View.generateViewId());
		customeTitleBarResId = titleBar.getId();
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = new WebView(this);
		// Zero height with weight 1 makes the WebView take all the space below the title bar.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		webView.getSettings().setJavaScriptEnabled(!isForSafe());
		// With a WebViewClient set, tapped links load inside this WebView instead of leaving the
		// app.
		webView.setWebViewClient(new WebViewClient());
		String title = getPageTitle();
		if (title != null)
			getCustomeTitleBar().setText(title);
		String url = getPageUrl();
		if (url != null)
			webView.loadUrl(url);
	}

	protected String getPageUrl()
	{
		return getIntent().getStringExtra("__url__");
	}

	protected String getPageTitle()
	{
		return getIntent().getStringExtra("__title__");
	}

	protected boolean isForSafe()
	{
		return getIntent().getBooleanExtra("__for_safe__", false);
	}

	@Override
	public void onBackPressed()
	{
		// Back first walks the page history; only when none is left does the screen close.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}

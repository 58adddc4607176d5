package com.weldatia.yuecoolchat.logic.chat_group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A page of the group chat's tab bar: the web page the group owner set for that tab.
 */
public class MucFlagFragment extends Fragment
{
	private static final String ARG_URL = "url";

	public static MucFlagFragment newInstance(String url)
	{
		MucFlagFragment f = new MucFlagFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		WebView webView = new WebView(inflater.getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the tab.
		webView.setWebViewClient(new WebViewClient());
		String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
		if (url != null)
			webView.loadUrl(url);
		return webView;
	}
}

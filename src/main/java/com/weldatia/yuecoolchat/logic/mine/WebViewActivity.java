package com.weldatia.yuecoolchat.logic.mine;

import com.weldatia.yuecoolchat.logic.more.CommonWebActivity2;

/**
 * The web page screen opened with the extras url and title (e.g. a group page tab).
 */
public class WebViewActivity extends CommonWebActivity2
{
	@Override
	protected String getPageUrl()
	{
		return getIntent().getStringExtra("url");
	}

	@Override
	protected String getPageTitle()
	{
		return getIntent().getStringExtra("title");
	}
}

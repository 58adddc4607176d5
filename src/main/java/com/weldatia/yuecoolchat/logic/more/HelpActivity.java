package com.weldatia.yuecoolchat.logic.more;

import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.ArrayList;

/**
 * The help page (from the app's assets, help.html), titled as the tutorial when isJiaocheng. The
 * finish_action the opener passed is handed back as the result code.
 */
public class HelpActivity extends CommonWebActivity2
{
	@Override
	protected String getPageUrl()
	{
		return "file:///android_asset/help.html";
	}

	@Override
	protected String getPageTitle()
	{
		return (Boolean) IntentFactory.parseHelpActivityIntent(getIntent()).get(1) ? "使用教程" : "使用帮助";
	}

	@Override
	protected boolean isForSafe()
	{
		return true;
	}

	@Override
	public void finish()
	{
		ArrayList params = IntentFactory.parseHelpActivityIntent(getIntent());
		setResult((Integer) params.get(0));
		super.finish();
	}
}

package com.selsatec.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selsatec.android.IntentFactory;

/**
 * Screen with a title bar built into the layout's view whose id the subclass puts in
 * customeTitleBarResId (set it before, or right after, setContentView).
 */
public class ActivityRoot extends BaseActivity
{
	/** Id of the (empty) container view in the layout that receives the title bar; -1 for none. */
	protected int customeTitleBarResId = -1;
	protected Context context = this;
	/** When true, back sends the app to the home screen instead of closing this screen. */
	protected boolean goHomeOnBackPressed = false;

	private CustomeTitleBar customeTitleBar = null;
	private View customeTitleBarContainer = null;
	/** Whether setTitle was called, so a bar built later shows that title. */
	private boolean titleSet = false;

	/**
	 * The title bar, built on first use inside the view named by customeTitleBarResId; null when
	 * that view is not a ViewGroup in the current content.
	 */
	public CustomeTitleBar getCustomeTitleBar()
	{
		View container = findViewById(customeTitleBarResId);
		if (customeTitleBar == null || container != customeTitleBarContainer)
		{
			if (!(container instanceof ViewGroup))
				return null;
			customeTitleBar = new CustomeTitleBar(this, (ViewGroup) container);
			customeTitleBarContainer = container;
			if (getTitle() != null && titleSet)
				customeTitleBar.setText(getTitle().toString());
		}
		return customeTitleBar;
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		titleSet = true;
		CustomeTitleBar bar = getCustomeTitleBar();
		if (bar != null)
			bar.setText(title == null ? "" : title.toString());
	}

	@Override
	public void setTitle(int titleId)
	{
		setTitle(getText(titleId));
	}

	@Override
	protected void onPostCreate(android.os.Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Builds the bar for screens that name a container but never touch the bar themselves.
		if (customeTitleBarResId != -1)
			getCustomeTitleBar();
	}

	@Override
	public void onBackPressed()
	{
		if (goHomeOnBackPressed)
			startActivity(IntentFactory.createPrssedHomeKeyIntent());
		else
			super.onBackPressed();
	}
}

package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager: one tab per page (its page title), the current page's tab in
 * red; a tap on a tab shows its page.
 */
public class SmartTabLayout extends LinearLayout
{
	private static final int COLOR_SELECTED = 0xFFE94F4F;

	public SmartTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Builds the tabs from the pager's adapter and follows its page changes. */
	public void setViewPager(final ViewPager viewPager)
	{
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					viewPager.setCurrentItem(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				select(position);
			}
		});
		select(viewPager.getCurrentItem());
	}

	/** The tab of a page. */
	public View getTabAt(int position)
	{
		return getChildAt(position);
	}

	private void select(int position)
	{
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : Color.DKGRAY);
	}
}

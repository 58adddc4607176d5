// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout): a row of tabs bound to a ViewPager.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Text tabs in a row; setupWithViewPager makes one tab per page (titled by the adapter, else by
 * the tab added at that place), and the tabs and pages follow each other.
 */
public class XTabLayout extends HorizontalScrollView {

    /** One tab of the row. */
    public static class Tab {
        private CharSequence mText;

        public Tab setText(CharSequence text) {
            mText = text;
            return this;
        }

        public CharSequence getText() {
            return mText;
        }
    }

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private int mSelected;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        rebuild();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            List<Tab> tabs = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // In this stub, a page with no title keeps the text of the tab added at that
                // place. The library's setupWithViewPager instead drops the added tabs and titles
                // each tab from the adapter's page title alone.
                if (title == null && i < mTabs.size()) {
                    title = mTabs.get(i).getText();
                }
                tabs.add(newTab().setText(title));
            }
            mTabs.clear();
            mTabs.addAll(tabs);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        mSelected = viewPager.getCurrentItem();
        rebuild();
    }

    private void rebuild() {
        mStrip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTabs.size(); i++) {
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(mTabs.get(i).getText());
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, 0, pad, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                    mark(position);
                }
            });
            mStrip.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mark(mSelected);
    }

    private void mark(int position) {
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView view = (TextView) mStrip.getChildAt(i);
            boolean selected = i == position;
            view.setSelected(selected);
            // Colours and weight are fixed here: black bold when selected, grey normal otherwise.
            // The library takes tab text colours from its layout attributes.
            view.setTextColor(selected ? Color.BLACK : Color.GRAY);
            view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}

/*
 * Builds the short-video home in code: a black frame holding a pager of two child fragments, with
 * a white tab strip over the top of its pages. The static curPage remembers the tab across
 * fragment instances. The pager opens on that tab, and each later tab change updates it and posts
 * a PauseVideoEvent on the default EventBus telling whether the feed tab is now selected.
 */
package com.evnora.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.evnora.base.CommPagerAdapter;
import com.evnora.bean.PauseVideoEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The short-video home: the tabs 同城 (the nearby videos, a grid) and 推荐 (the full-screen feed),
 * which opens first. The feed plays only while its tab is shown.
 */
public class ShortVideoFragment extends Fragment {

    /** the tab shown: 0 同城, 1 推荐 */
    public static int curPage = 1;

    /**
     * Tab titles in the same order as the fragments list, so index 1 is the feed.
     */
    private final String[] mTitles = {"同城", "推荐"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(getContext());
        // The pager is built in code and gets no id from a layout, so one is generated; Android
        // saves and restores view state by id.
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tabs, over the top of the videos.
        PagerTabStrip tabs = new PagerTabStrip(getContext());
        tabs.setBackgroundColor(Color.TRANSPARENT);
        tabs.setTextColor(Color.WHITE);
        tabs.setTabIndicatorColor(Color.WHITE);
        ViewPager.LayoutParams tabParams = new ViewPager.LayoutParams();
        tabParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabParams.gravity = Gravity.TOP;
        // Added as a child of the pager, the strip is laid out as a decor view at the top rather
        // than as a page.
        viewPager.addView(tabs, tabParams);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CurrentLocationFragment());
        fragments.add(RecommendFragment.newInstance(0));
        viewPager.setAdapter(new CommPagerAdapter(getChildFragmentManager(), fragments, mTitles));
        // This is set before the listener is added, so opening on the remembered tab posts no
        // event.
        viewPager.setCurrentItem(curPage);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Static, so the next instance of this fragment opens on this tab.
                curPage = position;
                EventBus.getDefault().post(new PauseVideoEvent(position == 1));
            }
        });
        return root;
    }
}

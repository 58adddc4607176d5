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
import androidx.viewpager.widget.ViewPager;

import com.evnora.base.CommPagerAdapter;
import com.evnora.bean.PauseVideoEvent;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The short-video home: the tabs 同城 (the nearby videos, a grid) and 推荐 (the full-screen feed),
 * which opens first. The feed plays only while its tab is shown.
 */
public class ShortVideoFragment extends Fragment {

    /** the tab shown: 0 同城, 1 推荐 */
    public static int curPage = 1;

    private final String[] mTitles = {"同城", "推荐"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TabLayout tabLayout = new TabLayout(getContext());
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setTabTextColors(Color.parseColor("#99FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        root.addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CurrentLocationFragment());
        fragments.add(RecommendFragment.newInstance(0));
        viewPager.setAdapter(new CommPagerAdapter(getChildFragmentManager(), fragments, mTitles));
        viewPager.setCurrentItem(curPage);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPage = position;
                EventBus.getDefault().post(new PauseVideoEvent(position == 1));
            }
        });
        return root;
    }
}

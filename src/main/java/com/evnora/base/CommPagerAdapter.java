package com.evnora.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yk.shopping.adapter.MyPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the short-video screens: the same as the app's tab pages (one fragment per page, titled
 * from the array).
 */
public class CommPagerAdapter extends MyPagerAdapter {

    public CommPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}

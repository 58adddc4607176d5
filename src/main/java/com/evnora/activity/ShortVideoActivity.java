/*
 * Hosts the short-video feed in a ViewPager whose CommPagerAdapter holds a single
 * ShortVideoFragment, with one empty title to match that one page. The selected page index is
 * written to the static curMainPage so other classes can read it without a reference to this
 * activity.
 */
package com.evnora.activity;

import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.guoxuerongmei.app.R;
import com.jaeger.library.StatusBarUtil;
import com.evnora.base.CommPagerAdapter;
import com.evnora.fragment.ShortVideoFragment;
import com.yk.shopping.fragment.PersonalHomeFragment;
import com.weldatia.yuecoolchat.base.BaseActivity;

import java.util.ArrayList;

public  class ShortVideoActivity extends BaseActivity {
    private ShortVideoFragment mainFragment;
    private PersonalHomeFragment personalHomeFragment;
    private CommPagerAdapter pagerAdapter;
    /**
     * Static, so shared by every instance; only onPageSelected writes it, so it keeps its default
     * 0 until a page change is reported.
     */
    public static  int curMainPage;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    @Override
    public int setInflateId() {

        return R.layout.activity_short_video;
    }

    public void init() throws Exception {
        // The keyboard overlays the content instead of resizing or panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        StatusBarUtil.setTranslucentForImageView(this, 60, findViewById(R.id.viewpager));
        viewPager=findViewById(R.id.viewPager);
        fragments.add(new ShortVideoFragment());
        pagerAdapter=new CommPagerAdapter(getSupportFragmentManager(), fragments,new String[]{""});
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
               curMainPage=i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void initToolbar() throws Exception {

    }
    private Long lastTime=0l;
    private int EXIT_TIME=2000;
}

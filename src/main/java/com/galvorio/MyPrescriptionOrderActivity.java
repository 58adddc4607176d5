/*
 * Tabbed list of prescription orders, one tab per status. Five MyPrescriptionOrderFragment
 * instances are created with status codes 0 to 4, put into a ViewPager through MyPagerAdapter, and
 * the sliding tab strip is bound to that pager with the same titles. The activity itself holds no
 * order data; each fragment works from the status it was created with.
 */
package com.galvorio;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvorio.fragment.MyPrescriptionOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;

/**
 * 开药订单
 */
public class MyPrescriptionOrderActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private SlidingTabLayout tableLayout;
    private ViewPager vp;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    /**
     * Titles must stay in the same order as the fragments' status codes, since tab i shows
     * fragment i.
     */
    private String[] mTitles = {"全部","待审核","待支付","已完成","已取消"};

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        // Reuses the consultation record layout, which must contain the tableLayout and vp views
        // looked up in init.
        return com.guoxuerongmei.app.R.layout.activity_doctor_consultation_record;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("开药订单");
        tableLayout = findViewById(com.guoxuerongmei.app.R.id.tableLayout);
        vp = findViewById(com.guoxuerongmei.app.R.id.vp);
        //status 0 全部 1 待审核 2 待支付 3 已完成 4已取消
        mFragments.add(MyPrescriptionOrderFragment.newInstance(0));
        // Status code equals the tab index, so adding or reordering a tab means changing both this
        // list and mTitles.
        mFragments.add(MyPrescriptionOrderFragment.newInstance(1));
        mFragments.add(MyPrescriptionOrderFragment.newInstance(2));
        mFragments.add(MyPrescriptionOrderFragment.newInstance(3));
        mFragments.add(MyPrescriptionOrderFragment.newInstance(4));
        // Adapter and tab strip share the same fragment list and titles, keeping pages and tab
        // labels aligned.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        // Bound after the pager has its adapter, so the tab strip is linked to pages that already
        // exist.
        tableLayout.setViewPager(vp, mTitles, this, mFragments);
    }

    @Override
    public void onclick(int pos, int posType) {

    }

    @Override
    public void initToolbar() throws Exception {

    }

}

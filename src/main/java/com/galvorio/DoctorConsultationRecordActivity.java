/*
 * Shows the doctor's consultation records in three tabs, each a DoctorConsultationRecordFragment
 * created with its own status code. The ViewPager and SlidingTabLayout share one fragment list and
 * one title array, so the same index gives a tab's title and its page.
 */
package com.galvorio;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvorio.fragment.DoctorConsultationRecordFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;

/**
 * 医生问诊记录
 */
public class DoctorConsultationRecordActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private SlidingTabLayout tableLayout;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Indexes line up with the fragments added in init: title 0 goes with code "1", title 1 with
     * "2" and title 2 with "4".
     */
    private String[] mTitles = {"待接诊", "进行中", "已完成"};

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_doctor_consultation_record;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("问诊记录");
        tableLayout = findViewById(com.guoxuerongmei.app.R.id.tableLayout);
        vp = findViewById(com.guoxuerongmei.app.R.id.vp);
        // The codes are passed unchanged to newInstance; changing the order here means mTitles
        // must be reordered too.
        mFragments.add(DoctorConsultationRecordFragment.newInstance("1"));
        mFragments.add(DoctorConsultationRecordFragment.newInstance("2"));
        mFragments.add(DoctorConsultationRecordFragment.newInstance("4"));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        // The adapter must be set on vp before this call, since the tab layout attaches to the
        // pager and is given the same titles and fragments.
        tableLayout.setViewPager(vp, mTitles, this, mFragments);
    }

    @Override
    public void onclick(int position, int type) {

    }

    @Override
    public void initToolbar() throws Exception {
    }
}

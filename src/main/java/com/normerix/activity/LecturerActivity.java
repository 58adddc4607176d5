/*
 * Lists lecturers grouped by category. init sets the title and reads the local user from the
 * application's IM client manager. loadData then requests the instructor categories, and loadView
 * builds one LecturerFragment tab per category in an auto-height pager. Unlike the knowledge
 * screens there is no extra leading tab, so tab i maps directly to category i.
 */
package com.normerix.activity;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.normerix.bean.InstructorCategory;
import com.normerix.bean.TeacherBean;
import com.normerix.fragment.LecturerFragment;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.views.AutofitHeightViewPager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class LecturerActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {
    private SlidingTabLayout tl2;
    private AutofitHeightViewPager vp;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private List<TeacherBean> mList;
    private RosterElementEntity localUser = null;

    @Override
    public int setInflateId() {
        super.customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_lecturer;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("专业讲师");
        // Read once when the screen starts and stored in localUser.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        initView();
    }

    private void loadTeacher() {
        HttpClient.getInstance().post("lecturer/getLecturer", Tag)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, TeacherBean.class);
                        }
                    }
                });
    }

    /**
     * Tap callback required by the listener interface; nothing happens here.
     */
    @Override
    public void onclick(int id, int position) {
    }

    private void initView() {
        tl2 = (SlidingTabLayout) findViewById(com.guoxuerongmei.app.R.id.tl_2);
        vp = (AutofitHeightViewPager) findViewById(com.guoxuerongmei.app.R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the measured height of the child at the selected index.
                // This depends on the layout params being LinearLayout params.
                int currentHeight = vp.getChildAt(position).getMeasuredHeight();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp.getLayoutParams();
                params.height = currentHeight;
                vp.setLayoutParams(params);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        loadData();
    }

    private void loadData() {
        HttpClient.getInstance().post("article/instructorCategory",Tag)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response builds no tabs, and the pager stays without an
                        // adapter.
                        if (!StringUtils.isEmpty(data)) {
                            List<InstructorCategory> mList = JSONArray.parseArray(data, InstructorCategory.class);
                            loadView(mList);
                        }
                    }
                });
    }

    /**
     * Example: categories X and Y give titles X and Y and two fragments keyed by the string forms
     * of their ids. An empty list gives zero tabs.
     */
    private void loadView(List<InstructorCategory> mList) {
        String[] mTitles = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            mTitles[i] = mList.get(i).getName();
        }
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            // Each category's numeric id is passed as a String through concatenation.
            mFragments.add(LecturerFragment.newInstance(mList.get(i).getId()+""));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        tl2.setViewPager(vp, mTitles);

        // Setting the limit to the tab count keeps every category page alive, so they are not
        // recreated when tabs change.
        vp.setOffscreenPageLimit(mTitles.length);
    }

    @Override
    public void onResume() {
        // Only delegates to the base class.
        super.onResume();
    }

    @Override
    public void initToolbar() throws Exception {

    }
}

/*
 * Shows a category page chosen by the launching Intent: type selects which sub-categories are
 * fetched and title sets the bar text. loadData requests the sub-categories, and loadView turns
 * them into one leading tab plus one tab per sub-category, each a KnowledgeOtherFragment in an
 * auto-height pager. Every touch-down is also recorded into a static point on
 * KnowledgeOtherFragment before normal dispatch.
 */
package com.normerix.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.DeptBean;
import com.flyco.tablayout.SlidingTabLayout;
import com.normerix.fragment.KnowledgeOtherFragment;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.views.AutofitHeightViewPager;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class Knowledge2Activity extends BaseRootActivity implements OnRecyclerMultipleClickListener{
    private SlidingTabLayout tl2;
    private AutofitHeightViewPager vp;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private String type;
    private String title;

    private int mPageNum = 1;
    private int mPageSize = 20;

    @Override
    public int setInflateId() {
        super.customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_knowledge2;
    }

    @Override
    public void init() throws Exception {
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        getCustomeTitleBar().setText(title);
        initView();
    }

    private void initView() {
        tl2 = (SlidingTabLayout) findViewById(com.guoxuerongmei.app.R.id.tl_2);
        vp = (AutofitHeightViewPager) findViewById(com.guoxuerongmei.app.R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the measured height of the child at the selected index. The
                // cast requires the pager's layout params to be LinearLayout params.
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

    @Override
    public void onclick(int id, int position) {
        // Opens TextKnowActivity with no extras, whatever item was tapped.
        startActivity(new Intent(this, TextKnowActivity.class));
    }

    /**
     * Example: sub-categories A and B give three titles, the fixed first one then A and B. Tab 0
     * gets type with flag 1, and tabs 1 and 2 get the ids of A and B with flag 0. An empty list
     * yields only the first tab.
     */
    private void loadView(List<DeptBean> list) {
        String[] mTitles = new String[list.size() + 1];
        mTitles[0] = "推荐";
        for (int i = 0; i < list.size(); i++) {
            mTitles[i + 1] = list.get(i).getDeptName();
        }
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mFragments.add(KnowledgeOtherFragment.newInstance(type, 1));
            } else {
                // The index is shifted by one because tab 0 has no entry in list.
                mFragments.add(KnowledgeOtherFragment.newInstance(list.get(i - 1).getDeptId()+"", 0));
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        tl2.setViewPager(vp, mTitles);

        // A limit equal to the tab count keeps every page alive, so pages are not rebuilt when
        // tabs change.
        vp.setOffscreenPageLimit(mTitles.length);
    }

    private void loadData() {
        HttpClient.getInstance().get("article/getCategory", Tag)
                .params("id", type)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response builds no tabs, and the pager keeps no adapter.
                        if (!StringUtils.isEmpty(data)) {
                            List<DeptBean> mList = JSONArray.parseArray(data, DeptBean.class);
                            loadView(mList);
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not the view. They are overwritten on
            // each ACTION_DOWN, so the static point always holds where the latest touch began.
            KnowledgeOtherFragment.floatMenuShowPoint.x = (int) ev.getRawX();
            KnowledgeOtherFragment.floatMenuShowPoint.y = (int) ev.getRawY();
        }
        // An exception from normal dispatch is caught, and the event is then reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }
}

/*
 * Top-level knowledge screen. It requests the category list with id 1, builds an auto-height pager
 * with a leading tab plus one tab per category, and opens SearchKnowActivity from the search row.
 * goHomeOnBackPressed is set on the base before the views are built. The leading tab is a
 * KnowledgeRecommendFragment keyed by the first category's id. The others are
 * KnowledgeRecommend2Fragment instances keyed by each category's id and name.
 */
package com.normerix.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.DeptBean;
import com.flyco.tablayout.SlidingTabLayout;
import com.guoxuerongmei.app.R;
import com.normerix.fragment.KnowledgeRecommend2Fragment;
import com.normerix.fragment.KnowledgeRecommendFragment;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.views.AutofitHeightViewPager;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BaseActivity implements OnRecyclerMultipleClickListener{
    private SlidingTabLayout tl2;
    private AutofitHeightViewPager vp;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;

    private int mPageNum = 1;
    private int mPageSize = 20;

    @Override
    public int setInflateId() {
        return R.layout.activity_knowledge;
    }

    @Override
    public void init() throws Exception {
        goHomeOnBackPressed = true;
        initView();
    }

    private void initView() {
        tl2 = (SlidingTabLayout) findViewById(R.id.tl_2);
        vp = (AutofitHeightViewPager) findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the measured height of the child at the selected index.
                // This only works while the pager's parent gives it LinearLayout params.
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
        // The search row opens SearchKnowActivity with no extras.
        findViewById(R.id.mSearchLl).setOnClickListener(view -> {
            startActivity(new Intent(this, SearchKnowActivity.class));
        });
        loadData();
    }

    @Override
    public void onclick(int id, int position) {
        // Every tap opens TextKnowActivity without passing which item was tapped.
        startActivity(new Intent(this, TextKnowActivity.class));
    }

    /**
     * Precondition: list must be non-empty because tab 0 reads list.get(0), and loadData checks
     * this before calling. Example: categories A and B give three tabs, the fixed first one then A
     * and B. Tab 0 and tab 1 both carry A's id.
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
                mFragments.add(KnowledgeRecommendFragment.newInstance(list.get(i).getDeptId()+""));
            } else {
                // The index is offset by one because the leading tab has no entry in list. Each
                // fragment also receives its category's name.
                mFragments.add(KnowledgeRecommend2Fragment.newInstance(list.get(i - 1).getDeptId()+"",list.get(i - 1).getDeptName()));
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        tl2.setViewPager(vp, mTitles);

        // Setting the limit to the tab count keeps all pages alive, so switching tabs never
        // rebuilds a fragment.
        vp.setOffscreenPageLimit(mTitles.length);
    }

    private void loadData() {
        HttpClient.getInstance().get("article/getCategory", Tag)
                .params("id", 1)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response or an empty category list leaves the pager without tabs.
                        if (!StringUtils.isEmpty(data)) {
                            List<DeptBean> mList = JSONArray.parseArray(data, DeptBean.class);
                            if (!mList.isEmpty()) {
                                loadView(mList);
                            }
                        }
                    }
                });
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initToolbar() throws Exception {

    }
}

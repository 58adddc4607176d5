/*
 * Builds the articles home screen: a banner, a search entry, and sliding tabs over a pager that
 * holds one article-list fragment per classification returned by the server. The banner first
 * shows one default image, and loadBanner replaces it with server images when they arrive. When
 * the app config's page-switch flag is on, the tabs gain a leading "推荐" tab and two trailing
 * shortcut tabs backed by empty fragments. Selecting a shortcut opens a web page or MainActivity
 * and snaps the tabs back to the first one. Each page selection also resizes the pager to the
 * chosen page's measured height and shows the banner only on the first tab.
 */
package com.galvorio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.ArticleClassificationBean;
import com.galvorio.bean.ConsultationBannerBean;
import com.galvorio.fragment.HeadLinesListFragment;
import com.galvorio.fragment.NullFragment;
import com.galvorio.utils.ConsultationHttpUtil;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.flyco.tablayout.SlidingTabLayout;
import com.guoxuerongmei.app.R;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.activity.MainActivity;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.views.AutofitHeightViewPager;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.WebViewActivity;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class HeadlinesActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;
    private SlidingTabLayout tl2;
    private AutofitHeightViewPager vp;
    private int mPageNum = 1;
    private int mPageSize = 20;
    private Banner banner;
    /**
     * Read once in initView; its user id is passed to MainActivity from the last shortcut tab.
     */
    private RosterElementEntity localUserInfo = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Assigned before the layout is set because initView uses it for the status bar and the
        // title bar.
        customeTitleBarResId = R.id.main_alarms_list_titleBar;
        setContentView(R.layout.main_head_lines_list_view);
        initView();
        setTitle("首页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setLightMode(this);
    }

    private void initView() {
        goHomeOnBackPressed = true;
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        getCustomeTitleBar().setLeftBackButtonVisible(false);
        banner = findViewById(R.id.banner);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        tl2 = findViewById(R.id.tl_2);
        vp = findViewById(R.id.vp);
        // A placeholder banner is shown right away so the area is never empty while the banner
        // request is running.
        initBanner(null);
        loadBanner();
        findViewById(R.id.mSearchLl).setOnClickListener(view -> {
            startActivity(new Intent(HeadlinesActivity.this, SearchNewsActivity.class));
        });
        // Registered before loadData so it is in place when the adapter arrives. It reads mTitles,
        // which is set only after the classification response.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //动态的获取当前选中页的大小
                int height = vp.getChildAt(position).getMeasuredHeight();
                // 重新设置高度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp.getLayoutParams();
                // The cast above requires the pager's parent to be a LinearLayout; the height
                // comes from the child at the selected index.
                params.height = height;
                vp.setLayoutParams(params);

                // The banner belongs only to the first tab and is removed from the layout on the
                // others.
                if (position == 0) {
                    banner.setVisibility(View.VISIBLE);
                } else {
                    banner.setVisibility(View.GONE);
                }

                AppConfigBean appConfigBean = MyApplication.getInstance(HeadlinesActivity.this).getIMClientManager().getAppConfigBean();

                // In switch mode the last two positions are shortcut tabs. With 4 classifications
                // mTitles has 7 entries, so position 5 opens the web page and position 6 opens
                // MainActivity, and each then jumps back to tab 0 so the empty fragment is not
                // left on screen.
                if (appConfigBean != null && appConfigBean.isPageSwitchAndroid()) {
                    if (position == mTitles.length - 2) {
                        HeadlinesActivity.this.startActivity(new Intent(HeadlinesActivity.this, WebViewActivity.class)
                                .putExtra("url", "https://ykt.eduyun.cn/ykt/sjykt/index.html").putExtra("title", "K12"));
                        tl2.setCurrentTab(0);
                    } else if (position == mTitles.length - 1) {
                        HeadlinesActivity.this.startActivity(new Intent(HeadlinesActivity.this, MainActivity.class)
                                .putExtra("userId", localUserInfo.getUser_uid()));
                        tl2.setCurrentTab(0);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadData();
    }

    /**
     * A null or empty list gives a single default image, with auto-loop every 3000 ms and start()
     * called. A non-empty list resets the start position and swaps in an adapter over the given
     * urls, passing 12 instead of 1 to GlideUtil.displayRound.
     */
    private void initBanner(List<String> url) {
        if (url==null || url.size() == 0) {
            if (url==null || url.size() == 0) {
                List<String> nullList = new ArrayList<>();
                // The default image url is built from the http_host string resource plus a fixed
                // path.
                nullList.add(getString(R.string.http_host) + "files/seed/xebuazn85e8w31g1j45k.jpg");
                banner.addBannerLifecycleObserver(this)
                        .setAdapter(new BannerImageAdapter<String>(nullList) {
                            @Override
                            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                                GlideUtil.displayRound(HeadlinesActivity.this, data, holder.imageView, 1, true);
                            }
                        })
                        .setIndicator(new CircleIndicator(this))
                        .isAutoLoop(true)
                        .setLoopTime(3000)
                        .setIndicatorGravity(1)
                        .start();
            }
        } else if (url.size() > 0) {
            // Reached only when the list has at least one url, because null and empty were handled
            // above.
            banner.setStartPosition(0)
                    .setAdapter(new BannerImageAdapter<String>(url) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            GlideUtil.displayRound(HeadlinesActivity.this, data, holder.imageView, 12, true);
                        }
                    })
                    .addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(this));
        }
    }

    @Override
    public void onclick(int position, int viewId) {
        // Opens the details screen without extras; position and viewId are not used.
        startActivity(new Intent(this, HeadLinesDetailsActivity.class));
    }

    /**
     * Titles and fragments are built in the same order because MyPagerAdapter pairs them by index.
     * In switch mode, n classifications give n + 3 tabs. Index 0 is "推荐" with a list for "0",
     * indexes 1..n use classification i - 1, and n + 1 and n + 2 are shortcuts with NullFragment
     * pages. Otherwise there is one tab per classification.
     */
    private void loadView(List<ArticleClassificationBean> classificationBeanList) {
        AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();

        if (appConfigBean != null && appConfigBean.isPageSwitchAndroid()) {
            mTitles = new String[classificationBeanList.size() + 3];
            mTitles[0] = "推荐";
            for (int i = 0; i < classificationBeanList.size(); i++) {
                mTitles[i + 1] = classificationBeanList.get(i).getDictLabel();
            }
            mTitles[classificationBeanList.size() + 1] = "k12";
            mTitles[classificationBeanList.size() + 2] = "示例商店";

            mFragments = new ArrayList<>();
            mFragments.add(HeadLinesListFragment.newInstance("0"));
            for (int i = 1; i < mTitles.length; i++) {
                if (i == mTitles.length - 2) {
                    mFragments.add(new NullFragment());
                } else if (i == mTitles.length - 1) {
                    mFragments.add(new NullFragment());
                } else {
                    mFragments.add(HeadLinesListFragment.newInstance(classificationBeanList.get(i - 1).getDictValue()));
                }
            }
        }else{
            mTitles = new String[classificationBeanList.size()];
            for (int i = 0; i < classificationBeanList.size(); i++) {
                mTitles[i] = classificationBeanList.get(i).getDictLabel();
            }

            mFragments = new ArrayList<>();
            for (int i = 0; i < mTitles.length; i++) {
                mFragments.add(HeadLinesListFragment.newInstance(classificationBeanList.get(i).getDictValue()));
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        tl2.setViewPager(vp, mTitles);
        // The limit equals the tab count, so every page stays created and can be measured when
        // onPageSelected reads its height.
        vp.setOffscreenPageLimit(mTitles.length);
    }

    private void loadData() {
        ConsultationHttpUtil.getArticleClassification(Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Empty data leaves the pager with no adapter and mTitles null.
                if (!StringUtils.isEmpty(data)) {
                    List<ArticleClassificationBean> classificationBeanList = JSONArray.parseArray(data, ArticleClassificationBean.class);
                    loadView(classificationBeanList);
                }
            }
        });
    }

    private void loadBanner() {
        ConsultationHttpUtil.getBanner("1", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    // Each banner entry contributes its image url in server order. If the parsed
                    // list is empty, initBanner falls back to the default image.
                    List<ConsultationBannerBean> stockInfoBeans = JSONArray.parseArray(data, ConsultationBannerBean.class);
                    List<String> url = new ArrayList<>();
                    for (ConsultationBannerBean bean : stockInfoBeans) {
                        url.add(bean.getImgUrl());
                    }
                    initBanner(url);
                }
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... p) {
        return null;
    }

    @Override
    protected void refreshToView(Object returnValue) {

    }
}

/*
 * Store screen: a banner of brand ads above a tab strip of first-level categories, with one
 * ShopListFragment per tab in a pager that resizes to the selected page. The userId argument is
 * written to SpUtil under "uid" before initView starts any request. initView sends the banner
 * request and the category request independently, and each reply builds only its own part, so
 * either part can be missing if its request fails or returns nothing. setLightStatusBarForM sets
 * the status-bar appearance from onCreateView.
 */
package com.yk.shopping.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.request.GetRequest;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.activity.GoodsDetailsActivity;
import com.yk.shopping.activity.SearchGoodsActivity;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.bean.AdListBean;
import com.yk.shopping.bean.FirstCategoryBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.yk.shopping.utils.GlideUtil;
import com.yk.shopping.utils.LaunchUtil;
import com.yk.shopping.utils.SpUtil;
import com.yk.shopping.views.AutofitHeightViewPager;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺界面
 */
public class ShopFragment extends Fragment {
    private SlidingTabLayout tl2;
    private MyPagerAdapter mAdapter;
    private AutofitHeightViewPager vp;
    private ArrayList<Fragment> mFragments;
    private Banner banner;
    /**
     * Set to the bare class name, so every instance of this fragment sends and cancels requests
     * under the same tag.
     */
    public String Tag;
    private String userId;

    private LinearLayout mSearchLl;

    public static ShopFragment newInstance(String userId) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        banner = view.findViewById(R.id.banner);
        mSearchLl = view.findViewById(R.id.mSearchLl);
        tl2 = view.findViewById(R.id.tl_2);
        vp = view.findViewById(R.id.vp);
        // getArguments() is non-null only when the fragment is built through newInstance.
        userId = getArguments().getString("userId");
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Written before initView() below, so the value is stored before either request is built.
        SpUtil.getInstance(getContext()).setStringValue("uid",userId);
        Tag = getClass().getSimpleName();
        setLightStatusBarForM(getActivity(),true);
        view.findViewById(R.id.mSearchLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchGoodsActivity.class));
            }
        });
        initView();

        return view;
    }

    private void initView() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Takes the measured height of the pager's child at the selected index and applies
                // it to the pager. The cast requires the pager's parent to be a LinearLayout.
                int height = vp.getChildAt(position).getMeasuredHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp.getLayoutParams();
                params.height = height;
                vp.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadBrand();
        loadData();
    }

    /**
     * 初始化轮播图
     */
    private void initBanner(List<AdListBean.ListBean> mBanner) {
        List<String> data = new ArrayList<>();
        // The banner adapter, indicator and auto-loop (every 3000 ms) are set up only when there
        // is at least one ad. The click listener below is attached in either case.
        if (mBanner.size() > 0) {
            for (AdListBean.ListBean item : mBanner) {
                data.add(item.getUrl());
            }

            banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setAdapter(new BannerImageAdapter<String>(data) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            GlideUtil.displayRound(getContext(), data, holder.imageView,12,true);
                        }
                    })
                    .setIndicator(new CircleIndicator(getContext()))
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .start();
        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // position is the ad's index in the list passed in, so each click opens goods
                // details with that ad's link as the id.
                LaunchUtil.launchIdActivity(getActivity(), GoodsDetailsActivity.class, "" + mBanner.get(position).getLink());
            }
        });

    }

    /**
     * 品牌广告
     */
    private void loadBrand()
    {
        GetRequest<JSONObject> adList = HttpClient.getInstance().get("brand/adList",  Tag)
                .params("userId",  AppConfig.getUid(getActivity()))
                .params("limit", 5);
        adList.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {

                AdListBean bean = JSONObject.parseObject(data, AdListBean.class);

                if (bean!=null)
                {
                    if (bean.getList()!=null&&bean.getList().size()>0)
                    {
                        initBanner(bean.getList());
                    }
                }
            }
        });
    }

    /**
     * 查询一级导航栏
     */
    private void loadData() {
        GetRequest<JSONObject> firstcategory = HttpClient.getInstance().get("catalog/getfirstcategory",  Tag)
                .params("userId",  AppConfig.getUid(getActivity()));
        firstcategory.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {

                // The reply is a JSON array of categories. A null or empty array leaves the pager
                // and tab strip without an adapter.
                List<FirstCategoryBean> list = JSONArray.parseArray(data, FirstCategoryBean.class);

                if (list!=null&&!list.isEmpty())
                {
                    loadView(list);
                }
            }
        });
    }


    /**
     * 初始化tabItem
     */
    private void loadView(List<FirstCategoryBean> list) {
        // Titles get a fixed "推荐" first tab followed by one title per category. For example,
        // categories [A, B] give titles ["推荐", A, B].
        String[] mTitles = new String[list.size()+1];
        mTitles[0] = "推荐";
        for (int i = 0; i < list.size(); i++) {
            mTitles[i + 1] = list.get(i).getName();
        }

        mFragments = new ArrayList<>();
        // The first tab is built from the first category with the flag set to true. The loop then
        // adds one page per category with the flag false, so with [A, B] the pages are (A, true),
        // (A, false), (B, false), matching the three titles.
        mFragments.add(ShopListFragment.newInstance(list.get(0),true));
        for (int i = 0; i < mTitles.length-1; i++) {
            mFragments.add(ShopListFragment.newInstance(list.get(i),false));
        }

        mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        tl2.setViewPager(vp, mTitles);
        // The offscreen limit equals the tab count, so the pager keeps every page around instead
        // of recreating it when you scroll away.
        vp.setOffscreenPageLimit(mTitles.length);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the shared class-name tag set in onCreateView.
        HttpUtil.cancel(Tag);
    }

    /**
     * Changes only one bit of the decor view's system UI flags: 0xFFFFDFFF is the complement of
     * 0x2000, so true sets that bit and false clears it, leaving the other flags as they were.
     * light must not be null because it is unboxed, and a null window leaves everything unchanged.
     */
    @TargetApi(23)
    public void setLightStatusBarForM(Activity activity, Boolean light) {
        Window window = activity.getWindow();

        if(window != null) {

            // 修改系统 UI 显示方式

            View decorView = window.getDecorView();

            int visibility = decorView.getSystemUiVisibility();
            if (light)
                visibility |= 0x2000;
            else
                visibility &= 0xFFFFDFFF;

            decorView.setSystemUiVisibility(visibility);
        }
    }
}

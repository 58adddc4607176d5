/*
 * Profile screen for another user, built from the toUserId and nickName that newInstance puts in
 * the arguments. initView binds the header views and makes the toolbar title fade in as the app
 * bar collapses. It then shows the nickname and avatar and builds two WorkFragment tabs in a
 * ViewPager, one for works and one for likes. Last, it requests ShortVideo/queryPublishDetails for
 * the user and fills in account number, praise count, signature and gender icon. The account
 * number is kept in sId so that tapping it copies it.
 */
package com.evnora.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.guoxuerongmei.app.R;
import com.lzy.okgo.request.GetRequest;
import com.evnora.activity.BaseFragment;
import com.evnora.base.CommPagerAdapter;
import com.evnora.bean.QueryPublishDetailsBean;
import com.evnora.bean.VideoBean;
import com.evnora.view.CircleImageView;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;

public class PersonalHomeFragment extends BaseFragment {
    private String toUserId;
    private String nickName;
    //导航栏
    private Toolbar toolbar;
    //顶部View
    private ImageView ivReturn;
    private CircleImageView ivHead;
    private TextView tvNickname;
    private TextView tvSign,tvId,tvNum,tvAge;
    private AppBarLayout appbarlayout;
    private ImageView ivBg;
    private VideoBean.UserBean curUserBean;
    private TextView tvTitle;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CommPagerAdapter pagerAdapter;
    /**
     * Text copied when tvId is tapped; it keeps this initial value until loadData succeeds.
     */
    private String sId = "";

    /**
     * The arguments are stored in a Bundle so they survive re-creation of the fragment; initView
     * reads them back under the same keys.
     */
    public static PersonalHomeFragment newInstance(String toUserId,String nickName){
        PersonalHomeFragment fragment = new PersonalHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId",toUserId);
        bundle.putString("nickName",nickName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        toUserId = getArguments().getString("toUserId");
        nickName = getArguments().getString("nickName");

        tvNickname = mRootView.findViewById(R.id.tvNickname);

        appbarlayout = mRootView.findViewById(R.id.appbarlayout);
        tvTitle = mRootView.findViewById(com.yk.shopping.R.id.tvTitle);
        tabLayout = mRootView.findViewById(R.id.tabLayout);
        viewPager = mRootView.findViewById(R.id.viewPager);
        tvSign = mRootView.findViewById(R.id.tvSign);
        tvId = mRootView.findViewById(R.id.tvId);
        tvNum = mRootView.findViewById(R.id.tvNum);
        tvAge = mRootView.findViewById(R.id.tvAge);


        toolbar = mRootView.findViewById(R.id.toolbar);
        ivReturn = mRootView.findViewById(R.id.ivReturn);

        ivHead = mRootView.findViewById(R.id.ivHead);
        ivBg = mRootView.findViewById(R.id.ivBg);


        // Removes the toolbar's default start and end content insets so its custom content reaches
        // the edges.
        toolbar.setContentInsetsAbsolute(0,0);
        // The offset listener is attached before setUserInfo resets the app bar, so the title's
        // visibility follows that reset as well.
        setappbarlayoutPercent();
        setUserInfo();
        ivReturn.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        tvId.setOnClickListener(v -> {
            OtherUtil.copy(getActivity(),sId);
        });

        loadData();

    }

    private void setUserInfo(){
        tvNickname.setText(nickName);
        // Puts the app bar back at offset 0, fully expanded, in case it was left scrolled.
        coordinatorLayoutBackTop();
        String avatarDownloadURL = AvatarHelper.getUserAvatarDownloadURL(getActivity(), toUserId);
        GlideUtil.display(getActivity(),avatarDownloadURL,ivHead);
        setTabLayout();
    }

    private void setTabLayout() {
        // These titles must stay in the same order as fragments: index 0 is works, built with type
        // "2", and index 1 is likes, built with type "1".
        String[] mTitles = {"作品", "喜欢"};
        fragments.clear();
        fragments.add(WorkFragment.newInstance("2",toUserId));
        tabLayout.addTab(tabLayout.newTab().setText("作品"));

        fragments.add(WorkFragment.newInstance("1",toUserId));
        tabLayout.addTab(tabLayout.newTab().setText("喜欢"));


        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new CommPagerAdapter(getChildFragmentManager(), fragments, mTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void coordinatorLayoutBackTop() {
        CoordinatorLayout.LayoutParams appbarlayoutParams = (CoordinatorLayout.LayoutParams) appbarlayout.getLayoutParams();
        // The cast assumes the app bar's CoordinatorLayout params carry an AppBarLayout.Behavior.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) appbarlayoutParams.getBehavior();
        if (behavior.getTopAndBottomOffset() != 0) {
            behavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * 根据滚动比例显示标题
     */
    private void setappbarlayoutPercent() {
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // percent is the share of the app bar that has collapsed: 0 when fully expanded, 1
                // when fully collapsed. For example, with a range of 400 and an offset of -360,
                // percent is 0.9 and alpha is 1 - 0.1 × 5 = 0.5. Alpha only goes above 0 past 0.8
                // and reaches 1 when fully collapsed.
                float percent = Math.abs(offset * 1.0f) / appbarlayout.getTotalScrollRange();
                if (percent > 0.3) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setAlpha(1.0f - (1.0f - percent) * 5);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadData(){
        ((GetRequest<JSONObject>) HttpClient.getInstance().get("ShortVideo/queryPublishDetails","a")
                .params("userId",toUserId)).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                if(!StringUtils.isEmpty(response)){
                    QueryPublishDetailsBean detailsBean = JSONObject.parseObject(response, QueryPublishDetailsBean.class);
                    // Only the bare number is stored, without the label prefix, so the tvId click
                    // copies just the account number.
                    sId = String.valueOf(detailsBean.getAccountNumber());
                    tvId.setText("账号："+detailsBean.getAccountNumber());
                    // Joining with "" turns the count into text; passing an int straight to
                    // setText would be read as a string resource id.
                    tvNum.setText(""+detailsBean.getPraise());
                    // The signature is set only when it is not empty, so otherwise the layout's
                    // own text stays.
                    if(!StringUtils.isEmpty(detailsBean.getUserDesc())){
                        tvSign.setText(detailsBean.getUserDesc());
                    }
                    // Only sex 1 gets the male icon; any other value gets the female icon.
                    if(detailsBean.getSex()==1){
                        Drawable nan = getResources().getDrawable(R.mipmap.icon_video_man);
                        tvAge.setCompoundDrawablesWithIntrinsicBounds(nan, null, null, null); // 设置左图标
                    }else{
                        Drawable nv = getResources().getDrawable(R.mipmap.icon_woman);
                        tvAge.setCompoundDrawablesWithIntrinsicBounds(nv, null, null, null); // 设置左图标
                    }

                }
            }
        });
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_personal_home;
    }
}

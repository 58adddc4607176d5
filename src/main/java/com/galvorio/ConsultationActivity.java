/*
 * Home screen of the consultation section. init finds the views, reads the local user from the IM
 * client manager and sets up click handlers, then initData attaches the adapter and starts the
 * banner and recommended-doctor requests. Pull-to-refresh reloads only the doctor list. The five
 * shortcut texts each open a different screen, and the search bar opens doctor search.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.ConsultationAdapter;
import com.galvorio.bean.ConsultationBannerBean;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.activity.MainActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConsultationActivity extends BaseActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    private LinearLayout llSearch;
    private Banner banner;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private RecyclerView rv1;
    /**
     * Replaced as a whole by each successful doctor load.
     */
    private List<DoctorListBean> mList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private ConsultationAdapter mAdapter;
    /**
     * Needed by loadData and the fifth shortcut; it is read in init before any request is sent.
     */
    private RosterElementEntity localUser = null;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);

    }

    @Override
    public void init() throws Exception {
        goHomeOnBackPressed = true;
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        // Paging is off, which is why onLoadMore below does nothing.
        mSmartRefreshLayout.setEnableLoadMore(false);
        // Must be set before initData, because loadData sends this user's uid.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        banner = findViewById(R.id.banner);
        llSearch = findViewById(R.id.mSearchLl);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        rv1 = findViewById(R.id.rv1);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        // Refresh reloads the doctors only; the banner is fetched once in initData.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        initData();
        findViewById(R.id.mSearchLl).setOnClickListener(view -> {
            startActivity(new Intent(ConsultationActivity.this, SearchDoctorActivity.class));
        });
    }

    /**
     * The adapter is attached before the requests start, so the doctor callback always has an
     * adapter to fill.
     */
    private void initData() {


        mAdapter = new ConsultationAdapter(this, this,false);
        rv1.setLayoutManager(new LinearLayoutManager(this));
        rv1.setAdapter(mAdapter);
        loadBanner();
        loadData();
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_consultation;
    }

    /**
     * Views are matched by identity against the stored fields; both doctor-list shortcuts pass the
     * string "1" under different keys to pick the list mode.
     */
    @Override
    public void onClick(View view) {
        if (view == tv1) {
            startActivity(new Intent(this, DoctorListActivity.class).putExtra("appointmentManagement", "1"));
        } else if (view == tv2) {
            startActivity(new Intent(this, DoctorListActivity.class).putExtra("isOnLine", "1"));
        } else if (view == tv3) {
            startActivity(new Intent(this,SpeedConsultationActivity.class));
        } else if (view == tv4) {
            startActivity(new Intent(this,PrescriptionActivity.class));
        } else if (view == tv5) {
            // Opens the shopping main screen for the current user's uid.
            startActivity(new Intent(this, MainActivity.class).putExtra("userId",localUser.getUser_uid()));
        }
    }

    /**
     * A null or empty list falls back to one default image under the http_host string; both
     * branches show rounded images with corner value 12, loop automatically every 3000 ms and use
     * a circle indicator.
     */
    private void initBanner(List<String> list) {
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(getString(R.string.http_host) + "files/seed/xebuazn85e8w31g1j45k.jpg");
            banner.addBannerLifecycleObserver(this).setAdapter(new BannerImageAdapter<String>(list) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    //图片加载自己实现
                    GlideUtil.displayRound(ConsultationActivity.this, data, holder.imageView, 12, true);
                }
            }).setIndicator(new CircleIndicator(this)).isAutoLoop(true).setLoopTime(3000).setIndicatorGravity(1).start();
        } else {
            if (list.size() > 0) {
                banner.addBannerLifecycleObserver(this).setAdapter(new BannerImageAdapter<String>(list) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        //图片加载自己实现
                        GlideUtil.displayRound(ConsultationActivity.this, data, holder.imageView, 12, true);
                    }
                }).setIndicator(new CircleIndicator(this)).isAutoLoop(true).setLoopTime(3000).setIndicatorGravity(1).start();
            }
        }

    }


    /**
     * Requests banner type "2"; empty data leaves the banner unset.
     */
    private void loadBanner() {
        ConsultationHttpUtil.getBanner("2", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if(!StringUtils.isEmpty(data)){
                    // Each banner entry gives one image URL, in server order.
                    List<ConsultationBannerBean> list = JSONArray.parseArray(data, ConsultationBannerBean.class);
                    List<String> list1 = new ArrayList<>();
                    for (ConsultationBannerBean bean : list) {
                        list1.add(bean.getImgUrl());
                    }
                    initBanner(list1);
                }
            }
        });
    }

    /**
     * 获取推荐医生
     */
    private void loadData() {
        // Posts isRecommend 1 with the user's uid to fetch recommended doctors.
        HttpClient.getInstance().post("doctor/getDoctor", Tag)
                .params("isRecommend", 1)
                .params("userId",localUser.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if(!StringUtils.isEmpty(data)){
                            // The parsed list is handed straight to the adapter, replacing what it
                            // showed.
                            mList = JSONArray.parseArray(data, DoctorListBean.class);
                            mAdapter.setDataList(mList);
                        }
                        // The refresh indicator is closed whether or not new data has been set.
                        mSmartRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onclick(int position, int type) {

    }
}

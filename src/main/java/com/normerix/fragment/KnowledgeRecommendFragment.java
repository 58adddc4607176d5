/*
 * Shows recommended courses under a rotating banner, with five shortcut buttons. One of those
 * buttons opens a different screen depending on whether the local user has a membership.
 * onCreateView looks up the local user first, then calls initView, which sends the course request
 * and sets up pull-to-refresh and load-more, both of which re-run that request and replace the
 * list. The banner is fetched separately, and a fixed image is used when the reply parses to an
 * empty list. Every onResume re-checks membership through loadIsVip, which can set the isVip flag
 * that the tv4 button reads.
 */
package com.normerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.ConsultationBannerBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.guoxuerongmei.app.R;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.activity.FreeCourseActivity;
import com.normerix.activity.LecturerActivity;
import com.normerix.activity.OfflineActivitiesActivity;
import com.normerix.activity.VipDetailActivity;
import com.normerix.activity.VipKnow2Activity;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
import com.normerix.bean.VipBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.activity.MainActivity;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRecyclerMultipleClickListener so the adapter, constructed with this fragment, sends
 * row taps to onclick.
 */
public class KnowledgeRecommendFragment extends Fragment implements OnRecyclerMultipleClickListener {
    private RecyclerView recyclerView;
    private KnowledgeRecommendAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    private int mPageNum = 1;
    private int mPageSize = 20;
    public String Tag;
    private List<CurriculumBean> mBean;
    private RosterElementEntity localUser;
    private String type;
    private TextView tvMore;
    private Banner banner;
    /**
     * Starts false and only loadIsVip ever sets it, always to true. Once a membership reply has
     * come back, it stays true for the life of this instance.
     */
    private boolean isVip=false;

    /**
     * Stores the category under "type" for initView to read back. Without these arguments,
     * getArguments() returns null in initView and it throws.
     */
    public static KnowledgeRecommendFragment newInstance(String type) {
        KnowledgeRecommendFragment fragment = new KnowledgeRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so membership is checked again after the user returns from another
        // screen. onCreateView always runs before the first onResume, so localUser is already set
        // when loadIsVip reads it.
        loadIsVip();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_recommend, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        tvMore = view.findViewById(R.id.tvMore);
        // The "more" link is hidden in this screen.
        tvMore.setVisibility(View.GONE);
        banner = view.findViewById(R.id.banner);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // The tag is "KnowledgeRecommendFragment". It labels the course and membership requests,
        // and onDestroyView cancels requests by it through HttpUtil.cancel, so it is assigned
        // before any request is sent.
        Tag = getClass().getSimpleName();
        // localUser is needed later by loadIsVip and by the tv5 button. Both call getUser_uid() on
        // it without a null check.
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        view.findViewById(R.id.tv2).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), FreeCourseActivity.class));
        });
        view.findViewById(R.id.tv1).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), LecturerActivity.class));
        });
        view.findViewById(R.id.tv3).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), OfflineActivitiesActivity.class));
        });
        view.findViewById(R.id.tv4).setOnClickListener(v -> {
            // Reads whatever isVip holds at tap time. A tap before the first membership reply
            // arrives goes to VipKnow2Activity, and one after a non-empty reply goes to
            // VipDetailActivity.
            if(isVip) {
                startActivity(new Intent(getActivity(), VipDetailActivity.class));
            }else {
                startActivity(new Intent(getActivity(), VipKnow2Activity.class));
            }

        });
        view.findViewById(R.id.tv5).setOnClickListener(v -> {
            // Opens MainActivity with the local user's id as the "userId" extra.
            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("userId", localUser.getUser_uid()));
        });
        // Called after all views are found, because initView uses recyclerView and
        // mSmartRefreshLayout and sends the first request right away.
        initView();
        loadBanner();
        return view;


    }

    public void initView() {
        // Stored in a field, but loadDatas in this class does not send it.
        type = getArguments().getString("type");
        initRecycler();
        // Refresh and load-more both run the same request. The boolean only flips the second
        // argument given to HttpCallback.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadDatas(true);
            }
        });
        // First load, made before the user does anything. It passes the same flag as a refresh.
        loadDatas(true);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before loadDatas runs, since the reply callback calls mAdapter.setList.
        mAdapter = new KnowledgeRecommendAdapter(KnowledgeRecommendFragment.this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        // Uses the adapter's current list, so the position indexes exactly what is shown. The
        // numeric id becomes a string extra through concatenation; for example, 7 becomes "7".
        startActivity(new Intent(getActivity(), CurriculumDetailActivity.class).putExtra("id", "" + mAdapter.getmData().get(position).getId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests labelled with Tag so no callback touches views after the view is
        // destroyed.
        HttpUtil.cancel(Tag);
    }

    private void loadDatas(boolean isOnRefresh) {
        // Asks only for recommended courses (isRecommend=1), with no category, page number or page
        // size.
        HttpClient.getInstance().post("lecturer/getCurriculums", Tag)
                .params("isRecommend", 1)
                .execute(new HttpCallback(this, !isOnRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (!StringUtils.isEmpty(data)) {
                            // Each reply is parsed as a JSON array of CurriculumBean and replaces
                            // the adapter's list, so a load-more does not add to the list.
                            mBean = JSONArray.parseArray(data, CurriculumBean.class);
                            mAdapter.setList(mBean);
                            // Both indicators are finished in both branches, so the spinner stops
                            // whether a refresh or a load-more started the call.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError runs before the indicators are finished. The list is left
                        // as it was.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }
    private void loadBanner() {
        // The banner is loaded through ConsultationHttpUtil with its own callback type and no
        // error handler. If the call fails or returns empty data, initBanner is not called and the
        // banner is never started.
        ConsultationHttpUtil.getBanner("3", Tag, new com.weldatia.yuecoolchat.http.HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    List<ConsultationBannerBean> mBean = JSONArray.parseArray(data, ConsultationBannerBean.class);
                    List<String> list = new ArrayList<>();
                    // Keeps only each entry's image URL, in the order received.
                    for (ConsultationBannerBean bean : mBean) {
                        list.add(bean.getImgUrl());
                    }
                    initBanner(list);

                }
            }
        });
    }

    private void initBanner(List<String> list) {
        // Reached with an empty list when the data was non-empty but parsed to nothing, such as
        // "[]". That case uses the fallback image below.
        if(list!=null && list.size()!=0) {
            if (list.size() > 0) {
                // Registering the lifecycle observer ties the auto-loop to this fragment. Each
                // image stays for 3000 ms.
                banner.addBannerLifecycleObserver(this)
                        .setAdapter(new BannerImageAdapter<String>(list) {
                            @Override
                            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                                GlideUtil.displayRound(getActivity(), data, holder.imageView, 12,true);
                            }
                        })
                        .setIndicator(new CircleIndicator(getActivity()))
                        .isAutoLoop(true)
                        .setLoopTime(3000)
                        // 1: indicator centred
                        .setIndicatorGravity(1)
                        .start();
            }
        }else {
            // no banner data: fall back to a default image
            List<String> lists = new ArrayList<>();
            // The fallback is one image whose URL is the http_host string resource followed by a
            // fixed path. It is shown with the same adapter, indicator and timing as the real
            // list.
            lists.add(getString(R.string.http_host) + "files/seed/xebuazn85e8w31g1j45k.jpg");
            banner.addBannerLifecycleObserver(this)
                    .setAdapter(new BannerImageAdapter<String>(lists) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            GlideUtil.displayRound(getActivity(), data, holder.imageView, 12,true);
                        }
                    })
                    .setIndicator(new CircleIndicator(getActivity()))
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setIndicatorGravity(1)
                    .start();
        }
    }
    /**
     * Posts the local user's id to the membership endpoint. There is no error handler, so a failed
     * call leaves isVip unchanged.
     */
    private void loadIsVip() {
        HttpClient.getInstance().post("lecturer/memberDetails", Tag)
                .params("userId",localUser.getUser_uid())
                .execute(new com.weldatia.yuecoolchat.http.HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Both empty data and "[]" are skipped before parsing. The size check
                        // below also covers any other reply that parses to no entries.
                        if (!StringUtils.isEmpty(data) && !"[]".equals(data)) {
                            List<VipBean> mBean = JSONArray.parseArray(data, VipBean.class);
                            if(mBean.size()>0) {
                                // Any non-empty membership list counts as a member. Nothing in
                                // this class sets the flag back to false.
                                isVip=true;

                            }
                        }

                    }
                });
    }
}

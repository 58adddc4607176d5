/*
 * Shows a list of recommended courses for one category, with a rotating image banner above it and
 * shortcut buttons that open other screens. newInstance puts the category and title into the
 * fragment arguments. onCreateView wires up the views and then calls initView, which reads those
 * arguments and starts the first course request. Pull-to-refresh and load-more both re-run that
 * same request, and each reply replaces the adapter's whole list. Banner URLs come from a separate
 * request, and a fixed fallback image is used when that reply parses to an empty list. Tapping a
 * course row calls back into onclick, which opens the course detail screen.
 */
package com.normerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.normerix.activity.Knowledge2Activity;
import com.normerix.activity.LecturerActivity;
import com.normerix.activity.OfflineActivitiesActivity;
import com.normerix.activity.VipKnowActivity;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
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
 * Implements OnRecyclerMultipleClickListener so that KnowledgeRecommendAdapter, which is given
 * this fragment, can report row taps back to onclick.
 */
public class KnowledgeRecommend2Fragment extends Fragment implements OnRecyclerMultipleClickListener {
    private RecyclerView recyclerView;
    private KnowledgeRecommendAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    private int mPageNum = 1;
    private int mPageSize = 20;
    public String Tag;
    private List<CurriculumBean> mBean;
    private RosterElementEntity localUser;
    private String type;
    private String title;
    private TextView tvMore;
    private LinearLayout llMore;
    private Banner banner;

    /**
     * This is the only shown way the arguments get set, and initView reads both keys back.
     * Building the fragment any other way leaves getArguments() null, and initView then throws.
     */
    public static KnowledgeRecommend2Fragment newInstance(String type,String title) {
        KnowledgeRecommend2Fragment fragment = new KnowledgeRecommend2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so attribute values that depend on the parent are
        // not applied; the fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_knowledge_recommend, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        tvMore = view.findViewById(R.id.tvMore);
        llMore = view.findViewById(R.id.llMore);
        // The "more" row is hidden from the start. tvMore still gets a click listener below.
        llMore.setVisibility(View.GONE);
        banner = view.findViewById(R.id.banner);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // The tag is the class's simple name, "KnowledgeRecommend2Fragment". loadDatas labels its
        // requests with it and onDestroyView passes it to HttpUtil.cancel, so it must be set
        // before initView sends the first request.
        Tag = getClass().getSimpleName();
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        // The tv1, tv3 and tv4 shortcuts each open a fixed activity with no extras.
        view.findViewById(R.id.tv1).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), LecturerActivity.class));
        });
        view.findViewById(R.id.tv3).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), OfflineActivitiesActivity.class));
        });
        view.findViewById(R.id.tv4).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), VipKnowActivity.class));
        });
        tvMore.setOnClickListener(v -> {
            // Forwards the same category and title this fragment was built with, read in initView,
            // so the full-list screen opens on that category.
            startActivity(new Intent(getActivity(), Knowledge2Activity.class).putExtra("type", type).putExtra("title",title));

        });
        // initView must run after every view above has been found, because it uses recyclerView
        // and mSmartRefreshLayout and sends the first request at once.
        initView();
        loadBanner();
        return view;


    }

    public void initView() {
        // Read before initRecycler and loadDatas, because loadDatas sends type as the "category"
        // parameter.
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        initRecycler();
        // Both gestures call the same loadDatas request. The flag only decides the second argument
        // passed to HttpCallback.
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
        // Initial load. Passing true means HttpCallback receives false, the same value a
        // pull-to-refresh gives.
        loadDatas(true);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter has to exist before loadDatas, because the reply callback calls
        // mAdapter.setList.
        mAdapter = new KnowledgeRecommendAdapter(KnowledgeRecommend2Fragment.this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        // Reads the row from the adapter's own data, so the position matches what is on screen.
        // Prepending "" turns the numeric id into a string extra; for example, id 42 becomes "42".
        startActivity(new Intent(getActivity(), CurriculumDetailActivity.class).putExtra("id", "" + mAdapter.getmData().get(position).getId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests labelled with Tag once the view is gone, so their callbacks do not
        // reach views that no longer exist.
        HttpUtil.cancel(Tag);
    }

    private void loadDatas(boolean isOnRefresh) {
        // Asks only for recommended courses (isRecommend=1) in the category given at creation. No
        // page number or page size is sent.
        HttpClient.getInstance().post("lecturer/getCurriculums", Tag)
                .params("isRecommend", 1)
                .params("category", type)
                .execute(new HttpCallback(this, !isOnRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (!StringUtils.isEmpty(data)) {
                            // The reply is parsed as a JSON array of CurriculumBean, and setList
                            // replaces the whole list shown.
                            mBean = JSONArray.parseArray(data, CurriculumBean.class);
                            mAdapter.setList(mBean);
                            // Both indicators are finished in every branch, so the spinner stops
                            // whichever gesture started the request.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError runs first, then the spinners are stopped. The list keeps
                        // whatever it showed before.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }
    private void loadBanner() {
        // The banner request has its own callback type and no error handler. If it fails or
        // returns empty data, initBanner is never called and the banner stays unconfigured.
        ConsultationHttpUtil.getBanner("3", Tag, new com.weldatia.yuecoolchat.http.HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    List<ConsultationBannerBean> mBean = JSONArray.parseArray(data, ConsultationBannerBean.class);
                    List<String> list = new ArrayList<>();
                    // Only each entry's image URL is kept, in the order the server sent them.
                    for (ConsultationBannerBean bean : mBean) {
                        list.add(bean.getImgUrl());
                    }
                    initBanner(list);

                }
            }
        });
    }

    private void initBanner(List<String> list) {
        // Data that is not empty but parses to no entries, such as "[]", gives an empty list and
        // takes the fallback branch below. Any non-empty list takes the first branch.
        if(list!=null && list.size()!=0) {
            if (list.size() > 0) {
                // The lifecycle observer makes the banner's auto-loop follow this fragment's
                // lifecycle. Each image then shows for 3000 ms before moving on.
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
            // The single fallback URL is built from the http_host string resource plus a fixed
            // file path. It is shown with the same adapter and settings as the real list.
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

}

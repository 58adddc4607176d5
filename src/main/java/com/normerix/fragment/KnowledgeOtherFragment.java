/*
 * Lists the courses of one category with pull-to-refresh, plus two popup menus that pick the sort
 * order and the content type. newInstance stores the category and an isRecommend flag.
 * onCreateView finds the views and calls initView, which reads the arguments, attaches the adapter
 * and refresh listener, and loads once. Each load posts category, orderType and status (plus
 * isRecommend when non-zero) and replaces the adapter's whole list with the parsed array. Choosing
 * a menu item updates a field and its label and then reloads; tapping a row opens the detail
 * screen for that course's id.
 */
package com.normerix.fragment;

import android.content.Intent;
import android.graphics.Point;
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
import com.guoxuerongmei.app.R;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeOtherFragment extends Fragment implements OnRecyclerMultipleClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private KnowledgeRecommendAdapter mAdapter;

    /**
     * The category sent with every load.
     */
    private String type;
    private int mPageNum = 1;
    private int mPageSize = 20;
    private SmartRefreshLayout mSmartRefreshLayout;

    private List<CurriculumBean> mBean;
    private TextView tvSort1;
    private TextView tvSort2;
    /**
     * A static field, so every instance shares it. Both popup menus are shown at this point.
     */
    public static Point floatMenuShowPoint = new Point();
    /**
     * One of 1–4, set from sort menu actions 0–3. It starts at 1, which matches the first entry.
     */
    private int orderType = 1;

    /**
     * An empty string means no type filter. Menu actions 1–3 set "1", "2" or "3".
     */
    private String status = "";
    /**
     * When 0, the load request leaves out the isRecommend parameter.
     */
    private int isRecommend;

    public static KnowledgeOtherFragment newInstance(String type,int isRecommend) {
        KnowledgeOtherFragment fragment = new KnowledgeOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("isRecommend", isRecommend);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RosterElementEntity localUser;
    public String Tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_other, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        // Load-more is enabled, but onLoadMore just repeats the same request.
        mSmartRefreshLayout.setEnableLoadMore(true);

        Tag = getClass().getSimpleName();
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        
        tvSort1 = view.findViewById(R.id.tvSort1);
        tvSort2 = view.findViewById(R.id.tvSort2);
        tvSort1.setOnClickListener(this);
        tvSort2.setOnClickListener(this);

        // Runs last because initView uses recyclerView and mSmartRefreshLayout, which must already
        // be found.
        initView();
        return view;
    }

    public void initView() {
        type = getArguments().getString("type");
        isRecommend = getArguments().getInt("isRecommend");
        initRecycler();

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the same parameters as a refresh; the reply replaces the list instead of
                // adding to it.
                loadDatas();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadDatas();
            }
        });

        loadDatas();
    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed as the adapter's click listener, so row taps arrive in onclick
        // with the row position.
        mAdapter = new KnowledgeRecommendAdapter(this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int index) {
        // position indexes the adapter's current list. The course id is turned into a string for
        // the "id" extra.
        List<CurriculumBean> data = mAdapter.getmData();
        startActivity(new Intent(getActivity(), CurriculumDetailActivity.class)
                .putExtra("id", "" + data.get(position).getId())
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes this fragment's Tag to HttpUtil.cancel when the view is torn down.
        HttpUtil.cancel(Tag);
    }

    private void loadDatas() {
        // The two branches send the same request, except that this one leaves out isRecommend.
        if (isRecommend == 0) {
            HttpClient.getInstance().post("lecturer/getCurriculums", Tag).params("category", type).params("orderType", orderType).params("status", status).execute(new HttpCallback(this,true) {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    if (!StringUtils.isEmpty(s1)) {
                        // An empty reply keeps the previous list on screen.
                        mBean = JSONArray.parseArray(s1, CurriculumBean.class);
                        mAdapter.setList(mBean);
                    }

                    // Both indicators are finished because loadDatas serves both refresh and
                    // load-more, and only one of them is active.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();

                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                    // The error path also stops both spinners, so a failed request never leaves
                    // the layout stuck refreshing.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            });
        }else {
            // Used whenever isRecommend is non-zero, with the flag value sent unchanged.
            HttpClient.getInstance().post("lecturer/getCurriculums", Tag).params("category", type).params("orderType", orderType).params("status", status).params("isRecommend",isRecommend).execute(new HttpCallback(this,true) {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    if (!StringUtils.isEmpty(s1)) {
                        mBean = JSONArray.parseArray(s1, CurriculumBean.class);
                        mAdapter.setList(mBean);
                    }

                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();

                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSort1:
                // The menu and its items are rebuilt on every tap. The listener below closes over
                // this list to map a position back to its action id.
                List<MenuItem> menuItemList = new ArrayList<>();
                menuItemList.add(new MenuItem().setItem("时间排序").setItemActionId(0));
                menuItemList.add(new MenuItem().setItem("销量排序").setItemActionId(1));
                menuItemList.add(new MenuItem().setItem("价格最低").setItemActionId(2));
                menuItemList.add(new MenuItem().setItem("价格最高").setItemActionId(3));

                FloatMenu menu = new FloatMenu(getActivity());
                menu.items(menuItemList);

                menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        MenuItem menuItem = menuItemList.get(position);
                        if (menuItem != null) {
                            // Sort action ids 0–3 map to orderType 1–4. For example, action 2 sets
                            // orderType 3 and relabels the button.
                            switch (menuItem.getItemActionId()) {
                                case 0:
                                    orderType = 1;
                                    tvSort1.setText("时间排序");
                                    break;
                                case 1:
                                    orderType = 2;
                                    tvSort1.setText("销量排序");
                                    break;
                                case 2:
                                    orderType = 3;
                                    tvSort1.setText("价格最低");
                                    break;
                                case 3:
                                    orderType = 4;
                                    tvSort1.setText("价格最高");
                                    break;
                            }


                            // Reloads even if the same entry is picked again, with the list
                            // refreshed from the first request again.
                            loadDatas();
                        }
                    }
                });
                menu.show(floatMenuShowPoint);

                break;
            case R.id.tvSort2:
                List<MenuItem> menuItemList2 = new ArrayList<>();
                // Type action 0 clears status. Actions 1–3 set status to the same digit as a
                // string, for example action 2 gives "2".
                menuItemList2.add(new MenuItem().setItem("全部").setItemActionId(0));
                menuItemList2.add(new MenuItem().setItem("图文课程").setItemActionId(1));
                menuItemList2.add(new MenuItem().setItem("音频课程").setItemActionId(2));
                menuItemList2.add(new MenuItem().setItem("视频课程").setItemActionId(3));

                FloatMenu menu2 = new FloatMenu(getActivity());
                menu2.items(menuItemList2);

                menu2.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        MenuItem menuItem = menuItemList2.get(position);
                        // The null check guards the lookup before the switch. An action id outside
                        // 0–3 leaves status and the label unchanged but still reloads.
                        if (menuItem != null) {
                            switch (menuItem.getItemActionId()) {
                                case 0:
                                    status = "";
                                    tvSort2.setText("全部");
                                    break;
                                case 1:
                                    status = "1";
                                    tvSort2.setText("图文课程");
                                    break;
                                case 2:
                                    status = "2";
                                    tvSort2.setText("音频课程");
                                    break;
                                case 3:
                                    status = "3";
                                    tvSort2.setText("视频课程");
                                    break;
                            }


                            loadDatas();
                        }
                    }
                });
                // Shown at the shared static point, the same anchor the sort menu uses.
                menu2.show(floatMenuShowPoint);
                break;
        }
    }
}

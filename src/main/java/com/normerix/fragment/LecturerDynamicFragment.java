/*
 * Shows a paged list of one user's dynamic posts inside a SmartRefreshView and keeps that list in
 * step with changes made on other screens. onCreateView reads the userId argument, registers for
 * EventBus events and calls initRv. initRv gives the view a DataHelper that builds the
 * DynamicListAdapter, fetches pages through HttpUtil.getMyPages4 and parses the "list" array of
 * each reply. Tapping a post posts a sticky DynamicEvent and opens DynamicDetailsActivity.
 * DynamicSuccessEvent reloads the list, DynamicOperationEvent updates single items in the adapter,
 * and onDestroyView drops the EventBus registration.
 */
package com.normerix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.guoxuerongmei.app.R;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.base.callback.OnItemClickListener;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicListAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicOperationEvent;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicSuccessEvent;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.logic.mine.DynamicDetailsActivity;
import com.weldatia.yuecoolchat.utils.DynamicEvent;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.widgets.SmartRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LecturerDynamicFragment extends Fragment {
    public static final String TOPIC_ID = "topicId";
    public static final String STATUS = "status";
    private SmartRefreshView smartRefreshView;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * Backing list handed to the adapter when it is first built, so the adapter and this fragment
     * share the same list object.
     */
    public List<DynamicBean> friendCircleBeans = new ArrayList<>();
    /**
     * True while the list is being dragged or is settling; it makes Glide pause once per scroll
     * and resume only if it had been paused.
     */
    private boolean isScrolling;
    private String userId;
    RosterElementEntity localUserInfo;

    /**
     * Stores userId under the "userId" key that onCreateView reads back from getArguments, so the
     * fragment has to be created through this method or be given that argument another way.
     */
    public static LecturerDynamicFragment newInstance(String userId) {
        LecturerDynamicFragment fragment = new LecturerDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecturer_dynamic, null);
        // Pairs with the unregister in onDestroyView; it runs on each view creation, so both event
        // handlers can fire while the view exists.
        EventBusUtil.register(this);
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        smartRefreshView = view.findViewById(R.id.smartRefreshView);
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        // initRv needs smartRefreshView, userId and localUserInfo, so it has to run after all
        // three are set above.
        initRv();
        return view;

    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private void initRv() {
        smartRefreshView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        smartRefreshView.setEmptyLayoutId(R.layout.view_empty_dynamic);
        smartRefreshView.setDataHelper(new SmartRefreshView.DataHelper<DynamicBean, DynamicListAdapter.BaseCircleViewHolder>() {
            @Override
            public BaseRecycleViewAdapter<DynamicBean, DynamicListAdapter.BaseCircleViewHolder> getAdapter() {
                // Built on the first call and reused afterwards; the event handlers below work
                // through this same instance.
                if (dynamicListAdapter == null) {
                    dynamicListAdapter = new DynamicListAdapter(getActivity(), friendCircleBeans, false, localUserInfo.getUser_uid());
                    dynamicListAdapter.setOnItemClickListener(new OnItemClickListener<DynamicBean>() {
                        @Override
                        public void onItemClick(DynamicBean dynamicMesBean, int position) {
                            // A sticky event stays held by EventBus after it is posted, so the
                            // detail activity can still receive the tapped post and its position
                            // when it subscribes after launch.
                            EventBus.getDefault().postSticky(new DynamicEvent(dynamicMesBean, position));
                            IntentFactory.launch(getActivity(), DynamicDetailsActivity.class);
                        }
                    });
                }
                return dynamicListAdapter;
            }

            @Override
            public void loadData(int pageNum, HttpCallback callback) {
                // SmartRefreshView supplies pageNum; the reply goes to the given callback and is
                // then turned into beans by processData.
                HttpUtil.getMyPages4(userId, pageNum, "Tag", callback);
            }

            @Override
            public List<DynamicBean> processData(String json) {
                // Expects a JSON object whose "list" field is an array of DynamicBean objects; for
                // example {"list":[{...},{...}]} yields a two-element list.
                JSONObject jo = JSON.parseObject(json);
                return JSON.parseArray(jo.getString("list"), DynamicBean.class);
            }

            @Override
            public void onFinish(boolean isEmpty) {
            }

            @Override
            public boolean showMsg() {
                return false;
            }
        });
        // Starts the first load once the helper is in place; onDynamicSuccessEvent calls this
        // again to reload.
        smartRefreshView.initData();
        smartRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag followed by a fling gives DRAGGING, SETTLING, IDLE: requests pause at
                // DRAGGING, SETTLING finds isScrolling already true and does nothing, and IDLE
                // resumes the requests and clears the flag.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!isScrolling) {
                            isScrolling = true;
                            Glide.with(LecturerDynamicFragment.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            Glide.with(LecturerDynamicFragment.this).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches the view; the null check covers an event arriving
     * before onCreateView has set smartRefreshView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicSuccessEvent(DynamicSuccessEvent event) {
        LogUtil.e("===onDynamicSuccessEvent===");
        if (smartRefreshView != null) {
            smartRefreshView.initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicEvent(DynamicOperationEvent event) {
        if (event != null) {
            // Delete wins first, then collect, then attention; for example, an event flagged both
            // collect and attention reaches only notifyCollection, and any other event refreshes
            // the matching item through notifyItem.
            if (event.isDelete()) {
                //删除
                if (dynamicListAdapter != null) {
                    dynamicListAdapter.notifyDelete(event.getDynamicBean());
                }
            } else {
                if (event.isCollect()) {
                    dynamicListAdapter.notifyCollection(event.getDynamicBean());
                } else if (event.isAttention()) {
                    dynamicListAdapter.notifyAttention(event.getDynamicBean());
                } else {
                    if (dynamicListAdapter != null)
                        dynamicListAdapter.notifyItem(event.getDynamicBean());
                }
            }
        }
    }
}

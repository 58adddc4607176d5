/*
 * Shows the friend-circle feed: a SmartRefreshView pages through the current user's posts with
 * HttpUtil.getPublishsPages and renders them with a DynamicListAdapter backed by
 * friendCircleBeans. The DataHelper supplied in initRv is what the view uses to build the adapter,
 * fetch a page and parse each response, so it must be set before initData starts the first load.
 * Glide image requests are paused while the list scrolls and resumed when it comes to rest.
 * EventBus subscriptions keep the feed current: a publish success reloads it from the start, while
 * per-post operations patch single rows in the adapter.
 */
package com.weldatia.yuecoolchat.logic.find;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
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
import com.weldatia.yuecoolchat.logic.mine.DynamicPublishActivity;
import com.weldatia.yuecoolchat.utils.DynamicEvent;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ToolKits;
import com.weldatia.yuecoolchat.widgets.SmartRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称: FriendCircleActivity <br>
 * 类描述: 朋友圈 <br>
 */
public class FriendCircleActivity extends BaseDataLoadActivity {


    public static final String STATUS = "status";
    public static final String TOPIC_ID = "topicId";
    private SmartRefreshView smartRefreshView;

    public List<DynamicBean> friendCircleBeans = new ArrayList<>();
    private DynamicListAdapter dynamicListAdapter;

    /**
     * Read once in init from the IM client's local user; its uid scopes both the adapter and every
     * page request, so it must be set before initView and initRv run.
     */
    RosterElementEntity currentUser;
    /**
     * Records whether Glide is currently paused, so pause and resume are each issued once per
     * scroll instead of on every state change.
     */
    private boolean isScrolling;

    @Override
    public void init() throws Exception {
        // Set first because StatusBarUtil and every getCustomeTitleBar call below locate the title
        // bar by this id.
        customeTitleBarResId = R.id.main_alarms_list_titleBar;
        setContentView(R.layout.main_friend_circle_view);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        setLightStatusBarForM(true);

        // Registering here is what lets the two @Subscribe methods below receive publish and
        // post-operation events.
        EventBusUtil.register(this);
        currentUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();


        getCustomeTitleBar().setLeftBackButtonVisible(true);
        getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.mipmap.edit_dynamic);
        getCustomeTitleBar().getLeftBackButton().setOnClickListener(v -> finish());
        // Sizes the edit button to 22.5 by 17 dp, converted to pixels for the current screen
        // density.
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(),ToolKits.dip2px(this,17.0f));
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(),ToolKits.dip2px(this,22.5f));
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(v -> startActivity(new Intent(this,DynamicPublishActivity.class)));
        initView();
        setTitle("朋友圈");
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.main_friend_circle_view;
    }

    private void initView(){
        smartRefreshView = findViewById(R.id.smartRefreshView);
        findViewById(R.id.widget_title_bottomShadowLine_ll).setVisibility(View.VISIBLE);
        initRv();
    }


    private void initRv() {
        smartRefreshView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        smartRefreshView.setEmptyLayoutId(R.layout.view_empty_dynamic);
        smartRefreshView.setDataHelper(new SmartRefreshView.DataHelper<DynamicBean, DynamicListAdapter.BaseCircleViewHolder>() {
            @Override
            public BaseRecycleViewAdapter<DynamicBean, DynamicListAdapter.BaseCircleViewHolder> getAdapter() {
                // Created lazily on the first call and reused afterwards; it holds the same
                // friendCircleBeans list this activity exposes.
                if (dynamicListAdapter == null) {
                    dynamicListAdapter = new DynamicListAdapter(FriendCircleActivity.this, friendCircleBeans, false,currentUser.getUser_uid());
                    dynamicListAdapter.setOnItemClickListener(new OnItemClickListener<DynamicBean>() {
                        @Override
                        public void onItemClick(DynamicBean bean, int position) {
                            // Posted sticky before the launch so the details screen still receives
                            // the bean and its position even though it subscribes after the post
                            // is made.
                            EventBus.getDefault().postSticky(new DynamicEvent(bean,position));
                            IntentFactory.launch(FriendCircleActivity.this,DynamicDetailsActivity.class);
                        }
                    });

                }
                return dynamicListAdapter;
            }

            @Override
            public void loadData(int page, HttpCallback httpCallback) {
                // The page number comes from the refresh view; Tag is passed along with the user's
                // uid on each request.
                HttpUtil.getPublishsPages(currentUser.getUser_uid(), page,Tag, httpCallback);
            }

            @Override
            public List<DynamicBean> processData(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                // Responses are JSON objects whose list field holds the post array; {"list":[...]}
                // yields that page's beans, and other fields are ignored.
                return JSON.parseArray(jsonObject.getString("list"), DynamicBean.class);
            }

            @Override
            public void onFinish(boolean b) {
            }

            @Override
            public boolean showMsg() {
                return false;
            }
        });
        // Called only after setDataHelper, so the first load finds the adapter factory, loader and
        // parser in place.
        smartRefreshView.initData();
        smartRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // Resumes only if a pause was issued, so an idle event without a preceding
                        // scroll leaves Glide untouched.
                        if (isScrolling) {
                            Glide.with(FriendCircleActivity.this).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING://滚动
                    // Dragging and settling fall through to the same branch, so a fling that
                    // follows a drag does not pause Glide a second time.
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        if (!isScrolling) {// pause image loading while scrolling
                            isScrolling = true;
                            Glide.with(FriendCircleActivity.this).pauseRequests();
                        }
                        break;
                    }
                }
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicSuccessEvent(DynamicSuccessEvent event) {
        LogUtil.e("===onDynamicSuccessEvent===");
        // The null check covers events that arrive before initView has assigned the view; a
        // successful publish reloads the whole feed through initData.
        if (smartRefreshView != null) {
            smartRefreshView.initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicEvent(DynamicOperationEvent event) {
        // Flags are checked in the order delete, collect, attention, so an event with several
        // flags set is handled only as the first match; any other event refreshes that single post
        // in place.
        if (event != null) {
            if (event.isDelete()) {//删除动态
                if (dynamicListAdapter != null) {
                    dynamicListAdapter.notifyDelete(event.getDynamicBean());
                }
            } else if (event.isCollect()) {//收藏
                dynamicListAdapter.notifyCollection(event.getDynamicBean());
            } else if (event.isAttention()) {//关注
                dynamicListAdapter.notifyAttention(event.getDynamicBean());
            } else {
                if (dynamicListAdapter != null) {
                    dynamicListAdapter.notifyItem(event.getDynamicBean());
                }
            }
        }
    }


    @Override
    protected DataFromServer queryData(String... param) {
        return null;
    }

    @Override
    protected void refreshToView(Object modelList) {

    }
}

/*
 * Shows a pull-to-refresh list of posts, either the signed-in user's own or another user's whose
 * id arrives in the "userId" extra, and keeps that list in step with EventBus events. init sets up
 * the title bar, then initView and initRv wire a SmartRefreshView whose DataHelper builds the
 * adapter on first use, requests each page over HTTP and parses the "list" field of the reply. The
 * activity registers on EventBus in init and unregisters in onDestroy, so onDynamicSuccessEvent
 * and onDynamicEvent only receive events between those two calls. Glide image requests are paused
 * while the list moves and resumed once it stops.
 */
package com.weldatia.yuecoolchat.logic.find;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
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

public class MyCircleActivity extends BaseDataLoadActivity {
    private String userId;
    public static final String TOPIC_ID = "topicId";
    public static final String STATUS = "status";
    /**
     * Passed to DynamicListAdapter when getAdapter first creates it.
     */
    public List<DynamicBean> friendCircleBeans = new ArrayList<>();

    private DynamicListAdapter dynamicListAdapter;
    private SmartRefreshView smartRefreshView;
    /**
     * True from the first drag or settle until the list goes idle, so Glide is paused and resumed
     * once per scroll rather than on every state change.
     */
    private boolean isScrolling;

    @Override
    public void init() throws Exception {
        // The title bar view id is set before setContentView and before any getCustomeTitleBar
        // call below.
        customeTitleBarResId = R.id.main_alarms_list_titleBar;
        setContentView(R.layout.main_friend_circle_view);
        // Null or empty selects the signed-in user's own posts; any other value selects that
        // user's posts, as the title choice at the end of init and loadData both show.
        userId = getIntent().getStringExtra("userId");
        EventBusUtil.register(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        setLightStatusBarForM(true);
        getCustomeTitleBar().setLeftBackButtonVisible(true);
        getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.mipmap.edit_dynamic);

        // Captured so the click lambdas below can finish this activity or start another activity
        // from it.
        final MyCircleActivity a = this;

        getCustomeTitleBar().getLeftBackButton().setOnClickListener(view -> {
            a.finish();
        });
        // Sizes the publish button to 22.5 dp wide by 17 dp high, converted to pixels for the
        // current screen density.
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 17.0F));
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 22.5f));
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(view -> {
            a.startActivity(new Intent(a, DynamicPublishActivity.class));
        });
        initView();
        // Only the own-posts view keeps the publish button. When another user's posts are shown it
        // is made INVISIBLE, which still keeps its space in the title bar.
        if (StringUtils.isEmpty(userId)) {
            setTitle("我的动态");
        } else {
            setTitle("Ta的动态");
            getCustomeTitleBar().getRightGeneralButton().setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        this.smartRefreshView = (SmartRefreshView) findViewById(R.id.smartRefreshView);
        findViewById(R.id.widget_title_bottomShadowLine_ll).setVisibility(View.VISIBLE);
        initRv();

    }

    private void initRv() {
        smartRefreshView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        smartRefreshView.setEmptyLayoutId(R.layout.view_empty_dynamic);
        smartRefreshView.setDataHelper(new SmartRefreshView.DataHelper<DynamicBean, DynamicListAdapter.BaseCircleViewHolder>() {
            @Override
            public BaseRecycleViewAdapter<DynamicBean, DynamicListAdapter.BaseCircleViewHolder> getAdapter() {
                // Created only on the first call, so later getAdapter calls return the same
                // adapter and click listener.
                if (dynamicListAdapter == null) {
                    dynamicListAdapter = new DynamicListAdapter(MyCircleActivity.this, friendCircleBeans, false, 3);
                    dynamicListAdapter.setOnItemClickListener(new OnItemClickListener<DynamicBean>() {
                        @Override
                        public void onItemClick(DynamicBean bean, int position) {
                            // Posted as a sticky event before the detail screen is launched, so a
                            // subscriber that registers there later still receives the clicked
                            // post and its position.
                            EventBus.getDefault().postSticky(new DynamicEvent(bean, position));
                            IntentFactory.launch(MyCircleActivity.this, DynamicDetailsActivity.class);
                        }
                    });
                }
                return dynamicListAdapter;
            }

            @Override
            public void loadData(int page, HttpCallback callback) {
                RosterElementEntity rosterElementEntity = MyApplication.getInstance(MyCircleActivity.this).getIMClientManager().getLocalUserInfo();
                String localUserId = rosterElementEntity.getUser_uid();
                // The request always sends the local uid as the requester and uid as the owner of
                // the posts to fetch. With userId empty, both are the local uid.
                String uid = !StringUtils.isEmpty(userId) ? userId : localUserId;
                //请求列表数据，如果传了userId，则是获取别人的发表动态列表，如果没传，则是获取自己的动态列表
                HttpUtil.getMyPages(rosterElementEntity.getUser_uid(), page, uid, Tag, callback);
            }

            @Override
            public List<DynamicBean> processData(String s) {
                // Only the "list" field of the reply object is read, and it is mapped to
                // DynamicBean entries.
                JSONObject jsonObject = JSON.parseObject(s);
                return JSON.parseArray(jsonObject.getString("list"), DynamicBean.class);
            }

            @Override
            public void onFinish(boolean isEmpty) {
            }

            @Override
            public boolean showMsg() {
                return false;
            }
        });
        // Loads the list right after the DataHelper is in place. The same call is reused in
        // onDynamicSuccessEvent to reload.
        smartRefreshView.initData();
        smartRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // DRAGGING and SETTLING share this branch, so a fling that follows a drag
                        // does not pause Glide a second time.
                        if (!isScrolling) {
                            isScrolling = true;
                            Glide.with(MyCircleActivity.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Requests are resumed only if this listener paused them, and the flag is
                        // cleared either way.
                        if (isScrolling) {
                            Glide.with(MyCircleActivity.this).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicSuccessEvent(DynamicSuccessEvent event) {
        LogUtil.e("===onDynamicSuccessEvent===");
        //有新的动态更新数据
        if (null != smartRefreshView) {
            // Reloads the list through the same initData call used at startup, so a newly
            // published post appears. The reload is skipped if the view was never set up.
            smartRefreshView.initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicEvent(DynamicOperationEvent event) {
        if (event != null) {
            // Flags are tested in the order delete, collect, attention. An event carrying several
            // flags is handled by the first one that is set, and an event with none refreshes that
            // single item.
            if (event.isDelete()) {//删除动态
                if (dynamicListAdapter != null)
                    dynamicListAdapter.notifyDelete(event.getDynamicBean());
            } else if (event.isCollect()) {//收藏动态
                dynamicListAdapter.notifyCollection(event.getDynamicBean());
            } else if (event.isAttention()) {//更新关注状态
                dynamicListAdapter.notifyAttention(event.getDynamicBean());
            } else {//更新该条动态
                if (dynamicListAdapter != null)
                    dynamicListAdapter.notifyItem(event.getDynamicBean());
            }
        }
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        // Same layout that init passes to setContentView.
        return R.layout.main_friend_circle_view;
    }

    @Override
    protected DataFromServer queryData(String... args) {
        // List content comes from the SmartRefreshView DataHelper instead of this hook, which
        // returns null.
        return null;
    }

    @Override
    protected void refreshToView(Object dfs) {
    }

}

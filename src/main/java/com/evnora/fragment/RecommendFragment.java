/*
 * Shows a vertically paged feed of short videos and plays only the video on the current page,
 * using one shared video view. initView registers for events, builds the adapter and calls
 * loadData. The first successful page installs the ViewPagerLayoutManager, whose callbacks call
 * playCurVideo. That method moves the shared view into the selected page's container and starts it
 * through the caching proxy. curPlayPos, dynamicBean and ivPlay track the current page so
 * lifecycle callbacks, event-bus messages, likes and the comment window act on it.
 */
package com.evnora.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.guoxuerongmei.app.R;
import com.evnora.activity.BaseFragment;
import com.evnora.activity.PersonalActivity;
import com.evnora.activity.PlayListActivity;
import com.evnora.activity.ShortVideoActivity;
import com.evnora.adapter.VideoAdapter;
import com.evnora.bean.CommentInputWindowBean;
import com.evnora.bean.PauseVideoEvent;
import com.evnora.bean.ShortVideoCommentBean;
import com.evnora.utils.OnVideoControllerListener;
import com.evnora.utils.ShortVideoHttpUtil;
import com.evnora.view.ControllerView;
import com.evnora.view.FullScreenVideoView;
import com.evnora.view.LikeView;
import com.evnora.view.LoadingVideoView;
import com.evnora.view.OnViewPagerListener;
import com.evnora.view.ShortVideoCommentViewHolder;
import com.evnora.view.ShortVideoInputDialogFragment;
import com.evnora.view.ViewPagerLayoutManager;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.ShortVideoBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment {
    private DynamicBean dynamicBean;
    /**
     * Static so refreshComment can reach the open comment panel without an instance; replaced each
     * time openCommentWindow runs.
     */
    private static ShortVideoCommentViewHolder mDynamicCommentViewHolder;//评论框
    private LoadingVideoView mainLoadView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivCurCover;
    private RecyclerView recyclerView;
    private ViewPagerLayoutManager viewPagerLayoutManager;
    /**
     * One view is reused for every page; dettachParentView moves it into whichever page is
     * selected.
     */
    private FullScreenVideoView videoView;
    /**
     * Position currently playing; -1 means nothing has started, so the first selected position
     * always differs and triggers playback.
     */
    private int curPlayPos = -1;
    /**
     * 0 requests the feed with an empty area code; any other value sends the stored "adcode"
     * preference.
     */
    private int type;
    private RosterElementEntity localUserInfo;

    public static RecommendFragment newInstance(int type) {
        RecommendFragment homeFragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    /**
     * Set by openCommentInputWindow and cleared through releaseDynamicInputDialog.
     */
    public static ShortVideoInputDialogFragment mDynamicInputDialogFragment;//评论输入框

    private VideoAdapter adapter;
    private List<DynamicBean> mData = new ArrayList<>();

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_recommend;
    }

    private ImageView ivPlay;
    private static View mFaceView;
    /**
     * Passed to the input dialog under the "height" argument.
     */
    private static int mFaceHeight;

    @Override
    protected void initView() {
        // Registration lets PauseVideoEvents and CommentInputWindowBeans receive posted events on
        // the main thread.
        EventBusUtil.register(this);
        try {
            // getArguments() is null when the fragment was not built through newInstance; the
            // catch then falls back to 0.
            type = getArguments().getInt("type", 0);
        } catch (Exception e) {
            type = 0;
        }
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        mainLoadView = mRootView.findViewById(R.id.mainLoadView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        adapter = new VideoAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Built in code rather than from the layout because it is re-parented between pages.
        videoView = new FullScreenVideoView(getActivity());

        // The loading animation stays up until the first video has prepared and the 200 ms timer
        // in autoPlayVideo hides it.
        mainLoadView.start();
        //数据
        loadData();
        //下拉刷新
        setRefreshEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PauseVideoEvents(PauseVideoEvent event) {
        if (videoView != null) {
            if (event.isPlayOrPause()) {
                if (ivPlay != null) ivPlay.setVisibility(View.GONE);
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CommentInputWindowBeans(CommentInputWindowBean dto) {
        openCommentInputWindow(dto.isOpenFace(), dto.getDynamicId(), dto.getDynamicUid(), dto.getBean());
    }

    /**
     * Ensures setViewPagerLayoutManager runs once, after the first successful load, because its
     * init callback plays PlayListActivity.initPos and needs mData filled.
     */
    private boolean isFirst = true;

    private void setViewPagerLayoutManager() {
        viewPagerLayoutManager = new ViewPagerLayoutManager(getActivity());
        recyclerView.setLayoutManager(viewPagerLayoutManager);
        recyclerView.scrollToPosition(PlayListActivity.initPos);
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playCurVideo(PlayListActivity.initPos);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // When a page leaves, the cover last hidden by autoPlayVideo is shown again.
                if (ivCurCover != null) {
                    ivCurCover.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                playCurVideo(position);
            }
        });
    }

    /**
     * Next page to request: incremented after each successful response and reset to 1 on
     * pull-to-refresh.
     */
    private int mPageNum = 1;

    private void setRefreshEvent() {
        refreshLayout.setColorSchemeResources(R.color.text_pink);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNum = 1;
                loadData();
                // Stops the spinner at once instead of waiting for the response.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Re-selecting the current page still refreshes dynamicBean but returns before touching any
     * views. For example, if position 3 is selected while curPlayPos is 3, only dynamicBean is
     * updated.
     */
    private void playCurVideo(int position) {
        if (position != curPlayPos) mainLoadView.setVisibility(View.VISIBLE);
        dynamicBean = new DynamicBean();
        dynamicBean = mData.get(position);

        if (position == curPlayPos) return;
        // Requires the page at this position to be attached; findViewByPosition gives its root,
        // and rl_container receives the video view.
        ViewGroup contentView = (ViewGroup) viewPagerLayoutManager.findViewByPosition(position).findViewById(R.id.rl_container);
        LikeView likeView = contentView.findViewById(R.id.likeview);
        ControllerView controller = contentView.findViewById(R.id.controller);
        ivPlay = contentView.findViewById(R.id.iv_play);
        ImageView ivCover = contentView.findViewById(R.id.iv_cover);
        // The play icon starts hidden and dimmed; it becomes visible only when a tap pauses
        // playback.
        ivPlay.setVisibility(View.GONE);
        ivPlay.setAlpha(0.4f);
        likeView.setOnPlayPauseListener(new LikeView.OnPlayPauseListener() {
            @Override
            public void onPlayOrPause() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
            }
        });
        likeShareEvent(controller, position);
        // Updated before autoPlayVideo, which reads curPlayPos to pick the URL.
        curPlayPos = position;
        dettachParentView(contentView);
        autoPlayVideo(curPlayPos, ivCover);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the outer pages show this feed: main page 0 and short-video page 1.
        if (ShortVideoActivity.curMainPage == 0 && ShortVideoFragment.curPage == 1 && videoView != null)
            videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopPlayback releases the player when the fragment is no longer visible.
        if (videoView != null) videoView.stopPlayback();
    }

    /**
     * The callbacks capture pos, so head, like and comment actions act on that index in mData.
     */
    private void likeShareEvent(ControllerView controller, int pos) {
        controller.setListener(new OnVideoControllerListener() {
            @Override
            public void onHeadClick() {
                startActivity(new Intent(getActivity(), PersonalActivity.class).putExtra("toUserId", mData.get(pos).getUserId())
                        .putExtra("nickName", mData.get(pos).getNickname()));
            }

            @Override
            public void onLikeClick() {
                setLike(pos);
            }

            @Override
            public void onCommentClick() {
                openCommentWindow();
            }

            @Override
            public void onShareClick() {

            }
        });
    }

    /**
     * A view may have only one parent, so it is removed from the previous page before being added.
     * Index 0 puts it beneath the cover and controls in drawing order.
     */
    private void dettachParentView(ViewGroup contentView) {
        if (videoView.getParent() != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            parent.removeView(videoView);
        }
        contentView.addView(videoView, 0);
    }

    private void autoPlayVideo(int position, ImageView ivCover) {
        HttpProxyCacheServer proxy = MyApplication.getProxy(getContext());
        String url = mData.get(position).getVideoUrl();
        // The URL goes through HttpProxyCacheServer, so playback streams via a local proxy that
        // caches the file.
        videoView.setVideoPath(proxy.getProxyUrl(url));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the current video repeating until another page is selected.
                mp.setLooping(true);
                // A single 200 ms timer delays hiding the cover and loading view until the first
                // frame has had time to render.
                new CountDownTimer(200, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        ivCover.setVisibility(View.GONE);
                        ivCurCover = ivCover;
                        mainLoadView.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
    }

    private void loadData() {
        // Sends the local user id, the page counter, the area code ("" when type is 0) and Tag.
        ShortVideoHttpUtil.getPublishsPages(localUserInfo.getUser_uid(), mPageNum, type == 0 ? "" : SharedPreferencesUtils.getString(getActivity(), "adcode", ""), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                // The counter advances even when the response body is empty.
                mPageNum += 1;
                if (!StringUtils.isEmpty(response)) {
                    ShortVideoBean shortVideoBean = JSONObject.parseObject(response, ShortVideoBean.class);
                    // A first page clears mData and replaces the adapter contents; later pages
                    // append. mData and the adapter stay index-aligned for playCurVideo and
                    // setLike.
                    if (shortVideoBean.isFirstPage()) {
                        mData.clear();
                        adapter.setVideoBean(shortVideoBean.getList());
                    } else {
                        adapter.addVideoBean(shortVideoBean.getList());
                    }
                    mData.addAll(shortVideoBean.getList());
                    refreshLayout.setRefreshing(false);
                    if (isFirst) {
                        setViewPagerLayoutManager();
                        isFirst = false;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors go only to the base handler; the spinner and page counter are left as
                // they are.
                super.onError(errorCode, msg);
            }
        });
    }

    //评论输入框
    public void openCommentInputWindow(boolean isOpenFace, String dynamicId, String dynamicUid, ShortVideoCommentBean dynamicComment) {
        // A new dialog is created on each call and stored in the static field so it can be
        // released later.
        ShortVideoInputDialogFragment inputDialogFragment = new ShortVideoInputDialogFragment();
        inputDialogFragment.setDynamicInfo(dynamicId, dynamicUid);
        Bundle bundle = new Bundle();
        bundle.putBoolean("open", isOpenFace);
        bundle.putInt("height", mFaceHeight);
        bundle.putParcelable("dynamicComment", dynamicComment);
        inputDialogFragment.setArguments(bundle);
        mDynamicInputDialogFragment = inputDialogFragment;
        mDynamicInputDialogFragment.show(getChildFragmentManager(), "DynamicInputDialogFragment");
    }

    public static void releaseDynamicInputDialog() {
        mDynamicInputDialogFragment = null;
    }

    public static void refreshComment() {
        if (mDynamicCommentViewHolder != null)
            mDynamicCommentViewHolder.refreshComment();
    }


    //评论
    public void openCommentWindow() {
        // The panel is attached to the root view on every call. If no video has been selected yet,
        // it is neither given a dynamic nor shown.
        mDynamicCommentViewHolder = new ShortVideoCommentViewHolder(getActivity(), (ViewGroup) mRootView.findViewById(com.umeng.R.id.root));
        mDynamicCommentViewHolder.addToParent();
        if (dynamicBean == null) return;
        mDynamicCommentViewHolder.setDynamicInfo(dynamicBean.getId(), dynamicBean.getUserId());
        mDynamicCommentViewHolder.showBottom();
    }

    private void setLike(int pos) {
        // Sends 1 to like or 0 to unlike, based on the item's current state.
        ShortVideoHttpUtil.postPublishsLike(localUserInfo.getUser_uid(), mData.get(pos).getId(), mData.get(pos).isLike() ? 0 : 1, "a", new HttpCallback() { //1喜欢 0不喜欢
            @Override
            public void onSuccess(int code, String msg, String response) {
                // Local state changes only after the server succeeds. For example, an unliked item
                // with likeNum "12" becomes liked with "13"; an empty count is treated as 0.
                mData.get(pos).setLike(!mData.get(pos).isLike());
                String num = mData.get(pos).getLikeNum();
                mData.get(pos).setLikeNum(String.valueOf((StringUtils.isEmpty(num) ? 0 : Integer.parseInt(num)) + (mData.get(pos).isLike() ? 1 : -1)));
            }
        });
    }
}

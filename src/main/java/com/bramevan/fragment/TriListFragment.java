/*
 * A full-screen, vertically paged short-video feed. initView reads paging state from the "detail"
 * JSON argument and may seed the list from the "bean" JSON argument. It then attaches a
 * PagerSnapHelper so one item fills the screen, and calls loadData, which appends each fetched
 * page to urlList. The scroll-state listener from addListener tracks the snapped position, starts
 * that item's video after a settle and requests the next page near the end. Comment input and the
 * comment panel are driven by EventBus events and static fields shared by every instance, while
 * lifecycle callbacks pause, play or release the shared VideotillManager.
 */
package com.bramevan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.bramevan.view.JcvTrillVideo;
import com.evnora.activity.BaseFragment;
import com.evnora.base.BaseRecAdapter;
import com.evnora.bean.CommentInputWindowBean;
import com.evnora.bean.ShortVideoCommentBean;
import com.evnora.bean.ShowDetailBean;
import com.evnora.camera.utils.BaseRecViewHolder;
import com.evnora.fragment.CurrentLocationFragment;
import com.evnora.utils.ShortVideoHttpUtil;
import com.evnora.view.ShortVideoCommentViewHolder;
import com.evnora.view.ShortVideoInputDialogFragment;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.ShortVideoBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.VideotillManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TriListFragment extends BaseFragment {
    /**
     * These static flags are shared by every instance and record how the last scroll ended.
     * Dragging clears both, settling sets only SETTLING, and idle after a settle sets IDLE. So a
     * fling ends with IDLE true and the video starts, while a drag released without settling
     * leaves IDLE false and nothing starts.
     */
    public static boolean IS_SCROLL_STATE_IDLE = true;
    public static boolean IS_SCROLL_STATE_SETTLING = false;
    /**
     * Guards against overlapping page requests: the scroll listener sets it before calling
     * loadData, and both callbacks clear it on success and on error.
     */
    private boolean isLoad;
    private int pagerIndex;
    private PagerSnapHelper snapHelper;
    private RecyclerView mPager;
    private LinearLayoutManager layoutManager;
    private ListVideoAdapter videoAdapter;
    /**
     * Adapter position of the snapped item. onHolder uses it to autostart playback, addComment
     * uses it to find the holder, and every page load scrolls back to it.
     */
    private int positions = -1;
    /**
     * initView clears this before its first loadData, so the success callbacks do not add a second
     * scroll listener.
     */
    private boolean isFirst = true;
    private ShowDetailBean showBean = new ShowDetailBean();
    /**
     * Refreshes the adapter and returns to the saved position; onResume posts it 500 ms after
     * releasing both players.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            videoAdapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(positions);
            return true;
        }
    });
    /**
     * Next page to request: it starts from the detail's page number and rises after each
     * successful response, even an empty one.
     */
    private int mPageNum=1;
    /**
     * Type 0 uses the general feed and starts with an empty list. Any other value uses the search
     * endpoint with a preloaded list, and type 1 also sends the stored "adcode".
     */
    private int type;
    private String keyword;
    private String toType;
    private String toUserid;
    private RosterElementEntity localUserInfo;
    private static int mFaceHeight;

    /**
     * Both arguments are JSON text: "detail" is parsed as ShowDetailBean and "bean" as an array of
     * DynamicBean.
     */
    public static TriListFragment newInstance(String detail, String dynamicBean) {
        TriListFragment triListFragment = new TriListFragment();
        Bundle args = new Bundle();
        args.putString("detail", detail);
        args.putString("bean", dynamicBean);
        triListFragment.setArguments(args);
        return triListFragment;
    }

    private List<DynamicBean> urlList = new ArrayList<>();

    @Override
    protected void initView() {
        EventBusUtil.register(this);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        // Any exception here, such as missing arguments or unparsable JSON, falls back to page 1,
        // position 0, type 0 and empty strings.
        try {
            String detail = getArguments().getString("detail");
            showBean = new Gson().fromJson(detail, ShowDetailBean.class);
            mPageNum=showBean.getmPageNum();
            positions = showBean.getPos();
            type = showBean.getType();
            // Null or empty values become "" so the request methods receive non-null text.
            keyword =StringUtils.isEmpty(showBean.getKeyword())?"": showBean.getKeyword();
            toType=StringUtils.isEmpty(showBean.getToType())?"":showBean.getToType();
            toUserid=StringUtils.isEmpty(showBean.getToUserId())?"":showBean.getToUserId();
        }catch (Exception e){
            mPageNum=1;
            positions = 0;
            type = 0;
            keyword = "";
            toType="";
            toUserid="";
        }

        // Only nonzero types are seeded. If "bean" cannot be parsed, the static
        // CurrentLocationFragment.mData list is used instead.
        if(type!=0) {
            try {
                String json = getArguments().getString("bean");
                urlList = JSONArray.parseArray(json, DynamicBean.class);
            }catch (Exception e){
                urlList = CurrentLocationFragment.mData;
            }
        }
        mPager = (RecyclerView) mRootView.findViewById(R.id.rv_pager);
        //有了snapHelper就能实现让RecyclerView的每个条目居中显示
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mPager);
        videoAdapter = new ListVideoAdapter(urlList);
        layoutManager = new LinearLayoutManager(getActivity());
        mPager.setLayoutManager(layoutManager);
        mPager.setAdapter(videoAdapter);
        // With type 0 the list is still empty here, so the success callbacks repeat this scroll
        // once data arrives.
        layoutManager.scrollToPosition(positions);
        // Records the first visible position whenever it changes; the looked-up item is not used
        // further.
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int position = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int i = layoutManager.findFirstVisibleItemPosition();
                //i为当前可见的rv的item
                if (i != position) {
                    position = i;
                    DynamicBean dynamicBean = urlList.get(i);
                }
            }
        });

        // The listener is added before isFirst is cleared, which is what keeps the callbacks from
        // adding it again.
        addListener();
        isFirst = false;
        loadData();

    }

    public static ShortVideoInputDialogFragment mDynamicInputDialogFragment;

    private static ShortVideoCommentViewHolder mDynamicCommentViewHolder;

    /**
     * 打开评论输入框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CommentInputWindowBeans(CommentInputWindowBean commentInputWindowBean) {
        openCommentInputWindow(commentInputWindowBean.isOpenFace(), commentInputWindowBean.getDynamicId(), commentInputWindowBean.getDynamicUid(), commentInputWindowBean.getBean());
    }

    /**
     * String events other than "addComment" are ignored. The holder lookup returns null when the
     * current item is not laid out, and then nothing is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addComment(String string){
        if (string.equals("addComment")){
            RecyclerView.ViewHolder viewHolder = mPager.findViewHolderForAdapterPosition(positions);
            if (viewHolder!=null&&viewHolder instanceof TriListFragment.VideoViewHolder){
                TriListFragment.VideoViewHolder videoViewHolder = (TriListFragment.VideoViewHolder) viewHolder;
                videoViewHolder.mp_video.addComment();
            }
        }
    }

    /**
     * Picks the endpoint by type. Both callbacks then advance the page, clear isLoad, parse the
     * result as ShortVideoBean, append it and scroll back to positions, so the visible item stays
     * put when new rows arrive.
     */
    private void loadData() {
        if(type==0) {
            // Inside this branch type is 0, so the adcode argument here is always the empty
            // string.
            ShortVideoHttpUtil.getPublishsPages(localUserInfo.getUser_uid(), mPageNum, type==0?"": SharedPreferencesUtils.getString(getActivity(), "adcode", ""), Tag, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    mPageNum++;
                    isLoad = false;
                    if (!StringUtils.isEmpty(info)) {
                        ShortVideoBean videoBean = new Gson().fromJson(info, ShortVideoBean.class);
                        urlList.addAll(videoBean.getList());
                        Log.e("xuan", "onResponse: " + urlList.size());
                        videoAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPosition(positions);
                        if (isFirst) {
                            addListener();
                            isFirst = false;
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    isLoad = false;
                }
            });
        }else{
            // Sends the stored adcode only for type 1, with keyword and toType as search filters.
            ShortVideoHttpUtil.getSearchPublishsPages(localUserInfo.getUser_uid(),mPageNum,type==1?SharedPreferencesUtils.getString(getActivity(), "adcode",""):"","",keyword,toType, Tag, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    mPageNum++;
                    isLoad = false;
                    if (!StringUtils.isEmpty(info)) {
                        ShortVideoBean videoBean = new Gson().fromJson(info, ShortVideoBean.class);
                        urlList.addAll(videoBean.getList());
                        Log.e("xuan", "onResponse: " + urlList.size());
                        videoAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPosition(positions);
                        if (isFirst) {
                            addListener();
                            isFirst = false;
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    isLoad = false;
                }
            });
        }
    }

    /**
     * Drives playback, preloading and paging from scroll-state changes on the pager.
     */
    private void addListener() {
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (IS_SCROLL_STATE_SETTLING) {
                            IS_SCROLL_STATE_IDLE = true;
                            IS_SCROLL_STATE_SETTLING = false;
                        }
                        // Returns before findSnapView when there are no items to snap to.
                        if (urlList == null || urlList.size() == 0) return;
                        View focusView = snapHelper.findSnapView(layoutManager);
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(focusView);
                        //获得当前选中item的position
                        positions = recyclerView.getChildLayoutPosition(focusView);
                        // Playback starts only when the idle state followed a settle, as described
                        // for the static flags.
                        if (IS_SCROLL_STATE_IDLE && holder != null && holder instanceof VideoViewHolder) {
                            VideoViewHolder holder2 = (VideoViewHolder) holder;
                            holder2.mp_video.startVideo();
                        }
                        // Example: at position 3 with 5 items, 5 > 4, so item 4's URL is passed to
                        // the proxy cache server and the returned proxy URL is discarded.
                        if (urlList.size() > positions + 1) {
                            HttpProxyCacheServer proxyCacheServer = MyApplication.getProxy(getActivity());
                            if (!StringUtils.isEmpty(urlList.get(positions + 1).getVideoUrl())) {
                                proxyCacheServer.getProxyUrl(urlList.get(positions + 1).getVideoUrl());
                            }
                        }
                        // Fires within the last three items. Example: with 10 items, position 7 >
                        // 6 loads the next page, while position 6 does not.
                        if (!isLoad && positions > urlList.size() - 4) {
                            isLoad = true;
                            pagerIndex++;
                            loadData();
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        IS_SCROLL_STATE_IDLE = false;
                        IS_SCROLL_STATE_SETTLING = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        IS_SCROLL_STATE_SETTLING = true;
                        IS_SCROLL_STATE_IDLE = false;
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Pauses the shared video manager whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        VideotillManager.instance().pause();
    }

    /**
     * Used when visibility is reported through this hint instead of resume and pause. Exceptions
     * from play are swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //相当于onResume;
            try {
                VideotillManager.instance().play();
            } catch (Exception e) {

            }


        } else {
            //相当于onPause;
            VideotillManager.instance().pause();
        }
    }

    boolean shareBack;

    /**
     * When shareBack is set, both players are released and the handler rebinds the list 500 ms
     * later. The flag is reset on every resume, so this happens once per set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!shareBack) {
            try {
                VideotillManager.instance().play();
            } catch (Exception e) {

            }
        } else {
            VideotillManager.instance().releaseVideo();
            JCMediaManager.instance().releaseMediaPlayer();
            handler.sendEmptyMessageDelayed(1, 500);
        }
        shareBack = false;

    }

    /**
     * 释放评论输入框
     */
    public static void releaseDynamicInputDialog() {
        mDynamicInputDialogFragment = null;
    }

    /**
     * 打开评论
     */
    public void onComment(String dynamicId, String dynamicUid) {
        mDynamicCommentViewHolder = new ShortVideoCommentViewHolder(getActivity(), (ViewGroup)
                mRootView.findViewById(com.umeng.R.id.root));
        mDynamicCommentViewHolder.addToParent();

        if (StringUtils.isEmpty(dynamicId)) return;
        mDynamicCommentViewHolder.setDynamicInfo(dynamicId, dynamicUid);
        mDynamicCommentViewHolder.showBottom();
    }

    /**
     * 刷新评论数据
     */
    public static void refreshComment() {
        if (mDynamicCommentViewHolder != null) {
            mDynamicCommentViewHolder.refreshComment();
        }
    }

    /**
     * 打开输入窗口
     */

    public void openCommentInputWindow(boolean isOpenFace, String dynamicId, String userId, ShortVideoCommentBean commentBean) {
        ShortVideoInputDialogFragment fragment = new ShortVideoInputDialogFragment();
        fragment.setDynamicInfo(dynamicId, userId);

        Bundle bundle = new Bundle();
        bundle.putBoolean("open", isOpenFace);
        bundle.putInt("height", 200);
        bundle.putParcelable("dynamicComment", commentBean);
        fragment.setArguments(bundle);
        mDynamicInputDialogFragment = fragment;
        fragment.show(getChildFragmentManager(), "DynamicInputDialogFragment");
    }


    /**
     * Drops the static comment panel and the player listener, then releases the current video.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDynamicCommentViewHolder = null;
        JCMediaManager.addOnJcvdListener(null);
        VideotillManager.instance().releaseVideo();
    }
    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_trill;
    }

    /**
     * Binds each DynamicBean to a JcvTrillVideo item. Each item is forced to full height to match
     * the snap paging, and only the item at positions starts playing on bind.
     */
    class ListVideoAdapter extends BaseRecAdapter<DynamicBean, VideoViewHolder> {
        public ListVideoAdapter(List<DynamicBean> dataList) {
            super(dataList);
        }

        @Override
        public void onHolder(VideoViewHolder holder, DynamicBean dyVideo, int position) {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.mp_video.updateDatas(dyVideo,localUserInfo.getUser_uid(),"");
            holder.mp_video.setPosiont(position);
            holder.mp_video.onCommentListener(TriListFragment.this);
            if (position == positions) {
                holder.mp_video.startVideo();
            }
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_trill));
        }
    }

    /**
     * Holds the item's JcvTrillVideo, which addComment and the scroll listener reach through a
     * cast.
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public JcvTrillVideo mp_video;
        public View rootView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mp_video = itemView.findViewById(R.id.mp_video);
        }
    }

}

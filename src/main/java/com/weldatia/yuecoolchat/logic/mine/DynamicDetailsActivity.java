/*
 * Shows one feed post at the top and its comment thread below, and lets the user post top-level
 * comments, replies and comments with a picture. The post arrives as a sticky DynamicEvent during
 * EventBus registration in init, which sets dynamicBean and builds the single-row top list.
 * loadData then fetches the comments by post id and flattens them into first-level rows, at most
 * three replies each and a "more" row. It rebinds rv_comment and pushes the new comment count both
 * to the top row and out over EventBus. Sending from InputTextMsgDialog uploads any picked picture
 * first, then posts, and every successful post triggers loadData again.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsatec.framework.dto.DataFromServer;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.adapter.CommentDialogMutiAdapter;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicListAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.CommentEmptyBean;
import com.weldatia.yuecoolchat.dynamic.bean.CommentMoreBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicCommentFirstBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicCommentSecondBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicOperationEvent;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.utils.DynamicEvent;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.PermissionHelper;
import com.weldatia.yuecoolchat.utils.RecyclerViewUtil;
import com.weldatia.yuecoolchat.widgets.InputTextMsgDialog;
import com.weldatia.yuecoolchat.widgets.SoftKeyBoardListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc   : 动态详情页
 */

public class DynamicDetailsActivity extends BaseDataLoadActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private TextView mTitle;
    private ImageView mLeftImg;
    private Toolbar toolbar;
    private RecyclerView rv_comment;
    private LinearLayout rl_comment;
    private RecyclerView topRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    /**
     * Always holds exactly one element, the post being shown, because loadTopData clears it before
     * adding.
     */
    private List<DynamicBean> topDynamicBean;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * Flat list of comment rows (empty placeholder, first-level comments, replies and more rows)
     * backing the comment adapter. It is rebuilt in loadData and edited in place by
     * resetCommentData.
     */
    private List<MultiItemEntity> data;
    RosterElementEntity localUser = null;
    private InputTextMsgDialog              inputTextMsgDialog;
    /**
     * Scroll distance applied when the input dialog opens for a row; the dialog's dismiss callback
     * scrolls back by its negative.
     */
    private int offsetY;
    public DynamicBean dynamicBean;
    private int mPos;
    private int flag;
    private RecyclerViewUtil mRecyclerViewUtil;

    @Override
    public int setInflateId() {
        return R.layout.activity_dynamicdetails;
    }
    @Override
    public void initToolbar() {
        // mTitle is set in init, so this relies on init having run before initToolbar.
        mTitle.setTextColor(ContextCompat.getColor(this,R.color.b_222222));
        mTitle.setText("动态详情");
        mRecyclerViewUtil = new RecyclerViewUtil();
    }
    @Override
    public void init() throws Exception {
        mTitle = findViewById(R.id.mTitle);
        mLeftImg = findViewById(R.id.mLeftImg);
        toolbar = findViewById(R.id.toolbar);
        rv_comment = findViewById(R.id.rv_comment);
        rl_comment = findViewById(R.id.rl_comment);
        topRecyclerView = findViewById(R.id.topRecyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Registration must come before loadData below. With EventBus, a matching sticky event is
        // delivered to onMessage during register on the registering thread, and that is what sets
        // dynamicBean, which loadData reads.
        EventBus.getDefault().register(this);
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // Tapping the bottom comment bar opens the input with an empty comment id, which makes the
        // send path post a top-level comment rather than a reply.
        rl_comment.setOnClickListener(v -> showInputTextMsgDialog(null,"","",""));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Load more finishes at once, because loadData returns the whole comment thread in one
        // response.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }
        });
        // Once storage permission is granted, the chooser is opened for a single image. Its result
        // comes back through onActivityResult.
        simpleCallback = new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                chooseImages(1, false);
            }

            @Override
            public void onDenied() {
            }
        };
        loadData();

    }
    /**
     * Sticky, so an event posted before this screen registered is still delivered. It keeps the
     * post, its position and the flag that is passed to DynamicListAdapter.
     */
    @Subscribe(sticky = true)
    public void onMessage(DynamicEvent e) {
        dynamicBean = e.getDynamicBean();
        mPos = e.getPos();
        flag = e.getFlag();
        loadTopData();
    }

    /**
     * Reuses the list and adapter. The first call creates the layout manager and adapter, and
     * later calls only swap in the refreshed single-item list.
     */
    private void loadTopData() {
        if (topDynamicBean == null) {
            topDynamicBean = new ArrayList<>();
        } else {
            topDynamicBean.clear();
        }
        topDynamicBean.add(dynamicBean);
        if (dynamicListAdapter == null) {
            topRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            dynamicListAdapter = new DynamicListAdapter(this, topDynamicBean, true,flag);
            topRecyclerView.setAdapter(dynamicListAdapter);
        } else {
            dynamicListAdapter.setList(topDynamicBean);
        }
    }

    /**
     * Redraws the top post row after its comment count changed. It needs dynamicListAdapter, which
     * loadTopData creates first.
     */
    private void loadCommentNum() {
        dynamicListAdapter.notifyItem(dynamicBean);
    }

    private void loadData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        // The response carries a publishCommentsVo array, each element holding a publishComments
        // object and a replays array, plus a publishsVo object with the post's commentNum.
        HttpUtil.getPublishsById(localUser.getUser_uid(), dynamicBean.getId(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String result) {
                JSONArray arrays = JSON.parseObject(result).getJSONArray("publishCommentsVo");
                data.clear();
                // No comments yields a single CommentEmptyBean row, so the list shows an
                // empty-state item instead of nothing.
                if (arrays == null || arrays.size() == 0) {
                    data.add(new CommentEmptyBean());
                } else {
                    for (int i = 0; i < arrays.size(); i++) {
                        JSONObject jsonObject = (JSONObject) arrays.get(i);
                        DynamicCommentFirstBean fir = JSON.parseObject(jsonObject.getString("publishComments"), DynamicCommentFirstBean.class);
                        List<DynamicCommentSecondBean> sec = JSON.parseArray(jsonObject.getString("replays"), DynamicCommentSecondBean.class);
                        // The reply count comes from the replays array, and a missing array counts
                        // as zero.
                        fir.setReplies(sec != null ? sec.size() : 0);
                        data.add(fir);
                        if (sec != null && sec.size() > 0) {
                            for (DynamicCommentSecondBean secondBean : sec) {
                                // Each reply is tagged with its first-level comment id. Reply
                                // clicks use it as the target comment, and resetCommentData uses
                                // it to find which rows to collapse.
                                secondBean.setParentCommentId(fir.getId());
                            }
                            // Only the first three replies are shown inline. For example, 5
                            // replies add replies 0 to 2, then a more row holding all 5 at page 1.
                            // With 3 or fewer replies, all of them are added and no more row
                            // appears.
                            if (sec.size() > 3) {
                                data.addAll(sec.subList(0, 3));
                                CommentMoreBean moreBean = new CommentMoreBean();
                                moreBean.setMoreDataList(sec);
                                moreBean.setPage(1);
                                moreBean.setFirstLevelCommentBean(fir);
                                data.add(moreBean);
                            } else {
                                data.addAll(sec);
                            }
                        }
                    }
                }
                initComment();
                // The count is read from the same response after the list is rebuilt. It is stored
                // on the post, broadcast as a DynamicOperationEvent for other subscribers, and
                // then redrawn in the top row.
                String commentNum = JSON.parseObject(result).getJSONObject("publishsVo").getString("commentNum");
                dynamicBean.setPinglun(commentNum);
                EventBusUtil.post(new DynamicOperationEvent(dynamicBean));
                loadCommentNum();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 评论
     */
    private void initComment() {
        // The adapter, layout manager and click listeners are set up only on the first load. Later
        // loads just hand the rebuilt list to setList, so listeners are never registered twice.
        if (bottomSheetAdapter == null) {
            bottomSheetAdapter = new CommentDialogMutiAdapter(data);
            rv_comment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_comment.setAdapter(bottomSheetAdapter);
            initListener();
            rv_comment.setNestedScrollingEnabled(false);
        } else {
            bottomSheetAdapter.setList(data);
        }
    }

    private void initListener() {
        bottomSheetAdapter.addChildClickViewIds(R.id.rl_group, R.id.rl_group, R.id.ll_group);
        bottomSheetAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity multiItemEntity = bottomSheetAdapter.getData().get(position);
                // The integer tag on the clicked view selects the row kind: 1 is cast to a
                // first-level comment, 2 to a reply, and 3 to the more row. A tag that doesn't
                // match the row's real class would fail the cast.
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            DynamicCommentFirstBean firstBean = (DynamicCommentFirstBean) multiItemEntity;
                            // A first-level row passes its parent view, for the scroll offset, and
                            // its own id, so the new reply attaches to this comment and addresses
                            // its author.
                            showInputTextMsgDialog((View) view.getParent(),
                                    firstBean.getId(),
                                    firstBean.getUserId(),
                                    firstBean.getUserName());
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            DynamicCommentSecondBean secondCommentBean = (DynamicCommentSecondBean) multiItemEntity;
                            // Clicking a reply still attaches the new reply to the first-level
                            // comment through parentCommentId, but addresses the user who wrote
                            // the clicked reply.
                            showInputTextMsgDialog(view,
                                    secondCommentBean.getParentCommentId(),
                                    secondCommentBean.getUserId(),
                                    secondCommentBean.getUserName());
                        }
                        break;
                    case 3:
                        CommentMoreBean dialogMoreBean = (CommentMoreBean) bottomSheetAdapter.getData().get(position);
                        // While expandable, each click shows the next page of replies. With page
                        // going from 1 to 2, start is getPageNum and end is twice that, capped by
                        // getTotalCount. For example, a page size of 3 and a total of 5 give start
                        // 3 and end 5, so replies 3 and 4 are inserted at the more row's position.
                        if (dialogMoreBean.isShowExPend()) {
                            dialogMoreBean.setPage(dialogMoreBean.getPage() + 1);
                            int start = (dialogMoreBean.getPage() - 1) * dialogMoreBean.getPageNum();
                            int end = dialogMoreBean.getPage() * dialogMoreBean.getPageNum();
                            end = Math.min(end, dialogMoreBean.getTotalCount());
                            bottomSheetAdapter.insertList(position, dialogMoreBean.getMoreDataList().subList(start, end));
                        } else {
                            resetCommentData(dialogMoreBean);
                        }
                        break;
                }
            }
        });
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(rv_comment);
        }
    }

    /**
     * Collapses an expanded thread back to its first three replies and resets the more row to page
     * 1. It walks data backwards from the end and removes the comment's replies while more than
     * three of the moreSize would remain. It stops at the matching first-level comment.
     */
    private void resetCommentData(CommentMoreBean dialogMoreBean) {
        dialogMoreBean.setPage(1);
        DynamicCommentFirstBean firstCommentBean = dialogMoreBean.getFirstLevelCommentBean();
        int moreSize = dialogMoreBean.getMoreDataList().size();
        int maxIndex = data.size() - 1;
        int subIndex = 0;
        for (int i = maxIndex; i < data.size(); i--) {
            MultiItemEntity multiItemEntity = data.get(i);
            if (multiItemEntity instanceof DynamicCommentFirstBean) {
                if (((DynamicCommentFirstBean) multiItemEntity).getId().equals(firstCommentBean.getId())) {
                    break;
                }
            } else if (multiItemEntity instanceof DynamicCommentSecondBean) {
                // For example, with 5 replies all expanded, the walk meets reply 4 and then reply
                // 3 and removes both (5-0>3, 5-1>3). At reply 2, 5-2 is not above 3, so replies 0
                // to 2 stay. Removing at index i and then decrementing keeps the backward walk
                // aligned.
                if (moreSize - subIndex > 3 && ((DynamicCommentSecondBean) multiItemEntity).getParentCommentId().equals(firstCommentBean.getId())) {
                    data.remove(multiItemEntity);
                    subIndex++;
                }
            }
        }
        LogUtil.e("===removeS=" + subIndex);
        // Rows were removed from data directly, so the whole list is redrawn instead of single
        // items.
        bottomSheetAdapter.notifyDataSetChanged();
    }

    /**
     * The base class's load hooks are not used here. All loading goes through HttpUtil in
     * loadData.
     */
    @Override
    protected DataFromServer queryData(String... param) {
        return null;
    }

    @Override
    protected void refreshToView(Object viewData) {
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit the input dialog's message field, so they rely on
        // showInputTextMsgDialog having already created inputTextMsgDialog.
        EmojiconsFragment.backspace(inputTextMsgDialog.getMessageTextView());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputTextMsgDialog.getMessageTextView(), emojicon);
    }

    /**
     * Target of the reply being written. The send listener is created once and reads these fields
     * only at send time, so each call to showInputTextMsgDialog overwrites them for the next send.
     */
    private String mCommentId;
    private String mReplyUid;
    private String mReplyName;

    @SuppressLint("WrongConstant")
    public void showInputTextMsgDialog(View view, String commentId, String replyUid, String replyName) {
        if (view != null) {
            // Scrolls the comment list by the row's top so the row sits near the top of the list
            // above the input. Dismiss scrolls back by the same amount.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        mCommentId = commentId;
        mReplyUid = replyUid;
        mReplyName = replyName;
        // The dialog and the soft keyboard listener are created only on the first call. Later
        // calls reuse them with the updated target fields.
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog();
            inputTextMsgDialog.setOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // An empty comment id means a top-level comment on the post. Any other id
                    // sends a reply to that comment.
                    if (TextUtils.isEmpty(mCommentId)) {
                        sendComment(msg);
                    } else {
                        commentSecondComment(mCommentId, msg, mReplyUid, mReplyName);
                    }
                }

                @Override
                public void onClickPic(boolean ishow) {
                    // With a picture already picked, the click previews it. Otherwise it requests
                    // storage permissions, and on grant simpleCallback opens the image chooser.
                    if (ishow) {
                        showPreviewCommentPic();
                    } else {
                        PermissionHelper.request(DynamicDetailsActivity.this, simpleCallback, false, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });   // 自软件盘弹出后监听
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {   // 软件盘弹起后所占高度

                    // When the keyboard appears, the emoji panel is hidden so the two don't show
                    // at once.
                    if (inputTextMsgDialog == null) return;
                    inputTextMsgDialog.hideEmotionView();
                }

                @Override
                public void keyBoardHide(int height) {  // 软件盘收起后高度

                }
            });
        }
        // Set on every show, so a top-level comment opened with an empty name clears a name left
        // over from an earlier reply.
        inputTextMsgDialog.setReplyName(replyName);
        inputTextMsgDialog.show(getSupportFragmentManager(), "textDialog");
    }

    private ImagePreviewDialog imagePreviewDialog;

    private void showPreviewCommentPic() {
        if (imagePreviewDialog == null) {
            imagePreviewDialog = new ImagePreviewDialog();
        }
        // The preview dialog is reused. It shows one image at index 0, loaded from the input
        // dialog's current picture path, and its delete callback does nothing.
        imagePreviewDialog.setImageInfo(1, 0, false, new ImagePreviewDialog.ActionListener() {
            @Override
            public void loadImage(ImageView model, int pos) {
                GlideUtil.display(DynamicDetailsActivity.this, inputTextMsgDialog.getPicUrl(), R.mipmap.default_error, model);

            }

            @Override
            public void onDeleteClick(int pos) {

            }
        });
        imagePreviewDialog.show(getSupportFragmentManager(), "ImagePreviewDialog");
    }

    public void scrollLocation(int icon_y) {
        // Any exception from scrolling is printed and swallowed, so opening or closing the input
        // never fails because of scrolling.
        try {
            rv_comment.smoothScrollBy(0, icon_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private PermissionUtils.SimpleCallback simpleCallback;

    /**
     * Needs either text or a picture. A picture is uploaded first and its returned URL is sent
     * with the comment, while text alone is committed with an empty image URL.
     */
    private void sendComment(String msg) {
        String imgUrl = inputTextMsgDialog != null ? inputTextMsgDialog.getPicUrl() : "";
        if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(imgUrl)) {
            ToastUtils.showShort("请输入文字");
            return;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            uploadImg(msg, imgUrl);
        } else {
            commitFirstComment(msg, "");
        }
    }

    private void uploadImg(String msg, String imgUrl) {
        List<File> files = new ArrayList<>();
        files.add(new File(imgUrl));
        // Uploads the single local file. Only on a success code is the first returned FileBean's
        // URL used for the comment, so a failed upload posts nothing.
        HttpUtil.postFile(files, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String t) {
                if (isSuccessCode(code)) {
                    List<FileBean> beans = JSON.parseArray(t, FileBean.class);
                    FileBean fileBean = beans.get(0);
                    commitFirstComment(msg, fileBean.getImgUrl());
                }
            }
        });
    }

    private void commitFirstComment(String msg, String imgUrl) {
        // Posts as the local user (uid and nickname) on the current post. On success the whole
        // thread is reloaded, which also refreshes the count.
        HttpUtil.addPublishComments(localUser.getUser_uid(), localUser.getNickname(), dynamicBean.getId(), msg, imgUrl, new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String t) {
                loadData();
            }
        });
    }

    private void commentSecondComment(String commentId, String content, String replyUid, String replyName) {
        // Replies require text and are always sent with an empty image argument, so a picture
        // picked while replying is not attached.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入文字");
            return;
        }
        HttpUtil.addPublishCommentsReply(localUser.getUser_uid(), localUser.getNickname(), commentId, content, replyUid, replyName, "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String info, String t) {
                loadData();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the first selected path from the Matisse result and stores it in the input dialog
        // as the picture to send.
        if (resultCode == Activity.RESULT_OK && requestCode == 4099) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (inputTextMsgDialog != null) {
                inputTextMsgDialog.setImgUrl(paths.get(0));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in init, so the finished screen stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}

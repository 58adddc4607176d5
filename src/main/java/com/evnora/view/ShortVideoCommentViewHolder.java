/*
 * Drives a slide-up comment panel for a short video. showBottom and hideBottom animate a bottom
 * view's translationY, and the end of a hide makes the root invisible. setDynamicInfo records
 * which video's comments to show; when the id changes, the next finished show animation reloads
 * the list. The refresh view pages comments from the server, parses the JSON into beans and
 * updates a count label. Taps open a reply or delete menu or post CommentInputWindowBean events,
 * and expand and collapse callbacks page nested replies in and out of the adapter.
 */
package com.evnora.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.BottomMenu;
import com.evnora.adapter.ShortVideoCommentAdapter;
import com.evnora.base.BaseViewHolder;
import com.evnora.bean.CommentInputWindowBean;
import com.evnora.bean.ShortVideoCommentBean;
import com.evnora.utils.ShortVideoHttpUtil;
import com.umeng.R;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.base.callback.OnItemChildClickListener;
import com.weldatia.yuecoolchat.base.callback.OnItemClickListener;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.widgets.SmartRefreshView;

import java.util.List;

/**
 * Serves as the listener for its own buttons and for every adapter callback, so whole-item taps,
 * child-view taps and expand or collapse requests all come back here.
 */
public class ShortVideoCommentViewHolder extends BaseViewHolder implements View.OnClickListener, OnItemClickListener<ShortVideoCommentBean>, OnItemChildClickListener<ShortVideoCommentBean>, ShortVideoCommentAdapter.ActionListener {

    /**
     * Logged-in user, read once in init; showClickDialog compares comment author ids with its uid,
     * so it must be set before any item is tapped.
     */
    private RosterElementEntity mLocalUser;
    private View mRoot;
    private View mBottom;
    private String mDynamicId;
    private String mDynamicUid;
    /**
     * Raised by setDynamicInfo when a different id arrives and cleared by the show animation's
     * end, which then reloads the list.
     */
    private boolean mDynamicIdChanged;
    /**
     * True from the start to the end of either animator; show and hide requests are dropped while
     * it is set, so the two animators never overlap.
     */
    private boolean mAnimating;
    private ShortVideoCommentAdapter mDynamicCommentAdapter;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private SmartRefreshView mRefreshView;
    /**
     * Requested state, updated as soon as showBottom or hideBottom starts an animation rather than
     * when it ends.
     */
    private boolean mShowed;
    private TextView mCommentNum;
    /**
     * Suffix appended to the server's total to form the count label text.
     */
    private String mCommentString;

    public ShortVideoCommentViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return com.guoxuerongmei.app.R.layout.view_dynamic_comment;
    }

    @Override
    public void init() {
        mLocalUser = MyApplication.getInstance(mContext).getIMClientManager().getLocalUserInfo();
        mRoot = findViewById(R.id.root);
        mBottom = findViewById(educontext.R.id.bottom);
        // The show animator returns the panel to its resting offset of 0, while the hide animator
        // pushes it down by 430 dp, as converted by OtherUtil.dip2px.
        mShowAnimator = ObjectAnimator.ofFloat(mBottom, "translationY", 0);
        mHideAnimator = ObjectAnimator.ofFloat(mBottom, "translationY", OtherUtil.dip2px(mContext, 430));
        mShowAnimator.setDuration(200);
        mHideAnimator.setDuration(200);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        mShowAnimator.setInterpolator(interpolator);
        mHideAnimator.setInterpolator(interpolator);
        // Both animators share this single listener and tell themselves apart by identity.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (animation == mHideAnimator) {
                    if (mRoot != null && mRoot.getVisibility() == View.VISIBLE) {
                        // INVISIBLE keeps the root's layout space but stops it from drawing once
                        // the panel has slid out.
                        mRoot.setVisibility(View.INVISIBLE);
                    }
                } else if (animation == mShowAnimator) {
                    // The reload waits until the panel has fully slid in, so an id changed while
                    // hidden is loaded on the next show rather than immediately.
                    if (mDynamicIdChanged) {
                        mDynamicIdChanged = false;
                        if(mRefreshView != null) {
                            mRefreshView.initData();
                        }
                    }
                }
            }
        };
        mShowAnimator.addListener(listener);
        mHideAnimator.addListener(listener);
        // A tap on the root area outside the panel and the close button both hide the panel.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(com.guoxuerongmei.app.R.id.btn_close).setOnClickListener(this);
        findViewById(com.guoxuerongmei.app.R.id.input).setOnClickListener(this);
        findViewById(com.guoxuerongmei.app.R.id.btn_face).setOnClickListener(this);
        mCommentString = "条评论";
        mCommentNum = (TextView) findViewById(com.guoxuerongmei.app.R.id.comment_num);
        mRefreshView = (SmartRefreshView) findViewById(com.guoxuerongmei.app.R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new SmartRefreshView.DataHelper<ShortVideoCommentBean, RecyclerView.ViewHolder>() {

            @Override
            public BaseRecycleViewAdapter<ShortVideoCommentBean, RecyclerView.ViewHolder> getAdapter() {
                // Created lazily on the refresh view's first request and reused afterwards; it
                // takes the owner uid current at that moment, and later changes are pushed in by
                // setDynamicInfo.
                if(mDynamicCommentAdapter == null) {
                    mDynamicCommentAdapter = new ShortVideoCommentAdapter(mContext);
                    mDynamicCommentAdapter.setDynamicUid(mDynamicUid);
                    mDynamicCommentAdapter.setOnItemClickListener(ShortVideoCommentViewHolder.this);
                    mDynamicCommentAdapter.setOnChildClickListener(ShortVideoCommentViewHolder.this);
                    mDynamicCommentAdapter.setActionListener(ShortVideoCommentViewHolder.this);
                }
                return mDynamicCommentAdapter;
            }

            @Override
            public List<ShortVideoCommentBean> processData(String info) {
                // The response is expected to be an object with a "total" count and a "list" array
                // of top-level comments.
                JSONObject object = JSON.parseObject(info);
                if(mCommentNum != null) {
                    mCommentNum.setText(object.getString("total") + mCommentString);
                }
                List<ShortVideoCommentBean> list = JSON.parseArray(object.getString("list"), ShortVideoCommentBean.class);
                // Each non-null top-level entry is flagged as a parent node; showClickDialog
                // relies on this flag to choose which author id to compare.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        list.get(i).setParentNode(true);
                    }
                }
                return list;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number from the refresh view is passed straight through; the context
                // must be a BaseActivity for its request tag.
                ShortVideoHttpUtil.queryPublishComments(mDynamicId,p, ((BaseActivity) mContext).Tag, callback);
            }

            @Override
            public void onFinish(boolean isSuccess) {

            }

            @Override
            public boolean showMsg() {
                return false;
            }

        });

    }

    /**
     * Calls with an empty id or uid are ignored, and the previous video is kept. Switching from
     * one non-empty id to another clears the adapter at once so old comments don't show during the
     * slide-in. For example, with current id "a", a call with "b" clears the adapter and raises
     * the flag, and a repeat call with "b" does neither. The first call only raises the flag, so
     * the first show loads the list.
     */
    public void setDynamicInfo(String dynamicId, String dynamicUid) {
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(dynamicUid)) {
            return;
        }
        if (!TextUtils.isEmpty(mDynamicId) && !mDynamicId.equals(dynamicId)) {
            if (mDynamicCommentAdapter != null) {
                mDynamicCommentAdapter.clearData();
                mDynamicCommentAdapter.setDynamicUid(dynamicUid);
            }
        }
        if (!dynamicId.equals(mDynamicId)) {
            mDynamicIdChanged = true;
        }
        mDynamicId = dynamicId;
        mDynamicUid = dynamicUid;
    }

    /**
     * The root is made visible before the animation starts so the slide is seen; calls before init
     * or after release still set mShowed but move nothing.
     */
    public void showBottom() {
        if (mAnimating) {
            return;
        }
        if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
            mRoot.setVisibility(View.VISIBLE);
        }
        if (mShowAnimator != null) {
                  mShowAnimator.start();
        }
        mShowed = true;
    }

    /**
     * The root's visibility is left alone here and is only changed by the hide animator's end
     * callback.
     */
    public void hideBottom() {
        if (mAnimating) {
            return;
        }
        if (mHideAnimator != null) {
            mHideAnimator.start();
        }
        mShowed = false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The input box and the face button post the same event, with the first flag false for the
        // input box and true for the face button. A null comment means the comment is on the video
        // itself, and nothing is posted until both id and uid are known.
        if (i == R.id.root || i == com.guoxuerongmei.app.R.id.btn_close) {
            hideBottom();
        } else if (i == com.guoxuerongmei.app.R.id.input) {
            if (!TextUtils.isEmpty(mDynamicId) && !TextUtils.isEmpty(mDynamicUid)) {
                EventBusUtil.post(new CommentInputWindowBean(false, mDynamicId, mDynamicUid, null));
            }
        } else if (i == com.guoxuerongmei.app.R.id.btn_face) {
            if (!TextUtils.isEmpty(mDynamicId) && !TextUtils.isEmpty(mDynamicUid)) {
                EventBusUtil.post(new CommentInputWindowBean(true, mDynamicId, mDynamicUid, null));
            }
        }
    }

    public boolean isShowed() {
        return mShowed;
    }


    /**
     * Detaches the item and action listeners, then cancels and drops both animators, so later
     * showBottom and hideBottom calls skip the animation.
     */
    @Override
    public void release() {
        if (mDynamicCommentAdapter != null) {
            mDynamicCommentAdapter.setOnItemClickListener(null);
            mDynamicCommentAdapter.setActionListener(null);
        }
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }
        mShowAnimator = null;
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
        }
        mHideAnimator = null;
    }

    @Override
    public void onItemClick(ShortVideoCommentBean bean, int position) {
        showClickDialog(bean);
    }


    @Override
    public void onItemClick(ShortVideoCommentBean bean, int position, View childView) {
        if (!TextUtils.isEmpty(mDynamicId) && !TextUtils.isEmpty(mDynamicUid)) {
            EventBusUtil.post(new CommentInputWindowBean(false, mDynamicId, mDynamicUid, bean));
        }
    }

    @Override
    public void onExpandClicked(ShortVideoCommentBean item) {
        ShortVideoCommentBean parent = item.getParentNodeBean();
        if (parent == null) {
            return;
        }
        List<ShortVideoCommentBean> childList = parent.getChildList();
        List<ShortVideoCommentBean> adds = null;
        int p = parent.getPage();
        int n = parent.getPageNum();
        if (childList.size() > 3) {
            parent.setPage(++p);
            int start = (parent.getPage() - 1) * n;
            int end = Math.min(parent.getPage() * n, childList.size());
            adds = childList.subList(start, end);
        }
        if (adds != null) {
            parent.insertExpanChildList(adds);
            if (mDynamicCommentAdapter != null) {
                mDynamicCommentAdapter.insertReplyList(item, adds.size());
            }
        }
    }

    @Override
    public void onCollapsedClicked(ShortVideoCommentBean item) {
        ShortVideoCommentBean parent = item.getParentNodeBean();
        if (parent == null) {
            return;
        }
        parent.setPage(1);
        List<ShortVideoCommentBean> list = parent.getExpanChildList();
        int listSize = list.size();
        int pageIdx = parent.getPageNum();
        ShortVideoCommentBean ref = list.get(pageIdx - 1);
        parent.removeExChild(pageIdx);
        if (mDynamicCommentAdapter != null) {
            mDynamicCommentAdapter.removeReplyList(ref, listSize - pageIdx);
        }
    }

    /**
     * Ownership uses getUserId for top-level comments and getUid for replies. Owners get two
     * options, where index 0 deletes and index 1 replies; everyone else gets one, where index 0
     * replies. The callback maps the index back using the same flag.
     */
    private void showClickDialog(ShortVideoCommentBean bean) {
        boolean isOwnDynamic;
        if(bean.isParentNode()) {
            isOwnDynamic = bean.getUserId().equals(mLocalUser.getUser_uid());
        }else {
            isOwnDynamic = bean.getUid().equals(mLocalUser.getUser_uid());
        }
        String []item;
        if (isOwnDynamic) {
            item = new String[] {"删除","回复"};
        } else {
            item = new String[] {"回复"};
        }
        boolean finalIsOwnDynamic = isOwnDynamic;
        BottomMenu.show((AppCompatActivity)mContext, item, (text, index) -> {
            if (finalIsOwnDynamic) {
                switch (index) {
                    case 0:
                        delecteComment(bean);
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(mDynamicId) && !TextUtils.isEmpty(mDynamicUid)) {
                            EventBusUtil.post(new CommentInputWindowBean(false, mDynamicId, mDynamicUid, bean));
                        }
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        if (!TextUtils.isEmpty(mDynamicId) && !TextUtils.isEmpty(mDynamicUid)) {
                            EventBusUtil.post(new CommentInputWindowBean(false, mDynamicId, mDynamicUid, bean));
                        }
                        break;
                }
            }
        });
    }
        
    /**
     * 删除评论
     */
    private void delecteComment(ShortVideoCommentBean item) {
        // A comment that has a parent node bean is treated as a reply and sent to the reply
        // endpoint by its id. Otherwise comId stays empty and the top-level endpoint is used. Both
        // success paths show a toast and reload the whole list.
        String comId = "";
        if(item.getParentNodeBean()!=null){
            comId = item.getId();
        }

        if(TextUtils.isEmpty(comId)) {
            ShortVideoHttpUtil.deletePublishCommentsById(item.getId(), ((BaseActivity)mContext).Tag, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    ToastUtils.showShort("删除成功");
                    refreshComment();
                }
            });
        }else {
            ShortVideoHttpUtil.deletePublishCommentsReplyById(comId, ((BaseActivity)mContext).Tag, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    ToastUtils.showShort("删除成功");
                    refreshComment();
                }
            });
        }


    }

    /**
     * 刷新评论
     */
    public void refreshComment(){
        // Restarts loading through initData, and does nothing before init has set the refresh
        // view.
        if(mRefreshView != null){
            mRefreshView.initData();
        }
    }
}

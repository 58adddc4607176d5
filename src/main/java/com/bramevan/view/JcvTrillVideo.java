/*
 * A full-screen page of the video play list, built in code on top of the player it extends: a side
 * column at the end edge holds the avatar, then the like label, then the comment label, and a text
 * block runs along the bottom. updateDatas binds a DynamicBean and resets the page's own comment
 * counter; the list then wires the comment button with onCommentListener and plays with startVideo
 * through the app's proxy URL. A like is sent to the server first, and the bean's state and count
 * change only in the success callback.
 */
package com.bramevan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bramevan.fragment.TriListFragment;
import com.evnora.utils.ShortVideoHttpUtil;
import com.evnora.view.CircleImageView;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoViewbyXuan;

/**
 * A page of the video play list: the video, with its author and text, and the like and comment
 * buttons over it. A tap on the video pauses or resumes it.
 */
public class JcvTrillVideo extends JCVideoViewbyXuan {

    /**
     * ivHead, tvLike and tvComment sit in the side column; tvText sits at the bottom of the page.
     */
    private final ImageView ivHead;
    private final TextView tvLike;
    private final TextView tvComment;
    private final TextView tvText;
    /**
     * Null until the first updateDatas; like(), the comment click and startVideo do nothing while
     * it is null.
     */
    private DynamicBean mBean;
    private String mUserId;
    private String mTag;
    private int mPosition;
    /** comments this user added while the page is shown */
    private int mAddedComments;

    public JcvTrillVideo(Context context) {
        this(context, null);
    }

    public JcvTrillVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp is the side column's right margin and the base of the text padding.
        int pad = ConvertUtils.dp2px(12);
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        ivHead = new CircleImageView(context);
        side.addView(ivHead, new LinearLayout.LayoutParams(ConvertUtils.dp2px(48), ConvertUtils.dp2px(48)));
        tvLike = label(context, side);
        tvComment = label(context, side);
        LayoutParams sideParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        sideParams.rightMargin = pad;
        addView(side, sideParams);
        tvText = new TextView(context);
        tvText.setTextColor(Color.WHITE);
        // A right padding of pad * 6 (72dp) keeps the bottom text clear of the side column.
        tvText.setPadding(pad, pad, pad * 6, pad * 2);
        addView(tvText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tvLike.setOnClickListener(v -> like());
        // A tap anywhere on the page pauses when mCurrState is STATE_PLAYING; in any other state
        // it calls play with an empty string.
        setOnClickListener(v -> {
            if (mCurrState == STATE_PLAYING) {
                pause();
            } else {
                play("");
            }
        });
    }

    /**
     * Labels are appended in call order, so the like label always sits above the comment label.
     */
    private static TextView label(Context context, LinearLayout parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, ConvertUtils.dp2px(16), 0, 0);
        parent.addView(label);
        return label;
    }

    /**
     * Shows a video for the user viewing it; tag names its requests.
     */
    public void updateDatas(DynamicBean bean, String userId, String tag) {
        mBean = bean;
        mUserId = userId;
        mTag = tag;
        // Resets the counter so a reused page does not carry the previous video's added comments.
        mAddedComments = 0;
        GlideUtil.displayCircle(getContext(), AvatarHelper.getUserAvatarDownloadURL(getContext(), bean.getUserId()), ivHead);
        // Shown as "@nickname", a line break, then the content; null content shows as an empty
        // second line.
        tvText.setText("@" + bean.getNickname() + "\n" + (bean.getContent() == null ? "" : bean.getContent()));
        showLike();
        showComments();
    }

    public void setPosiont(int position) {
        mPosition = position;
    }

    /**
     * The comment button opens the list's comment window for this video.
     */
    public void onCommentListener(final TriListFragment fragment) {
        tvComment.setOnClickListener(v -> {
            if (mBean != null) {
                fragment.onComment(mBean.getId(), mBean.getUserId());
            }
        });
    }

    /**
     * Plays this page's video (through the local video cache).
     */
    public void startVideo() {
        if (mBean != null) {
            play(MyApplication.getProxy(getContext()).getProxyUrl(mBean.getVideoUrl()));
        }
    }

    /**
     * A comment was added to this video.
     */
    public void addComment() {
        // Counts only comments added on this device while the page shows this bean, e.g. two
        // additions give "评论 +2".
        mAddedComments++;
        showComments();
    }

    private void showComments() {
        tvComment.setText(mAddedComments > 0 ? "评论 +" + mAddedComments : "评论");
    }

    private void showLike() {
        tvLike.setText("♥ " + (StringUtils.isEmpty(mBean.getLikeNum()) ? "0" : mBean.getLikeNum()));
        tvLike.setTextColor(mBean.isLike() ? Color.parseColor("#FF2D55") : Color.WHITE);
    }

    /**
     * Likes the video, or takes the like back (1 like, 0 unlike); the count follows once the server
     * has it.
     */
    private void like() {
        // Keeps the bean the request is about, so the callback updates that bean even if the page
        // is rebound meanwhile.
        final DynamicBean bean = mBean;
        if (bean == null) {
            return;
        }
        // Sends 0 when the bean is already liked and 1 otherwise.
        ShortVideoHttpUtil.postPublishsLike(mUserId, bean.getId(), bean.isLike() ? 0 : 1, mTag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A likeNum that is null or not a number counts as 0.
                int count = 0;
                try {
                    count = Integer.parseInt(bean.getLikeNum());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The change is worked out before the flag flips: "5" liked gives 4, "5" unliked
                // gives 6, and "0" liked stays 0 through max.
                bean.setLikeNum(String.valueOf(Math.max(0, count + (bean.isLike() ? -1 : 1))));
                bean.setLike(!bean.isLike());
                // Redraws only if this page still shows the same bean.
                if (bean == mBean) {
                    showLike();
                }
            }
        });
    }
}

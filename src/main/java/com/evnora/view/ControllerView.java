/*
 * Builds, in code, the column of controls laid over a video: avatar, like, comment and share
 * buttons stacked toward the bottom right, then the author's name and text. setVideoData fills
 * them from a DynamicBean. Each tap is forwarded to the listener set with setListener, and a like
 * tap also flips the shown like state and count at once. mLiked and mLikes hold what the like
 * button currently shows, so each tap can invert it.
 */
package com.evnora.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evnora.utils.OnVideoControllerListener;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

/**
 * What a video page shows over the video: the author and the text, and the author, like, comment
 * and share buttons, which report to an {@link OnVideoControllerListener}.
 */
public class ControllerView extends LinearLayout {

    private final ImageView mHead;
    private final TextView mLike;
    private final TextView mComment;
    private final TextView mShare;
    private final TextView mText;
    private OnVideoControllerListener mListener;
    private boolean mLiked;
    private int mLikes;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        // 12dp around the whole column, and the same gap above the text.
        int pad = ConvertUtils.dp2px(12);
        setPadding(pad, pad, pad, pad);
        mHead = new CircleImageView(context);
        addView(mHead, new LayoutParams(ConvertUtils.dp2px(48), ConvertUtils.dp2px(48)));
        // button() adds each label to this layout itself, so the order of these calls is the order
        // on screen, all above the text.
        mLike = button(context, "♥");
        mComment = button(context, "评论");
        mShare = button(context, "分享");
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = pad;
        addView(mText, textParams);
        mHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onHeadClick();
            }
        });
        mLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap changes nothing, not even the shown like state.
                if (mListener == null) return;
                mListener.onLikeClick();
                // The feed changes the video's like state once the server takes it; the button
                // shows the new state at once.
                showLike(!mLiked, mLikes + (mLiked ? -1 : 1));
            }
        });
        mComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCommentClick();
            }
        });
        mShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onShareClick();
            }
        });
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, ConvertUtils.dp2px(10), 0, 0);
        addView(button);
        return button;
    }

    private void showLike(boolean liked, int likes) {
        mLiked = liked;
        // A tap on a liked video showing 5 calls showLike(false, 4), which shows ♥ 4 in white. A
        // result below zero is shown as 0.
        mLikes = Math.max(0, likes);
        mLike.setText("♥ " + mLikes);
        mLike.setTextColor(liked ? Color.parseColor("#FF2D55") : Color.WHITE);
    }

    public void setListener(OnVideoControllerListener listener) {
        mListener = listener;
    }

    /**
     * Shows the video's author, text and likes.
     */
    public void setVideoData(DynamicBean bean) {
        GlideUtil.displayCircle(getContext(), AvatarHelper.getUserAvatarDownloadURL(getContext(), bean.getUserId()), mHead);
        // A null or empty like count counts as 0; otherwise the string is parsed as a whole
        // number.
        showLike(bean.isLike(), StringUtils.isEmpty(bean.getLikeNum()) ? 0 : Integer.parseInt(bean.getLikeNum()));
        // A null text leaves only the name line, as "@name" followed by a line break.
        mText.setText("@" + bean.getNickname() + "\n" + (bean.getContent() == null ? "" : bean.getContent()));
    }
}

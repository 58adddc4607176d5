/*
 * Pages of the video feed, each built in code as a black full-screen FrameLayout rather than
 * inflated from a layout. The adapter keeps its own list: setVideoBean replaces the contents,
 * addVideoBean appends, and both refresh every page. Binding resets a page to its resting look and
 * hands the bean to the controller.
 */
package com.evnora.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.evnora.view.ControllerView;
import com.evnora.view.LikeView;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen pages of the video feed. Each page (rl_container) holds the cover (iv_cover), the
 * touch layer (likeview), the play sign (iv_play) and the buttons (controller); the feed puts its
 * one player under them on the page that plays.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Filled by copying the caller's lists, so later changes to those lists do not show here.
     */
    private final List<DynamicBean> mList = new ArrayList<>();

    public VideoAdapter(Context context) {
        mContext = context;
    }

    public void setVideoBean(List<DynamicBean> list) {
        mList.clear();
        // Clears first, then appends through addVideoBean, so a replace needs only one refresh.
        addVideoBean(list);
    }

    public void addVideoBean(List<DynamicBean> list) {
        // A null list adds nothing, but the pages are still refreshed.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(mContext);
        // The ids let other code find each layer of a page by id.
        page.setId(R.id.rl_container);
        page.setBackgroundColor(Color.BLACK);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView cover = new ImageView(mContext);
        cover.setId(R.id.iv_cover);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Children are added bottom to top: cover, touch layer, play sign, then the controller
        // above the rest.
        page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LikeView likeView = new LikeView(mContext);
        likeView.setId(R.id.likeview);
        page.addView(likeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(mContext);
        play.setId(R.id.iv_play);
        play.setImageResource(android.R.drawable.ic_media_play);
        page.addView(play, new FrameLayout.LayoutParams(ConvertUtils.dp2px(64), ConvertUtils.dp2px(64), Gravity.CENTER));
        ControllerView controller = new ControllerView(mContext);
        controller.setId(R.id.controller);
        page.addView(controller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new ViewHolder(page, cover, play, controller);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicBean bean = mList.get(position);
        // Holders are recycled, so each bind shows the cover and hides the play sign, whatever an
        // earlier video left there.
        holder.cover.setVisibility(View.VISIBLE);
        holder.play.setVisibility(View.GONE);
        GlideUtil.display(mContext, bean.getVideoCoverUrl(), holder.cover);
        // The controller gets the bean itself, not a copy of its fields.
        holder.controller.setVideoData(bean);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView play;
        final ControllerView controller;

        ViewHolder(View itemView, ImageView cover, ImageView play, ControllerView controller) {
            super(itemView);
            this.cover = cover;
            this.play = play;
            this.controller = controller;
        }
    }
}

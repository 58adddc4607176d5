/*
 * Shows a grid of video posts, each cell with a cover, nickname, region and avatar, and opens
 * PlayListActivity when a cell is tapped. setVideoBean replaces the list and addVideoBean extends
 * it. The adapter holds page number, keyword and type only so that a tap can pack them, together
 * with the tapped position, into a ShowDetailBean. The tap hands PlayListActivity the whole
 * current list as JSON, and it passes the position both as an extra and through the static initPos
 * field.
 */
package com.evnora.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.evnora.activity.PlayListActivity;
import com.evnora.bean.ShowDetailBean;
import com.evnora.view.IconFontTextView;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GridVideoAdapter extends RecyclerView.Adapter<GridVideoAdapter.GridVideoViewHolder> {

    private List<DynamicBean> datas = new ArrayList<>();
    private Context context;
    /**
     * Starts at 1 and changes only through setmPageNum. It is read when a cell is tapped, not when
     * a cell is bound.
     */
    private int mPageNum = 1;//当前页

    public GridVideoAdapter(Context context) {
        this.context = context;
    }

    public void setVideoBean(List<DynamicBean> mList) {
        datas.clear();
        // The adapter keeps the caller's list itself, so later addVideoBean calls append into that
        // same list. If the list is null, getItemCount reports 0.
        this.datas = mList;
        notifyDataSetChanged();
    }

    public void addVideoBean(List<DynamicBean> mList) {
        this.datas.addAll(mList);
        notifyDataSetChanged();
    }


    private String keyword;//关键字

    public int getmPageNum() {
        return mPageNum;
    }

    public void setmPageNum(int mPageNum) {
        this.mPageNum = mPageNum;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Passed unchanged as the first ShowDetailBean argument. It has no effect on how cells are
     * drawn.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @NotNull
    @Override
    public GridVideoViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        GridVideoViewHolder holder = new GridVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridvideo, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull GridVideoViewHolder holder, int position) {
        DynamicBean bean = datas.get(position);
        holder.bind(bean);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    public class GridVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCover;
        ImageView ivHead;
        TextView tvContent;
        IconFontTextView tvDistance;

        public GridVideoViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            ivHead = itemView.findViewById(R.id.iv_head);
            GridVideoViewHolder holder = this;
            // The listener is set once per holder, so the position is read with getAdapterPosition
            // at tap time rather than captured at bind time. This keeps the position correct after
            // the list shifts.
            itemView.setOnClickListener(v -> {
                PlayListActivity.initPos = holder.getAdapterPosition();
                ShowDetailBean bean = new ShowDetailBean(type, holder.getAdapterPosition(), mPageNum, "", "", keyword);
                // The whole list is serialized, not just the tapped item, so the player receives
                // every loaded post alongside the tapped index.
                context.startActivity(
                        new Intent(context, PlayListActivity.class)
                                .putExtra("detail", new Gson().toJson(bean))
                                .putExtra("pos", holder.getAdapterPosition())
                                .putExtra("bean", new Gson().toJson(datas))
                );
            });
        }

        public void bind(DynamicBean bean) {
            GlideUtil.display(context, bean.getVideoCoverUrl(), ivCover);
            tvContent.setText(bean.getNickname());
            tvDistance.setText(bean.getRegionName());
            // The avatar URL is built from the user id through AvatarHelper, not taken from the
            // bean.
            GlideUtil.display(context, AvatarHelper.getUserAvatarDownloadURL(context, bean.getUserId()), ivHead);
        }
    }
}

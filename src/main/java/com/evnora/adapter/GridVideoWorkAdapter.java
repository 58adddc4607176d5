/*
 * A variant of the video grid that shows only a cover and a like count per cell and opens
 * PlayListActivity on tap. Besides page number and type, it carries a target type and a user id,
 * set through setToType and setToUserid. These go into the ShowDetailBean in place of a keyword.
 * The tap passes the detail bean and the whole current list as JSON, and the position travels
 * through the static initPos field and inside the detail bean.
 */
package com.evnora.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.evnora.activity.PlayListActivity;
import com.evnora.bean.ShowDetailBean;
import com.evnora.view.IconFontTextView;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GridVideoWorkAdapter extends RecyclerView.Adapter<GridVideoWorkAdapter.GridVideoViewHolder> {

    private List<DynamicBean> datas = new ArrayList<>();
    private Context context;
    private int mPageNum = 1;//当前页
    /**
     * toUserid and toType are read only when a cell is tapped. If they were never set, they go
     * into the detail bean as null.
     */
    private String toUserid;
    private String toType;

    public GridVideoWorkAdapter(Context context) {
        this.context = context;
    }

    public void setVideoBean(List<DynamicBean> mList) {
        this.datas.clear();
        // Keeps the caller's list reference, so later addVideoBean calls append into that list.
        this.datas = mList;
        notifyDataSetChanged();
    }

    public void addVideoBean(List<DynamicBean> mList) {
        this.datas.addAll(mList);
        notifyDataSetChanged();
    }


    /**
     * Stored and returned by getKeyword, but the tap always passes an empty keyword into the
     * detail bean.
     */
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

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public void setToUserid(String toUserid) {
        this.toUserid = toUserid;
    }

    @NonNull
    @NotNull
    @Override
    public GridVideoViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        GridVideoViewHolder holder = new GridVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridvideo_work, parent, false));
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
        IconFontTextView tvDistance;

        public GridVideoViewHolder(View itemView) {
            super(itemView);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            ivCover = itemView.findViewById(R.id.iv_cover);
            GridVideoViewHolder holder = this;
            itemView.setOnClickListener(v -> {
                PlayListActivity.initPos = holder.getAdapterPosition();
                // Unlike GridVideoAdapter, this adds no separate "pos" extra, so the tapped index
                // travels only through initPos and the ShowDetailBean.
                ShowDetailBean bean = new ShowDetailBean(type, holder.getAdapterPosition(), mPageNum, toType, toUserid, "");
                context.startActivity(
                        new Intent(context, PlayListActivity.class)
                                .putExtra("detail", new Gson().toJson(bean))
                                .putExtra("bean", new Gson().toJson(datas))
                );
            });
        }

        public void bind(DynamicBean bean) {
            // A missing or empty like count shows as "0". In this layout the view named
            // tv_distance holds the like count.
            tvDistance.setText(StringUtils.isEmpty(bean.getLikeNum()) ? "0" : bean.getLikeNum());
            GlideUtil.display(context, bean.getVideoCoverUrl(), ivCover);
        }
    }
}

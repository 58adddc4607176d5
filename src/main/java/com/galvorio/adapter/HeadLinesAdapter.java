/*
 * Shows a list of StockInfoBean headline items, each row with a title, a line of keywords and add
 * time, and a picture loaded through GlideUtil. The host fills the list with setList or extends it
 * with addList, and both trigger a full redraw. Row taps go to the OnRecyclerMultipleClickListener
 * passed to the constructor.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.StockInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条新闻
 */
public class HeadLinesAdapter extends RecyclerView.Adapter<HeadLinesAdapter.Holder> {
    /**
     * Adapter-owned list that setList and addList copy items into, so later changes to the
     * caller's list are not shown until one of them is called again.
     */
    private List<StockInfoBean> mData = new ArrayList<>();

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public HeadLinesAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * Replaces every row with the given items; the argument must be non-null because addAll is
     * called on it.
     */
    public void setList(List<StockInfoBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<StockInfoBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it show only after the adapter is
     * notified.
     */
    public List<StockInfoBean> getmData() {
        return mData;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_lines_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        holder.bind(mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        SimpleDraweeView svHead;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            svHead = itemView.findViewById(R.id.svHead);
            // A row tap reports the adapter position read at click time, with code 1, so the
            // position stays right after items have moved.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        public void bind(StockInfoBean bean) {
            tvTitle.setText(bean.getName());
            // Keywords and add time are joined with five spaces, e.g. "news" and "10:30" become
            // "news     10:30".
            tvTime.setText(bean.getKeywords() + "     " + bean.getAddTime());
            // Loads the picture URL into svHead through GlideUtil, passing 6 and a default
            // drawable resource.
            GlideUtil.displayRound(context, bean.getPicUrl(), svHead, 6, R.drawable.common_default_img_no_border_fail_50dp_3x);
        }
    }
}

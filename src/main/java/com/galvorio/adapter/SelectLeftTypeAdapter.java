/*
 * Draws the left-hand category list of DeptBean names, giving checked items one text and
 * background colour and unchecked items another. A debounced tap reports the position with code 0
 * to the listener. The adapter never changes check flags itself, so the host must update isCheck
 * on the beans and refresh the adapter to move the highlight.
 */
package com.galvorio.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.galvorio.bean.DeptBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 选择科室  左侧列表
 *
 */
public class SelectLeftTypeAdapter extends RecyclerView.Adapter<SelectLeftTypeAdapter.Holder> {
    /**
     * Null until setList is called; getItemCount treats null as zero rows.
     */
    private List<DeptBean> list;

    private OnRecyclerMultipleClickListener mListener;

    public SelectLeftTypeAdapter(OnRecyclerMultipleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the given reference rather than a copy and redraws every row.
     */
    public void setList(List<DeptBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<DeptBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.name.setText(list.get(position).getDeptName());
        // A checked row gets a white background and an unchecked row a different fill; both
        // branches set text and background so a recycled row is restyled fully.
        if (list.get(position).isCheck()) {
            holder.name.setTextColor(Color.parseColor("#2D324F"));
            holder.name.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.name.setTextColor(Color.parseColor("#222222"));
            holder.name.setBackgroundColor(Color.parseColor("#F8F9FB"));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            // The debouncing listener drops rapid repeated taps, so one quick burst of presses
            // reaches the listener once.
            itemView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                @Override
                public void onDebouncingClick(View view) {
                    if (mListener != null) {
                        mListener.onclick(getAdapterPosition(), 0);
                    }
                }
            });
        }

        private void bind() {

        }
    }
}

/*
 * Renders TableBean cells as single text views, styling each one by its isDate flag and reporting
 * debounced taps with code 0. The host passes its list with setList, and the adapter keeps that
 * reference rather than a copy, so edits to it show after the next notify.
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
import com.galvorio.bean.TableBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 订单详情表格
 *
 */
public class OrderDetailTableAdapter extends RecyclerView.Adapter<OrderDetailTableAdapter.Holder> {
    /**
     * Null until setList is called; getItemCount treats null as zero rows.
     */
    private List<TableBean> list;

    private OnRecyclerMultipleClickListener mListener;

    public OrderDetailTableAdapter(OnRecyclerMultipleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the given reference and redraws everything; passing null empties the table.
     */
    public void setList(List<TableBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<TableBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv1;

        Holder(View view) {
            super(view);
            tv1 = view.findViewById(R.id.tv1);
            // ClickUtils.OnDebouncingClickListener drops rapid repeated taps, so one quick burst
            // of presses reaches the listener once.
            itemView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                @Override
                public void onDebouncingClick(View view) {
                    if (mListener != null) {
                        mListener.onclick(getAdapterPosition(), 0);
                    }
                }
            });
        }

        private void bind(TableBean bean) {
            tv1.setText(bean.getName());
            // Date cells get dark text on white and other cells white text on a coloured fill;
            // each branch sets both colours so a recycled cell is restyled fully.
            if (bean.isDate()) {
                tv1.setTextColor(Color.parseColor("#222222"));
                tv1.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                tv1.setTextColor(Color.parseColor("#ffffff"));
                tv1.setBackgroundColor(Color.parseColor("#31a5fa"));
            }
        }
    }
}

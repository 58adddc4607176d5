/*
 * Fills the right-hand department list with DeptBean names, and a debounced tap on a row reports
 * the position with code 1 to the listener. setList adopts the caller's list object rather than
 * copying it.
 */
package com.galvorio.adapter;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室 右侧科室
 *
 */
public class SelectDeptAdapter extends RecyclerView.Adapter<SelectDeptAdapter.Holder> {
    /**
     * Starts as an empty list, so the list shows no rows before setList is called.
     */
    private List<DeptBean> list = new ArrayList<>();

    private OnRecyclerMultipleClickListener mListener;

    public SelectDeptAdapter(OnRecyclerMultipleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * When a different list is passed, the previous one is emptied first, so anyone still holding
     * it sees it empty; passing the same list back keeps its contents and only refreshes.
     */
    public void setList(List<DeptBean> list) {
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_dept, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Only the department name is put on the row.
        holder.name.setText(list.get(position).getDeptName());
        list.get(position).isCheck();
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
                        mListener.onclick(getAdapterPosition(), 1);
                    }
                }
            });
        }

        private void bind() {

        }
    }
}

/*
 * Shows department entries as a clickable list: each row displays the department name of one
 * DeptBean, and a tap on a row is passed to the listener given at construction. setList adopts the
 * caller's list by reference and redraws every row, so the adapter reads that same list object
 * rather than keeping its own copy.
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

public class SelectRightTypeAdapter extends RecyclerView.Adapter<SelectRightTypeAdapter.Holder> {
    private OnRecyclerMultipleClickListener mListener;
  private   List<DeptBean>list=new ArrayList<>();
    public SelectRightTypeAdapter( OnRecyclerMultipleClickListener listener) {
        this.mListener=listener;
    }

    /**
     * The old list is cleared only when it is a different object, so passing the same list again
     * keeps its items; passing null makes getItemCount report zero rows.
     */
    public void setList(List<DeptBean> collectList) {
        if (list != null && list != collectList) {
            list.clear();
        }
        list=collectList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.name.setText(list.get(position).getDeptName());
            list.get(position).isCheck();

    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView name;
        Holder(View view) {
            super(view);
            name=view.findViewById(R.id.name);
            // Debounced taps report the row's adapter position with the fixed type code 1, and the
            // listener is null-checked on every tap.
            itemView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                @Override
                public void onDebouncingClick(View v) {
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

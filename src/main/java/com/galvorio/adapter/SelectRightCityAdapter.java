/*
 * Fills the right-hand city list with SelectCityBean names, and a debounced tap on a row reports
 * the position with code 1 to the listener. setList keeps the caller's list reference and redraws
 * every row.
 */
package com.galvorio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.galvorio.bean.SelectCityBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 选择城市 右侧列表
 *
 */
public class SelectRightCityAdapter extends RecyclerView.Adapter<SelectRightCityAdapter.Holder> {
    /**
     * Null until setList is called; getItemCount treats null as zero rows.
     */
    private List<SelectCityBean> list;

    private OnRecyclerMultipleClickListener mListener;

    public SelectRightCityAdapter(OnRecyclerMultipleClickListener listener) {
        this.mListener = listener;
    }

    public void setList(List<SelectCityBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Only the city name is put on the row.
        holder.name.setText(list.get(position).getName());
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

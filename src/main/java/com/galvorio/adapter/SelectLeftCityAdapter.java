package com.galvorio.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.SelectCityBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 选择城市  左侧列表 (the provinces): the rows of the department list ({@link SelectLeftTypeAdapter},
 * which also reports their taps as onclick(position, 0)), showing provinces.
 */
public class SelectLeftCityAdapter extends RecyclerView.Adapter<SelectLeftTypeAdapter.Holder> {
    private final SelectLeftTypeAdapter mRows;
    private List<SelectCityBean> list;

    public SelectLeftCityAdapter(OnRecyclerMultipleClickListener listener) {
        mRows = new SelectLeftTypeAdapter(listener);
    }

    /**
     * Keeps the caller's list: the caller owns the check flags and notifies after changing them.
     */
    public void setList(List<SelectCityBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectLeftTypeAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mRows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectLeftTypeAdapter.Holder holder, int position) {
        holder.name.setText(list.get(position).getName());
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
}

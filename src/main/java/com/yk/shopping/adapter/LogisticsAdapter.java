package com.yk.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.yk.shopping.bean.LogisticsOrderNoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking steps of a parcel, newest first as the carrier gives them: what happened, and when.
 */
public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.ViewHolder> {

    private final List<LogisticsOrderNoBean.DataBean> mList = new ArrayList<>();

    public void setData(List<LogisticsOrderNoBean.DataBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = ConvertUtils.dp2px(12);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView context1 = new TextView(context);
        context1.setTextColor(Color.parseColor("#222222"));
        item.addView(context1);
        TextView time = new TextView(context);
        time.setTextColor(Color.parseColor("#999999"));
        item.addView(time);
        return new ViewHolder(item, context1, time);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LogisticsOrderNoBean.DataBean bean = mList.get(position);
        holder.context.setText(bean.getContext());
        holder.time.setText(bean.getTime());
        // The newest step stands out.
        holder.context.setTextColor(Color.parseColor(position == 0 ? "#FC2F1C" : "#222222"));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView context;
        final TextView time;

        ViewHolder(View itemView, TextView context, TextView time) {
            super(itemView);
            this.context = context;
            this.time = time;
        }
    }
}

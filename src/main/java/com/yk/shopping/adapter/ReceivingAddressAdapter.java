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
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.yk.shopping.bean.AddressListBean;
import com.yk.shopping.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses. A tap on a row reports onclick(position, 0) (choose it), a tap on
 * "编辑" onclick(position, 1).
 */
public class ReceivingAddressAdapter extends RecyclerView.Adapter<ReceivingAddressAdapter.ViewHolder> {

    private final OnRecyclerMultipleClickListener mListener;
    private final List<AddressListBean.ListBean> mList = new ArrayList<>();

    public ReceivingAddressAdapter(OnRecyclerMultipleClickListener listener) {
        mListener = listener;
    }

    public void setList(List<AddressListBean.ListBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<AddressListBean.ListBean> getList() {
        return mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        int pad = ConvertUtils.dp2px(12);
        item.setPadding(pad, pad, pad, pad);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        item.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#222222"));
        texts.addView(name);
        TextView address = new TextView(context);
        address.setTextColor(Color.parseColor("#666666"));
        texts.addView(address);
        TextView edit = new TextView(context);
        edit.setText("编辑");
        edit.setPadding(pad, 0, 0, 0);
        item.addView(edit);
        return new ViewHolder(item, name, address, edit);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AddressListBean.ListBean bean = mList.get(position);
        holder.name.setText(bean.getName() + "　　　" + Util.interceptPhone(bean.getTel()));
        holder.address.setText((bean.isIsDefault() ? "[默认] " : "") + bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddressDetail());
        holder.itemView.setBackgroundColor(bean.isCheck() ? Color.parseColor("#FFF4F3") : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onclick(holder.getAdapterPosition(), 0);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onclick(holder.getAdapterPosition(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView edit;

        ViewHolder(View itemView, TextView name, TextView address, TextView edit) {
            super(itemView);
            this.name = name;
            this.address = address;
            this.edit = edit;
        }
    }
}

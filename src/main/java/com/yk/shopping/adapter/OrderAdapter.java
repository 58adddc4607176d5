package com.yk.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.yk.shopping.bean.OrderListBean;
import com.yk.shopping.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders: number, state, goods and total, with the actions the order allows now. The
 * buttons report onclick(position, type): 1 cancel, 2 pay, 3 confirm receipt, 4 delete, 5 logistics.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private final OnRecyclerMultipleClickListener mListener;
    private final List<OrderListBean.ListBean> mList = new ArrayList<>();

    public OrderAdapter(OnRecyclerMultipleClickListener listener) {
        mListener = listener;
    }

    public void setList(List<OrderListBean.ListBean> list) {
        mList.clear();
        addList(list);
    }

    public void addList(List<OrderListBean.ListBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<OrderListBean.ListBean> getList() {
        return mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = ConvertUtils.dp2px(12);
        item.setPadding(pad, pad, pad, pad);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        OrderListBean.ListBean bean = mList.get(position);
        Context context = holder.itemView.getContext();
        LinearLayout item = (LinearLayout) holder.itemView;
        item.removeAllViews();
        TextView head = new TextView(context);
        head.setText("订单号：" + bean.getOrderSn() + "　　" + (bean.getOrderStatusText() == null ? "" : bean.getOrderStatusText()));
        head.setTextColor(Color.parseColor("#222222"));
        item.addView(head);
        if (bean.getGoodsList() != null) {
            for (OrderListBean.GoodsBean goods : bean.getGoodsList()) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView pic = new ImageView(context);
                row.addView(pic, new LinearLayout.LayoutParams(ConvertUtils.dp2px(64), ConvertUtils.dp2px(64)));
                GlideUtil.displayRound(context, goods.getPicUrl(), pic, 6, true);
                TextView text = new TextView(context);
                text.setPadding(ConvertUtils.dp2px(8), 0, 0, 0);
                StringBuilder spec = new StringBuilder();
                if (goods.getSpecifications() != null) {
                    for (String s : goods.getSpecifications()) {
                        spec.append(s).append(';');
                    }
                }
                text.setText(goods.getGoodsName() + "\n" + spec + "\n" + String.format("¥%.2f ×%d", goods.getPrice(), goods.getNumber()));
                row.addView(text);
                item.addView(row);
            }
        }
        TextView total = new TextView(context);
        total.setGravity(Gravity.END);
        total.setText(String.format("实付：¥%.2f", bean.getActualPrice()));
        item.addView(total);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        OrderListBean.HandleOptionBean option = bean.getHandleOption();
        if (option != null) {
            if (option.isCancel()) {
                addButton(holder, buttons, "取消订单", 1);
            }
            if (option.isPay()) {
                addButton(holder, buttons, "付款", 2);
            }
            if (option.isConfirm()) {
                addButton(holder, buttons, "查看物流", 5);
                addButton(holder, buttons, "确认收货", 3);
            }
            if (option.isDelete()) {
                addButton(holder, buttons, "删除订单", 4);
            }
        }
        item.addView(buttons);
    }

    private void addButton(final ViewHolder holder, LinearLayout buttons, String text, final int type) {
        TextView button = new TextView(buttons.getContext());
        int pad = ConvertUtils.dp2px(8);
        button.setPadding(pad * 2, pad, 0, pad);
        button.setText(text);
        button.setTextColor(Color.parseColor("#FC2F1C"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onclick(holder.getAdapterPosition(), type);
            }
        });
        buttons.addView(button);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

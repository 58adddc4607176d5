/*
 * Shows goods in a RecyclerView, each row built in code as a vertical column of picture, name and
 * price. setList replaces and addList appends to the one internal list, and both refresh every
 * row. onBindViewHolder reads a row from that list and passes taps to the listener given at
 * construction. getList hands out the live internal list, so rows changed through it show only
 * after the next notify call.
 */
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
import com.yk.shopping.bean.GoodsListBean;
import com.yk.shopping.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of a shop tab: picture, name and price. A tap reports onclick(position, 0).
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    /**
     * Receives every row tap; it is not checked for null, so a null listener fails only when a row
     * is tapped.
     */
    private final OnRecyclerMultipleClickListener mListener;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled; getList returns this
     * same instance.
     */
    private final List<GoodsListBean.ListBean> mList = new ArrayList<>();

    public ShopListAdapter(OnRecyclerMultipleClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears first and then delegates to addList, so a null list leaves the adapter empty and
     * still refreshes it.
     */
    public void setList(List<GoodsListBean.ListBean> list) {
        mList.clear();
        addList(list);
    }

    /**
     * Appends after the rows already held, as for a next page. A null list adds nothing, but
     * notifyDataSetChanged still rebinds every row.
     */
    public void addList(List<GoodsListBean.ListBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<GoodsListBean.ListBean> getList() {
        return mList;
    }

    /**
     * Sizes are converted from dp with ConvertUtils so they scale with screen density. The holder
     * receives the three views directly, so binding needs no findViewById.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = ConvertUtils.dp2px(6);
        item.setPadding(pad, pad, pad, pad);
        // RecyclerView.LayoutParams is used because the row is a direct child of the RecyclerView;
        // matching the parent's width lets the 160 dp picture span the cell.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView pic = new ImageView(context);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(pic, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(160)));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#222222"));
        name.setMaxLines(2);
        item.addView(name);
        TextView price = new TextView(context);
        price.setTextColor(Color.parseColor("#FC2F1C"));
        price.setGravity(Gravity.START);
        item.addView(price);
        return new ViewHolder(item, pic, name, price);
    }

    /**
     * The price is formatted with two decimals after the yuan sign, so a retail price of 12.5
     * shows as ¥12.50.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GoodsListBean.ListBean bean = mList.get(position);
        GlideUtil.displayRound(holder.itemView.getContext(), bean.getPicUrl(), holder.pic, 6, true);
        holder.name.setText(bean.getName());
        holder.price.setText(String.format("¥%.2f", bean.getRetailPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so the listener gets the row's current place even after rows above it have
                // changed.
                mListener.onclick(holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the three views created in onCreateViewHolder so each bind only sets their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView name;
        final TextView price;

        ViewHolder(View itemView, ImageView pic, TextView name, TextView price) {
            super(itemView);
            this.pic = pic;
            this.name = name;
            this.price = price;
        }
    }
}

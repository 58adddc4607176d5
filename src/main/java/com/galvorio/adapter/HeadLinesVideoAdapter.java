/*
 * Shows StockInfoBean items as name tags where at most one item carries the checked state. A tap
 * rewrites the check flag on every item, reports the position with code 0 and redraws the whole
 * list. onBindViewHolder then picks the checked or unchecked background and text colour from each
 * item's flag. The isShow value is only stored and returned by its setter and getter.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.StockInfoBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条视频
 */
public class HeadLinesVideoAdapter extends RecyclerView.Adapter<HeadLinesVideoAdapter.Holder> {
    /**
     * Items are copied in by setList and addList, and the check flags live on these bean objects,
     * so the shown selection follows whatever flags the supplied beans carry.
     */
    private List<StockInfoBean> mData = new ArrayList<>();

    private OnRecyclerMultipleClickListener listener;
    private int isShow = 0;
    private Context context;

    public HeadLinesVideoAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * Replaces every row; the argument must be non-null because addAll is called on it.
     */
    public void setList(List<StockInfoBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void addList(List<StockInfoBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<StockInfoBean> getmData() {
        return mData;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_lines_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        holder.bind(mData.get(i));
        // Both branches set background and text colour, so a recycled row never keeps the style of
        // an item it showed before.
        if (mData.get(i).isCheck()) {
            holder.layout.setBackgroundResource(R.drawable.bg_2d324f_5dp);
            holder.tvName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.layout.setBackgroundResource(R.drawable.bg_f3f4f8_5dp);
            holder.tvName.setTextColor(Color.parseColor("#222222"));
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivSuo;
        LinearLayout layout;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivSuo = itemView.findViewById(R.id.ivSuo);
            layout = itemView.findViewById(R.id.layout);
            itemView.setOnClickListener(v -> {
                // Single selection: the clicked position gets true and every other item false,
                // e.g. tapping position 2 of 4 leaves only item 2 checked. If the position is
                // RecyclerView.NO_POSITION, no index matches and every item ends up unchecked.
                for (int i = 0; i < mData.size(); i++) {
                    if (i == getAdapterPosition()) {
                        mData.get(i).setCheck(true);
                    } else {
                        mData.get(i).setCheck(false);
                    }
                }
                // The flags are set before the listener runs, so the listener already sees the new
                // selection.
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 0);
                }
                // A full redraw is needed because the row that was checked before, anywhere in the
                // list, must lose its checked style too.
                notifyDataSetChanged();
            });
        }

        public void bind(StockInfoBean bean) {
            tvName.setText(bean.getName());

            // ivSuo is hidden for every item.
            ivSuo.setVisibility(View.GONE);
        }
    }
}

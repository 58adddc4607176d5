/*
 * Shows VipBean membership records in item_vip_detail rows with a title, a description and a
 * validity range. Only the ivXuFei image reacts to taps, sending the adapter position and code 0
 * to the listener, so tapping the rest of the row does nothing here. bind uses fixed texts for
 * status 1 and builds both texts from the bean's name for any other status. The list is owned by
 * the adapter, replaced by setList and extended by addList, each with a full redraw.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxuerongmei.app.R;
import com.normerix.bean.VipBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class VipDetailAdapter extends RecyclerView.Adapter<VipDetailAdapter.Holder> {

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Created empty so no rows show before data arrives; callers' elements are copied in.
     */
    private List<VipBean> mData = new ArrayList<>();

    public VipDetailAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Clearing first lets a reload replace older rows; a null list makes addAll throw.
     */
    public void setList(List<VipBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<VipBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it need a notify call to appear.
     */
    public List<VipBean> getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvType, tvTime;
        ImageView ivXuFei;

        Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvType = itemView.findViewById(R.id.tvType);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivXuFei = itemView.findViewById(R.id.ivXuFei);
            // Only this image gets a listener, so the position is reported just for taps on it.
            ivXuFei.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 0);
                }
            });
        }

        public void bind(VipBean bean) {
            // Any status other than 1, including 0, takes the name-based branch.
            if (bean.getStatus() == 1) {//会员类型 1全站
                tvTitle.setText("全站会员");
                tvType.setText("教程无限学习");
            } else {
                tvTitle.setText(bean.getName());
                // e.g. a name "N" gives the title "N" and the description "N分类教程无限学习"; a null name
                // prints as "null".
                tvType.setText(bean.getName() + "分类教程无限学习");
            }
            // Start A and end B give "A ~ B"; either side prints "null" when missing.
            tvTime.setText(bean.getStartTime() + " ~ " + bean.getEndTime());
        }
    }
}

/*
 * Lists CurriculumCatalogueBean catalogue entries by name, highlighting one selected entry and
 * showing a lock icon on paid entries. Selection is stored in each bean's check flag: a row tap
 * sets the flag on the tapped row only, calls the listener with code 0, then redraws everything,
 * and onBindViewHolder picks background and text colour from the flag. isShow is set from outside;
 * at 0 the lock follows the bean's charge value and any other value hides it. setIsShow does not
 * redraw, so it has to be set before setList or be followed by a notify call.
 */
package com.normerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxuerongmei.app.R;
import com.normerix.bean.CurriculumCatalogueBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoKnowAdapter extends RecyclerView.Adapter<VideoKnowAdapter.Holder> {

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    private List<CurriculumCatalogueBean> mData = new ArrayList<>();

    /**
     * 0 lets each row's charge value decide the lock icon; any other value hides the lock on every
     * row.
     */
    private int isShow = 0;

    public VideoKnowAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setList(List<CurriculumCatalogueBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public int getIsShow() {
        return isShow;
    }

    /**
     * No notify here: rows already on screen keep their old icon until they are next bound.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void addList(List<CurriculumCatalogueBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<CurriculumCatalogueBean> getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_know, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.bind(mData.get(position));

        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the highlight of the row it showed before.
        if (mData.get(position).isCheck()) {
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
                // Leaves at most one entry checked, e.g. tapping position 2 of 4 leaves only index
                // 2 true; if the holder has no position (-1), every flag is cleared.
                for (int i = 0; i < mData.size(); i++) {
                    if (i == getAdapterPosition()) {
                        mData.get(i).setCheck(true);
                    } else {
                        mData.get(i).setCheck(false);
                    }
                }
                if (listener != null) {
                    // The listener runs after the flags change but before the redraw, so it sees
                    // the new selection.
                    listener.onclick(getAdapterPosition(),0);
                }
                // A full redraw is needed because the previously selected row can be anywhere in
                // the list and must lose its highlight.
                notifyDataSetChanged();
            });
        }

        public void bind(CurriculumCatalogueBean bean){
            tvName.setText(bean.getName());
            if (isShow ==0){
                // Only the exact string "0" hides the lock; null or any other value shows it.
                if (bean.getChargeOrNot() !=null && bean.getChargeOrNot().equals("0")){//0免费
                    ivSuo.setVisibility(View.GONE);
                }else{
                    ivSuo.setVisibility(View.VISIBLE);
                }
            }else{
                ivSuo.setVisibility(View.GONE);
            }

        }
    }
}

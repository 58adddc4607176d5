/*
 * Shows a course catalogue with one item_catalogue_two row per CurriculumCatalogueBean. setList
 * and addList fill the internal list and refresh all rows. setIsShow switches between two modes:
 * one marks each entry with either the tvFree or the tvSuo view, and the other hides both. It also
 * refreshes every row because bind reads that mode. Each bind sets the type label from status and
 * the text from name, and a tapped row is reported to the listener with its position and code 0.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.guoxuerongmei.app.R;
import com.normerix.bean.CurriculumCatalogueBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CurriculumCatalogueAdapter extends RecyclerView.Adapter<CurriculumCatalogueAdapter.Holder> {
    /**
     * The adapter owns this list. setList copies elements into it, and getmData hands out the same
     * instance.
     */
    private List<CurriculumCatalogueBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;
    /**
     * A value of 0 shows a per-item marker. Any other value hides tvFree and tvSuo on every row.
     * It starts at 0.
     */
    private int isShow = 0;
    public CurriculumCatalogueAdapter(OnRecyclerMultipleClickListener l, Context context) {
        this.listener = l;
        this.context = context;
    }

    public void setList(List<CurriculumCatalogueBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<CurriculumCatalogueBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public int getIsShow() {
        return isShow;
    }

    /**
     * Every row is rebound because bind reads this field for each item.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    public List<CurriculumCatalogueBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_catalogue_two, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        holder.bind(mData.get(i));
    }

    @Override
    public int getItemCount() {
        // mData is assigned only at its declaration, so in practice this returns the list size.
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvType,tvContent;
        ImageView tvSuo;
        TextView tvFree;

        Holder(@NonNull View v) {
            super(v);
            tvType = v.findViewById(R.id.tvType);
            tvContent = v.findViewById(R.id.tvContent);
            tvFree = v.findViewById(R.id.tvFree);
            tvSuo = v.findViewById(R.id.tvSuo);
            v.setOnClickListener(view -> {
                if (listener != null) {
                    // Position is read at click time and can be -1 while a layout is pending.
                    listener.onclick(getAdapterPosition(), 0);
                }
            });
        }

        public void bind(CurriculumCatalogueBean bean) {


            // Example: with isShow 0 and chargeOrNot "0", tvFree is shown and tvSuo becomes
            // INVISIBLE, so its space is kept. With chargeOrNot null or "1", the null check sends
            // it to the else branch: tvFree is GONE and tvSuo is visible.
            if (isShow ==0){
                tvSuo.setVisibility(View.VISIBLE);
                if (null != bean.getChargeOrNot() && bean.getChargeOrNot().equals("0")) {
                    tvFree.setVisibility(View.VISIBLE);
                    tvSuo.setVisibility(View.INVISIBLE);
                }else {
                    tvFree.setVisibility(View.GONE);
                    tvSuo.setVisibility(View.VISIBLE);
                }
            }else {
                // With markers off, tvFree collapses with GONE while tvSuo only turns INVISIBLE,
                // so the lock slot still takes up space.
                tvFree.setVisibility(View.GONE);
                tvSuo.setVisibility(View.INVISIBLE);
            }
            // Only statuses 1, 2 and 3 set a label. Any other value leaves whatever text the
            // recycled view last showed.
            if (bean.getStatus() == 1){
                tvType.setText("图文");
            }else if (bean.getStatus() == 2){
                tvType.setText("音频");
            }else if (bean.getStatus() == 3){
                tvType.setText("视频");
            }
            tvContent.setText(bean.getName());




        }
    }
}

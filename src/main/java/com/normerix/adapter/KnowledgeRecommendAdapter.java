/*
 * Shows recommended CurriculumBean courses with a title, cover image, author line and price in
 * item_knowledge_recommend rows. setList and addList load the internal list and refresh every row,
 * and each bind fills one row from one bean. A tapped row is reported to the listener with its
 * position and code 1.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.bean.CurriculumBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 知识库推荐适配器
 */

public class KnowledgeRecommendAdapter extends RecyclerView.Adapter<KnowledgeRecommendAdapter.Holder> {
    /**
     * The adapter owns this list. setList copies elements in, and getmData returns the same
     * instance.
     */
    private List<CurriculumBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public KnowledgeRecommendAdapter(OnRecyclerMultipleClickListener l, Context context) {
        this.listener = l;
        this.context = context;
    }

    public void setList(List<CurriculumBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<CurriculumBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<CurriculumBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_knowledge_recommend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        holder.bind(mData.get(i));
    }

    @Override
    public int getItemCount() {
        // mData is never reassigned, so this is simply its size.
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

       TextView  tvTitle,tvAuthor,tvPresentPrice,tvConcessionalPrice;
        SimpleDraweeView svHead;

        Holder(@NonNull View v) {
            super(v);
            // This id comes from com.yk.shopping.R while the other ids use the app's R, so the
            // lookup finds a view only if that id is in item_knowledge_recommend.
            tvTitle = v.findViewById(com.yk.shopping.R.id.tvTitle);
            svHead = v.findViewById(R.id.svHead);
            tvAuthor = v.findViewById(R.id.tvAuthor);
            tvPresentPrice = v.findViewById(R.id.tvPresentPrice);
            tvConcessionalPrice = v.findViewById(R.id.tvConcessionalPrice);
            v.setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read when the click happens and is -1 while a layout is
                    // pending.
                    listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        public void bind(CurriculumBean bean) {
            tvTitle.setText(bean.getName());
            svHead.setImageURI(bean.getCover());
            // Example: author "A" with positionName "B" gives "A · B". A null or empty
            // positionName gives just "A".
            tvAuthor.setText(bean.getAuthor()+(StringUtils.isEmpty(bean.getPositionName()) ? "" : " · "+bean.getPositionName()));
            //是否免费
            if (bean.getChargeOrNot()==1){
                tvPresentPrice.setText("￥"+bean.getPresentPrice());
                tvConcessionalPrice.setVisibility(View.VISIBLE);
                tvConcessionalPrice.setText("￥"+bean.getConcessionalPrice());
            }else  if (bean.getChargeOrNot()==0){
                tvPresentPrice.setText("免费");
                tvConcessionalPrice.setVisibility(View.GONE);
            }



        }
    }
}

/*
 * Shows a list of CurriculumBean rows in a RecyclerView, each with a cover image, name, author and
 * course-hour count, using the item_offline_activies layout. The adapter owns one list: setList
 * replaces its contents, addList appends a further page, and both ask for a full redraw. Each
 * Holder looks up its views once, reports row taps to the shared listener with its adapter
 * position and the fixed code 1, and bind refills the views every time a row is shown.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.bean.CurriculumBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyStudyAdapter extends RecyclerView.Adapter<MyStudyAdapter.Holder> {

    /**
     * May be null, in which case row taps are ignored.
     */
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Starts empty so getItemCount returns 0 before any data arrives; elements are added into this
     * list, so later adds or removes on a caller's list do not show here.
     */
    private List<CurriculumBean> mData = new ArrayList<>();

    public MyStudyAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Clearing first means a refresh replaces earlier pages instead of stacking on them; passing
     * null makes addAll throw.
     */
    public void setList(List<CurriculumBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, e.g. 10 rows plus a page of 10 gives positions 0 to 19, and
     * then rebinds every row, not just the new ones.
     */
    public void addList(List<CurriculumBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it show only after a notify call.
     */
    public List<CurriculumBean> getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_activies, parent, false));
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
        SimpleDraweeView svHead;
        TextView tvAuthor,tvNum;

        Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            svHead = itemView.findViewById(R.id.svHead);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvNum = itemView.findViewById(R.id.tvNum);
            // The position is read when the tap happens, so it matches the row's current place in
            // mData.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(),1);
                }
            });
        }

        public void bind(CurriculumBean bean){
            // An empty cover clears the image a recycled holder kept from its previous row.
            if (!StringUtils.isEmpty(bean.getCover())){
                svHead.setImageURI(bean.getCover());
            } else {
                svHead.setImageURI((String) null);
            }
            tvTitle.setText(bean.getName());
            tvAuthor.setText(bean.getAuthor());
            // %s prints the hour value as text, e.g. 12 becomes "12课时", and a null value prints as
            // "null".
            tvNum.setText(String.format("%s课时",bean.getCourseHour()));
        }
    }
}

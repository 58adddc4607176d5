/*
 * Shows ActivityListBean rows in a RecyclerView with cover, title, start time and sign-up count,
 * reusing the item_offline_activies layout. The adapter owns one list that setList replaces and
 * addList extends, each followed by a full redraw. Holders look up their views once, send row taps
 * to the listener with the adapter position and code 1, and bind refills the views on every
 * rebind.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.bean.ActivityListBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class OfflineActivitiesAdapter extends RecyclerView.Adapter<OfflineActivitiesAdapter.Holder> {

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Created empty so the count is 0 until data is set; callers' elements are copied into it.
     */
    private List<ActivityListBean> mData = new ArrayList<>();

    public OfflineActivitiesAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Clears before adding so a reload shows only the new rows; a null list makes addAll throw.
     */
    public void setList(List<ActivityListBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<ActivityListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list; changes through it need a notify call to appear.
     */
    public List<ActivityListBean> getmData() {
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
            // Position is taken at tap time; the listener is skipped when null.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(),1);
                }
            });
        }
        
        public void bind(ActivityListBean bean){
            // The cover goes straight to the image view with no empty check, so an empty or null
            // value is passed on as it is.
            svHead.setImageURI(bean.getCover());
            tvTitle.setText(bean.getTitle());
            // Concatenation turns a null start time into the text "null" after the prefix.
            tvAuthor.setText("时间"+bean.getStartTime());
            // e.g. a count of 25 gives "已有25人报名".
            tvNum.setText(String.format("已有%s人报名",bean.getNumberOfActivities()));
        }
    }
}

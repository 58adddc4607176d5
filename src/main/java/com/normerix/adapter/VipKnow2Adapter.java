/*
 * Lists DeptBean entries as selectable cards in item_vip_know rows, showing each department name,
 * with one choice at a time. Selection is stored in each bean's check flag: a row tap sets the
 * flag on the tapped row only, calls the listener with the position and code 0, then redraws all
 * rows, and bind picks the selected or unselected background from the flag. The adapter owns its
 * list, which setList replaces and addList extends, each followed by a full redraw.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.DeptBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class VipKnow2Adapter extends RecyclerView.Adapter<VipKnow2Adapter.Holder> {

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Starts empty; callers' elements are copied in, but the beans themselves are shared, so check
     * flags set here are visible to whoever holds those beans.
     */
    private List<DeptBean> mData = new ArrayList<>();

    public VipKnow2Adapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Clears before adding so earlier rows and their selection are dropped; a null list makes
     * addAll throw.
     */
    public void setList(List<DeptBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * New beans keep whatever check flag they arrive with, so an appended page can hold a second
     * checked entry until the next tap.
     */
    public void addList(List<DeptBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Live list, not a copy; edits through it need a notify call.
     */
    public List<DeptBean> getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_know, parent, false));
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
        TextView tvName,tvMoney;
        LinearLayout ll;

        Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            ll = itemView.findViewById(R.id.ll);
            itemView.setOnClickListener(v -> {
                // Leaves only the tapped index checked, e.g. tapping position 1 of 3 clears
                // indexes 0 and 2; with no position (-1), every flag is cleared.
                for (int i = 0; i < mData.size(); i++) {
                    if (i == getAdapterPosition()) {
                        mData.get(i).setCheck(true);
                    } else {
                        mData.get(i).setCheck(false);
                    }
                }
                if (listener != null) {
                    listener.onclick(getAdapterPosition(),0);
                }
                // A full redraw is needed because the previously checked card can be anywhere in
                // the list and must switch back to the unselected background.
                notifyDataSetChanged();
            });
        }

        public void bind(DeptBean bean){
            // Both branches set a background, so a recycled holder never keeps the previous row's
            // selected look.
            if (bean.isCheck()){
                ll.setBackgroundResource(R.mipmap.icon_know_vip_select);
            }else{
                ll.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
            }
            tvName.setText(bean.getDeptName());
        }
    }
}

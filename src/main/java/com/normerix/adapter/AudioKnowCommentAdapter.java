/*
 * Backs a RecyclerView list of MyPatientBean rows inflated from item_audio_know_comment. setList
 * replaces the internal list and addList appends to it, and each one then refreshes every row. A
 * tapped row is reported to the listener as its position plus code 0. The row count is fixed at
 * ten whatever the list holds, and binding leaves each row as inflated.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.MyPatientBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AudioKnowCommentAdapter extends RecyclerView.Adapter<AudioKnowCommentAdapter.Holder> {
    /**
     * The adapter owns this list. setList copies the elements in, so later edits to the caller's
     * list do not show until it is set again. getmData returns this same instance.
     */
    private List<MyPatientBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public AudioKnowCommentAdapter(OnRecyclerMultipleClickListener l, Context context) {
        this.listener = l;
        this.context = context;
    }

    /**
     * Clears first and then copies. A null argument throws from addAll after the clear, which
     * leaves the list empty.
     */
    public void setList(List<MyPatientBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<MyPatientBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<MyPatientBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio_know_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
    }

    @Override
    public int getItemCount() {
        // The count comes from this constant, so ten rows are created even while mData is empty.
        return 10;
    }

    public class Holder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvHead;
        TextView tvName;

        Holder(@NonNull View v) {
            super(v);
            sdvHead = v.findViewById(R.id.sdvHead);
            tvName = v.findViewById(R.id.tvName);

            // getAdapterPosition is read when the click happens, so the index follows the row
            // after inserts or removals. It is -1 (NO_POSITION) while a layout is pending.
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 0);
                }
            });
        }

        public void bind(MyPatientBean bean) {


        }
    }
}

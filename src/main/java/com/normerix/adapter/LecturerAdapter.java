/*
 * Lists TeacherBean lecturers in item_lecturer rows, showing name, photo, position and
 * description. setList and addList fill the internal list and refresh every row, and bind reads
 * one bean per row. A tapped row is reported to the listener with its position and code 1.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.bean.TeacherBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class LecturerAdapter extends RecyclerView.Adapter<LecturerAdapter.Holder> {
    /**
     * The adapter owns this list. setList and addList copy elements in, and getmData returns this
     * same instance.
     */
    private List<TeacherBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public LecturerAdapter(OnRecyclerMultipleClickListener l, Context context) {
        this.listener = l;
        this.context = context;
    }

    /**
     * Replaces the contents in place, so a reference obtained earlier from getmData still sees the
     * new data.
     */
    public void setList(List<TeacherBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<TeacherBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<TeacherBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lecturer, viewGroup, false));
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

        TextView tvName, tvField, tvDetail;
        SimpleDraweeView svHead;


        Holder(@NonNull View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            svHead = v.findViewById(R.id.sdv_avatar);
            tvField = v.findViewById(R.id.tv_field);
            tvDetail = v.findViewById(R.id.tv_detail);

            v.setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read at click time and can be -1 while a layout is pending.
                    listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        public void bind(TeacherBean bean) {
             tvName.setText(bean.getName()); //播主名字
               //头像
                AvatarHelper.getUserAvatarDownloadURL(context, bean.getUserId());
                // The image shown comes from the bean's getDoctorPhotos URI string.
                svHead.setImageURI(bean.getDoctorPhotos());
                tvField.setText(bean.getPositionId());
                tvDetail.setText(bean.getUserDesc());

        }

    }
}

/*
 * Lists MyPatientBean records, each row with an avatar, name, sex and age, and lets the host tell
 * a row tap from an edit-icon tap. Both taps go to the one OnRecyclerMultipleClickListener with
 * the adapter position, code 0 for the row and code 1 for the edit icon. The avatar URL comes from
 * AvatarHelper using the patient's user id, and the age is worked out from the birthday by
 * TableUtils.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.MyPatientBean;
import com.galvorio.utils.TableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的患者
 */
public class MyPatientAdapter extends RecyclerView.Adapter<MyPatientAdapter.Holder> {
    /**
     * Adapter-owned list that setList and addList copy items into rather than keeping the caller's
     * list.
     */
    private List<MyPatientBean> mData = new ArrayList<>();

    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public MyPatientAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * Replaces every row; the argument must be non-null because addAll is called on it.
     */
    public void setList(List<MyPatientBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<MyPatientBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it show only after the adapter is
     * notified.
     */
    public List<MyPatientBean> getmData() {
        return mData;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_patient, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        holder.bind(mData.get(i));

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvHead;
        TextView tvName;
        TextView tvSex;
        TextView tvAge;
        ImageView ivEdit;

        Holder(View itemView) {
            super(itemView);
            sdvHead = itemView.findViewById(R.id.sdvHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvSex = itemView.findViewById(R.id.tvSex);
            tvAge = itemView.findViewById(R.id.tvAge);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 0);
                }
            });
            // The edit icon has its own listener with code 1, so the host can handle it apart from
            // a tap on the rest of the row.
            ivEdit.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        public void bind(MyPatientBean bean) {
            sdvHead.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, bean.getUserId()));
            tvName.setText(bean.getName());
            // getSex() must be non-null; "0" shows 男, and any other value, including "1" or an
            // empty string, shows 女.
            tvSex.setText(bean.getSex().equals("0") ? "男" : "女");
            // The text is the TableUtils.getAge result followed by 岁, e.g. 35 gives "35岁".
            tvAge.setText(TableUtils.getAge(bean.getBirthday()) + "岁");
        }
    }
}

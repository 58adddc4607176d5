/*
 * Shows a doctor-side list of consultation records in the item_consultation_record layout. Each
 * card shows the first doctor and first patient, a type icon, the appointment time when present,
 * the description and the creation time. Its status buttons let the doctor cancel, confirm,
 * receive or complete a consultation. setList copies records into the adapter's own list and
 * addList appends a page, and both rebind every row. The listener receives (adapter position,
 * action): 0 for the card, 1 for cancel, 2 for the main button and 3 for complete.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.ConsultationRecordBean;
import com.galvorio.utils.TableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class DoctorConsultationRecordAdapter extends RecyclerView.Adapter<DoctorConsultationRecordAdapter.Holder> {
    /**
     * Never reassigned: setList clears and copies, so the list a caller passes in stays separate
     * from the adapter's data.
     */
    private List<ConsultationRecordBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public DoctorConsultationRecordAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setList(List<ConsultationRecordBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<ConsultationRecordBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, which is indexable by the position the listener receives.
     */
    public List<ConsultationRecordBean> getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_consultation_record; the holder below looks up tvCancel, tvOk and
        // tvComplete inside it and attaches click listeners to each.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvHead;
        ImageView tvTitle;
        TextView tvName, tvType, tvState, tvDesc, tvPeople, tvTime, tvCreateTime;
        TextView tvCancel;
        LinearLayout llOrderTime;
        TextView tvOk, tvComplete;

        Holder(View itemView) {
            super(itemView);
            sdvHead = itemView.findViewById(R.id.sdvHead);
            // The title icon id comes from the com.yk.shopping R class, while every other view id
            // comes from the app's own R.
            tvTitle = itemView.findViewById(com.yk.shopping.R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvState = itemView.findViewById(R.id.tvState);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvPeople = itemView.findViewById(R.id.tvPeople);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCreateTime = itemView.findViewById(R.id.tvCreateTime);
            tvCancel = itemView.findViewById(R.id.tvCancel);
            llOrderTime = itemView.findViewById(R.id.llOrderTime);
            tvOk = itemView.findViewById(R.id.tvOk);
            tvComplete = itemView.findViewById(R.id.tvComplete);
            itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onclick(getAdapterPosition(), 0);
            });
            tvCancel.setOnClickListener(v -> {
                if (listener != null)
                    listener.onclick(getAdapterPosition(), 1);
            });
            tvOk.setOnClickListener(v -> {
                if (listener != null)
                    listener.onclick(getAdapterPosition(), 2);
            });
            tvComplete.setOnClickListener(v -> {
                if (listener != null)
                    listener.onclick(getAdapterPosition(), 3);
            });
        }

        public void bind(ConsultationRecordBean bean) {
            // The avatar is looked up by doctor id, matching the doctor named on the card.
            sdvHead.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, bean.getDoctorId()));
            // Only element 0 of the doctor and patient lists is read. Both lists need at least one
            // entry, or get(0) throws.
            tvName.setText(bean.getDoctor().get(0).getName());
            tvType.setText(bean.getDoctor().get(0).getDeptName());
            // The patient line is name, gender and age separated by full-width spaces. Sex "0"
            // shows 男, any other value shows 女, and the age comes from TableUtils.getAge on the
            // birthday.
            tvPeople.setText(bean.getPatient().get(0).getName() + "　" + (bean.getPatient().get(0).getSex().equals("0") ? "男" : "女") + "　" + TableUtils.getAge(bean.getPatient().get(0).getBirthday()));
            // Type codes "1", "2" and "3" pick the text, audio and video title icons respectively.
            if (bean.getTypeOfConsultation().equals("1")) {
                tvTitle.setImageResource(R.mipmap.icon_title_text);
            } else if (bean.getTypeOfConsultation().equals("2")) {
                tvTitle.setImageResource(R.mipmap.icon_title_audio);
            } else if (bean.getTypeOfConsultation().equals("3")) {
                tvTitle.setImageResource(R.mipmap.icon_title_video);
            }
            // A null or empty appointment hides the whole appointment row; otherwise the raw
            // string is shown in tvTime.
            if (StringUtils.isEmpty(bean.getAppointment())) {
                llOrderTime.setVisibility(View.GONE);
            } else {
                llOrderTime.setVisibility(View.VISIBLE);
                tvTime.setText(bean.getAppointment());
            }
            tvDesc.setText(bean.getDesc());
            tvCreateTime.setText(bean.getCreateTime());
            if (!StringUtils.isEmpty(bean.getStatus())) {
                // Status "1" labels tvOk for confirming the pending record.
                if (bean.getStatus().equals("1")) {
                    // A pending record shows cancel next to the main button in blue and keeps the
                    // complete button hidden.
                    tvState.setText("待接诊");
                    tvState.setTextColor(Color.parseColor("#31A5FA"));
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setText("确认");
                    tvComplete.setVisibility(View.GONE);
                } else if (bean.getStatus().equals("2")) {
                    // A confirmed record hides cancel and shows both the 去接诊 main button (action
                    // 2) and the complete button (action 3).
                    tvState.setText("已确认");
                    tvState.setTextColor(Color.parseColor("#31A5FA"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvComplete.setVisibility(View.VISIBLE);
                    tvOk.setText("去接诊");
                } else if (bean.getStatus().equals("4")) {
                    // A completed record hides all three action buttons and draws its status label
                    // in dark grey.
                    tvState.setText("已完成");
                    tvState.setTextColor(Color.parseColor("#2D324F"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.GONE);
                    tvComplete.setVisibility(View.GONE);
                } else if (bean.getStatus().equals("3")) {
                    // A cancelled record gets the same treatment as a completed one: every action
                    // button is hidden and the label is grey.
                    tvState.setText("已取消");
                    tvState.setTextColor(Color.parseColor("#2D324F"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.GONE);
                    tvComplete.setVisibility(View.GONE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
            }
        }
    }
}

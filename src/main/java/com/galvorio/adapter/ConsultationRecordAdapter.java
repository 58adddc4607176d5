/*
 * Shows a patient-side list of consultation records. Each card combines the first doctor and first
 * patient of a ConsultationRecordBean with a type icon, a description, an optional appointment
 * time and a status-dependent set of buttons. setList copies the given records into the adapter's
 * own list and addList appends a page; both rebind every row. Taps reach the listener as (adapter
 * position, action): 0 for the card, 1 for cancel, 2 for the main button and 3 for comment.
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

import androidx.annotation.NonNull;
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

public class ConsultationRecordAdapter extends RecyclerView.Adapter<ConsultationRecordAdapter.Holder> {
    /**
     * Never reassigned: setList clears this list and copies into it, so the adapter keeps no
     * reference to the caller's list.
     */
    private List<ConsultationRecordBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public ConsultationRecordAdapter(OnRecyclerMultipleClickListener listener, Context context) {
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

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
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
        LinearLayout llOrderTime;
        TextView tvCancel, tvOk, tvComment;

        Holder(View itemView) {
            super(itemView);
            sdvHead = itemView.findViewById(R.id.sdvHead);
            // The title icon id comes from the com.yk.shopping R class rather than the app's own
            // R.
            tvTitle = itemView.findViewById(com.yk.shopping.R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvState = itemView.findViewById(R.id.tvState);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvPeople = itemView.findViewById(R.id.tvPeople);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCreateTime = itemView.findViewById(R.id.tvCreateTime);
            llOrderTime = itemView.findViewById(R.id.llOrderTime);
            tvCancel = itemView.findViewById(R.id.tvCancel);
            tvOk = itemView.findViewById(R.id.tvOk);
            tvComment = itemView.findViewById(R.id.tvComment);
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
            tvComment.setOnClickListener(v -> {
                if (listener != null)
                    listener.onclick(getAdapterPosition(), 3);
            });
        }

        public void bind(ConsultationRecordBean bean) {
            // The avatar is looked up by doctor id, matching the doctor named on the card.
            sdvHead.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, bean.getDoctorId()));
            // Only element 0 of the doctor and patient lists is read. Each list needs at least one
            // entry, or get(0) throws.
            tvName.setText(bean.getDoctor().get(0).getName());
            tvType.setText(bean.getDoctor().get(0).getDeptName());
            // The patient line is name, gender and age separated by full-width spaces. Sex "0"
            // shows 男 and any other value shows 女, and the age is whatever TableUtils.getAge
            // returns for the birthday.
            tvPeople.setText(bean.getPatient().get(0).getName() + "　" + (bean.getPatient().get(0).getSex().equals("0") ? "男" : "女") + "　" + TableUtils.getAge(bean.getPatient().get(0).getBirthday()));
            // Type codes "1", "2" and "3" select the text, audio and video title icons
            // respectively.
            if (bean.getTypeOfConsultation().equals("1")) {
                tvTitle.setImageResource(R.mipmap.icon_title_text);
            } else if (bean.getTypeOfConsultation().equals("2")) {
                tvTitle.setImageResource(R.mipmap.icon_title_audio);
            } else if (bean.getTypeOfConsultation().equals("3")) {
                tvTitle.setImageResource(R.mipmap.icon_title_video);
            }
            tvDesc.setText(bean.getDesc());
            // StringUtils.isEmpty treats both null and "" as empty, and either value hides the
            // whole appointment row.
            if (StringUtils.isEmpty(bean.getAppointment())) {
                llOrderTime.setVisibility(View.GONE);
            } else {
                llOrderTime.setVisibility(View.VISIBLE);
                tvTime.setText(bean.getAppointment());
            }
            tvCreateTime.setText(bean.getCreateTime());
            // Reset on every bind because holders are reused; only a completed record without a
            // comment turns it back on below.
            tvComment.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(bean.getStatus())) {
                // A pending record shows cancel and a 去咨询 main button in blue. Status "2" keeps
                // the same main button and colour but hides cancel.
                if (bean.getStatus().equals("1")) {
                    tvState.setText("待接诊");
                    tvState.setTextColor(Color.parseColor("#31A5FA"));
                    tvCancel.setVisibility(View.VISIBLE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setText("去咨询");
                } else if (bean.getStatus().equals("2")) {
                    tvState.setText("已确认");
                    tvState.setTextColor(Color.parseColor("#31A5FA"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setText("去咨询");
                } else if (bean.getStatus().equals("4")) {
                    tvState.setText("已完成");
                    tvState.setTextColor(Color.parseColor("#2D324F"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setText("去查看");
                    if (!bean.getComment()){
                        tvComment.setVisibility(View.VISIBLE);
                    }
                } else if (bean.getStatus().equals("3")) {
                    tvState.setText("已取消");
                    tvState.setTextColor(Color.parseColor("#2D324F"));
                    tvCancel.setVisibility(View.GONE);
                    tvOk.setVisibility(View.GONE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
            }
        }
    }
}

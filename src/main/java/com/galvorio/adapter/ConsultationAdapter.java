/*
 * Shows a scrolling list of doctor cards, each filled from a DoctorListBean with avatar, name and
 * position, department, specialties, rating, patient count, response time and three consultation
 * prices. Callers replace the data with setDataList or append a page with setAllDataList, and both
 * redraw the whole list. Tapping a card opens DoctorDetailedActivity with the bean passed as JSON
 * and then reports action 0 to the click listener. Tapping the order button reports action 1, and
 * that button is visible only while the appointment-management flag is set.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.DoctorDetailedActivity;
import com.galvorio.bean.DoctorListBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConsultationAdapter extends RecyclerView.Adapter<ConsultationAdapter.ConsultationViewHolder> {
    /**
     * Receives (adapter position, action) pairs from the holders: 0 for a card tap, 1 for the
     * order button. It may be null; a card tap still opens the detail screen, but the order button
     * then does nothing.
     */
    private OnRecyclerMultipleClickListener listener;

    /**
     * Backing list read by onBindViewHolder and by the card click. setDataList swaps this
     * reference for the caller's list, so later appends through setAllDataList land in that
     * caller's list.
     */
    private List<DoctorListBean> dataList = new ArrayList<>();
    /**
     * Read only in bind, and the setter does not notify the adapter. A change therefore shows only
     * on cards bound after it.
     */
    private boolean appointmentManagement = false;
    private Context context;
    private Boolean isRecommend;

    public ConsultationAdapter(Context context, OnRecyclerMultipleClickListener listener, Boolean isRecommend) {
        this.listener = listener;
        this.context = context;
        this.isRecommend = isRecommend;
    }

    public List<DoctorListBean> getDataList() {
        return dataList;
    }

    /**
     * Empties the current list in place, then adopts the given list itself rather than a copy.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setDataList(List<DoctorListBean> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
        notifyDataSetChanged();

    }

    /**
     * Appends a further page to the current list in place and rebinds everything, rather than
     * notifying only the inserted range.
     */
    public void setAllDataList(List<DoctorListBean> list) {
        dataList.addAll(list);

        notifyDataSetChanged();


    }

    public void setAppointmentManagement(boolean appointmentManagement) {
        this.appointmentManagement = appointmentManagement;
    }

    @NonNull
    @Override
    public ConsultationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_consultation, parent, false);

        return new ConsultationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsultationViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // The null guard means that after setDataList(null) the list renders empty instead of
        // failing.
        return dataList == null ? 0 : dataList.size();
    }


    public class ConsultationViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvField;
        private TextView tvDetail;
        private TextView tvGood;
        private TextView tvNum, tvTextPrice, tvAudioPrice, tvVideoPrice;
        private SimpleDraweeView sdvPortrait;
        private TextView tvOrder;
        private TextView tvFast, tvOpen;


        public ConsultationViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvField = itemView.findViewById(R.id.tv_field);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            tvGood = itemView.findViewById(R.id.tv_good);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTextPrice = itemView.findViewById(R.id.tv_text_price);
            tvAudioPrice = itemView.findViewById(R.id.tv_audio_price);
            tvVideoPrice = itemView.findViewById(R.id.tv_video_price);
            sdvPortrait = itemView.findViewById(R.id.sdv_avatar);
            tvOrder = itemView.findViewById(R.id.tvOrder);
            tvFast = itemView.findViewById(R.id.tv_fast);
            tvOpen = itemView.findViewById(R.id.tv_open);
            itemView.setOnClickListener(v -> {
                // Serialises the bean at the tapped position with Gson, so the detail activity
                // receives it as a string extra under the key bean. The activity is started before
                // the listener is told.
                context.startActivity(new Intent(context, DoctorDetailedActivity.class).putExtra("bean", new Gson().toJson(dataList.get(getAdapterPosition()))));
                if (listener != null) listener.onclick(getAdapterPosition(), 0);
            });
            tvOrder.setOnClickListener(v -> {
                if (listener != null) listener.onclick(getAdapterPosition(), 1);
            });


        }

        public void bind(DoctorListBean bean) {

            sdvPortrait.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, bean.getUserId()));
            tvName.setText(bean.getName() + "　" + bean.getPositionId());
            tvField.setText(bean.getDeptId());
            tvDetail.setText("擅长：" + bean.getBeGoodAt());
            // The rating is shown as a percentage, so a value of 98 becomes "98%".
            tvGood.setText(bean.getFavorableRate() + "%");
            tvNum.setText("已接诊" + bean.getNumberOfPatients() + "人");
            tvFast.setText("平均" + bean.getResponseTime() + "内响应");
            // A prescription value of 0 hides tvOpen, and any other value shows it.
            if (bean.getPrescription() == 0) {
                tvOpen.setVisibility(View.GONE);
            } else
                tvOpen.setVisibility(View.VISIBLE);

            tvTextPrice.setText("图文￥" + bean.getImageText());
            tvAudioPrice.setText("音频￥" + bean.getAudio());
            tvVideoPrice.setText("视频￥" + bean.getVideo());
            // Both branches set visibility explicitly because a recycled holder keeps the previous
            // card's state.
            if (appointmentManagement) {
                tvOrder.setVisibility(View.VISIBLE);
            } else
                tvOrder.setVisibility(View.GONE);

        }
    }
}

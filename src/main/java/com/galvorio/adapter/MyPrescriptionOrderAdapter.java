/*
 * Lists PrescriptionListBean orders, each row showing order id, status, description, creation
 * time, amount and delivery address. bind turns the status string into a label and shows the tvOk
 * button only on rows whose status is "2". A row tap reports code 0 and a tvOk tap reports code 1
 * to the listener. The copy button copies the order id through OtherUtil without involving the
 * listener.
 */
package com.galvorio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.PrescriptionListBean;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的处方订单
 *
 */
public class MyPrescriptionOrderAdapter extends RecyclerView.Adapter<MyPrescriptionOrderAdapter.Holder> {
    /**
     * Starts as an empty ArrayList; setList swaps in the caller's list object itself, so after
     * that addList appends to the caller's list.
     */
    private List<PrescriptionListBean> list = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public MyPrescriptionOrderAdapter(OnRecyclerMultipleClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * When a different list is passed, the previous one is emptied first, so anyone still holding
     * it sees it empty; passing the same list back keeps its contents and only refreshes.
     */
    public void setList(List<PrescriptionListBean> list) {
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<PrescriptionListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws from, which after setList is the caller's own list.
     */
    public List<PrescriptionListBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_prescription_order, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvOrder;
        TextView tvCopy;
        TextView tvState;
        TextView tvDesc;
        TextView tvCreateTime;
        TextView tvMoney;
        TextView tvAddressName;
        TextView tvAddress;
        TextView tvOk;

        Holder(View view) {
            super(view);
            tvOrder = view.findViewById(R.id.tvOrder);
            tvCopy = view.findViewById(R.id.tvCopy);
            tvState = view.findViewById(R.id.tvState);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvCreateTime = view.findViewById(R.id.tvCreateTime);
            tvMoney = view.findViewById(R.id.tvMoney);
            tvAddressName = view.findViewById(R.id.tvAddressName);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvOk = view.findViewById(R.id.tvOk);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(getAdapterPosition(), 0);
                    }
                }
            });
            // The tvOk button reports code 1, so the host can handle it apart from the row tap
            // with code 0.
            tvOk.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        private void bind(PrescriptionListBean bean) {
            tvOrder.setText(bean.getOrderId());
            // The copy listener is set in bind rather than in the constructor, so a recycled
            // holder copies the id of the order it currently shows.
            tvCopy.setOnClickListener(view -> {
                OtherUtil.copy(context, bean.getOrderId());
            });
            // Starts empty, so a status outside "1" to "4", or null, shows no label.
            String state = "";
            // Hidden first and shown again only for status "2", so a recycled row that last showed
            // a "2" order does not keep the button for another status.
            tvOk.setVisibility(View.GONE);
            if ("1".equals(bean.getStatus())) {
                state = "待审核";
            } else if ("2".equals(bean.getStatus())) {
                state = "待支付";
                tvOk.setVisibility(View.VISIBLE);
            } else if ("3".equals(bean.getStatus())) {
                state = "已完成";
            } else if ("4".equals(bean.getStatus())) {
                state = "已取消";
            }
            tvState.setText(state);
            tvDesc.setText(bean.getDesc());
            tvCreateTime.setText(bean.getCreateTime());
            // An empty or null amount shows "￥0"; otherwise the sign is put in front, e.g. "12.50"
            // becomes "￥12.50".
            tvMoney.setText(StringUtils.isEmpty(bean.getMoney()) ? "￥0" : "￥" + bean.getMoney());
            if (bean.getAddress() != null) {
                // With an empty name the line stays blank and the phone is not shown; otherwise
                // the name is followed directly by the phone passed through OtherUtil.phoneHide.
                tvAddressName.setText(StringUtils.isEmpty(bean.getAddress().getName()) ? "" : bean.getAddress().getName() + OtherUtil.phoneHide(bean.getAddress().getTel()));
                // City and address detail are joined with no separator between them.
                tvAddress.setText(bean.getAddress().getCity() + bean.getAddress().getAddressDetail());
            } else {
                // Both fields are cleared, so a recycled row does not keep the address of an order
                // it showed before.
                tvAddressName.setText("");
                tvAddress.setText("");
            }
        }
    }
}

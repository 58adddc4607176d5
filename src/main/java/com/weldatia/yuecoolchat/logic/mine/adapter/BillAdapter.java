/*
 * Shows bill records in a RecyclerView, one item_bill row per record, with the counterpart's
 * avatar, the time, a signed amount and a label built from the pay type and the counterpart
 * nickname. setData swaps in a whole new list and redraws every row. A tap on any row goes to the
 * listener with the row's current adapter position and a fixed second argument of 0.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.bean.BillBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Starts as an empty list so getItemCount is 0 before setData is called. setData keeps the
     * caller's list object itself, so later changes to that list appear only after a notify call.
     */
    private List<BillBean.ConsumeRecordSimpleVoListBean> mData = new ArrayList<>();

    public BillAdapter(OnRecyclerMultipleClickListener listener,Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setData(List<BillBean.ConsumeRecordSimpleVoListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<BillBean.ConsumeRecordSimpleVoListBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vg = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill, parent, false);
        return new Holder(vg);
    }

    //数据填充
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView head;
        TextView name;
        TextView time;
        TextView num;

        Holder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            num = itemView.findViewById(R.id.num);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows any moves made since binding.
                    listener.onclick(getAdapterPosition(),0);
                }
            });
        }

        public void bind(BillBean.ConsumeRecordSimpleVoListBean data) {

            // The default label is the incoming form: the pay type name, then "来自-", then the
            // nickname. A changeType of 2 switches it to the outgoing "给-" form and to a minus
            // sign.
            String name1 = OtherUtil.getPayType(data.getType())+"来自-"+data.getToNickName();
            head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context,data.getUserId()+""));
            time.setText(data.getTime());
            String flag = "+";
            if (data.getChangeType() == 2) {
                flag = "- ";
                name1 = OtherUtil.getPayType(data.getType())+"给-"+data.getToNickName();
            }

            // Type 3 shows only the pay type name, and so does an empty nickname; either rule
            // overrides both forms above. For example, type 3 with nickname "Ann" shows just the
            // pay type name.
            String name2 = ((data.getType() == 3)?OtherUtil.getPayType(data.getType()):name1);
            String name3 = (StringUtils.isEmpty(data.getToNickName())?OtherUtil.getPayType(data.getType()):name2);

            // The money value goes through its string form and is parsed as a double, so a value
            // that does not parse throws NumberFormatException. It is shown with two decimals: 5
            // with changeType 2 becomes "- 5.00", and any other changeType gives "+5.00".
            num.setText(flag + String.format("%.2f",Double.parseDouble(data.getMoney()+"")));
            name.setText(name3);
        }

    }

}

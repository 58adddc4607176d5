/*
 * Shows a list of wallet transaction records in a RecyclerView. setData swaps in the list and
 * redraws, onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills that
 * row from the record at its position. A tap on a row goes to the listener given to the
 * constructor, with the row position and action code 0. The adapter keeps the caller's list rather
 * than a copy of it.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.bean.WalletDetailedBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailedAdapter extends RecyclerView.Adapter<WalletDetailedAdapter.Holder> {
    /**
     * Starts empty, so getItemCount returns 0 until setData is first called.
     */
    private List<WalletDetailedBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;

    public WalletDetailedAdapter(OnRecyclerMultipleClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<WalletDetailedBean> mData) {
        // The list must not be null, since getItemCount calls size() on it. The caller's own list
        // is kept, so later edits to it appear only after another notify call.
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_datailed,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView content;
        TextView balance;
        TextView time;
        TextView money;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            balance = itemView.findViewById(R.id.balance);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            itemView.setOnClickListener(v -> {
                if (getAdapter().listener != null) {
                    // The position is read when the tap happens, not at bind time, so it stays
                    // right after rows move. It can be RecyclerView.NO_POSITION (-1) if the row is
                    // no longer bound, and the listener receives it as is.
                    getAdapter().listener.onclick(getAdapterPosition(), 0);
                }
            });
        }

        public void bind(WalletDetailedBean bean) {
            content.setText(OtherUtil.getPayType(bean.getType()));//内容
            balance.setText("余额:" + bean.getCurrentBalance()); //余额
            time.setText(bean.getTime());//时间
            // changeType 2 gives a minus sign followed by a space, and any other value gives a
            // plus with no space. Money 10 therefore shows as "- 10" or "+10".
            String icon = bean.getChangeType() == 2 ? "- " : "+";
            money.setText(icon + bean.getMoney());//金额
        }

        private WalletDetailedAdapter getAdapter() {
            return WalletDetailedAdapter.this;
        }
    }
}

/*
 * Lists the user's withdrawal accounts in a RecyclerView, one row per BankCardBean. Rows report
 * two actions to the constructor's listener, each with the row's current adapter position: code 0
 * for a tap on the row and code 1 for a tap on the unbind view. bind shows the bank name and
 * account number. For account types 1, 2 and 4 it then puts a fixed label in place of the name and
 * hides the type view.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.bean.BankCardBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalAccountAdapter extends RecyclerView.Adapter<WithdrawalAccountAdapter.Holder> {
    private List<BankCardBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;

    public WithdrawalAccountAdapter(OnRecyclerMultipleClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<BankCardBean> mData) {
        // Keeps the caller's list as given, so it must not be null; getItemCount calls size() on
        // it.
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_account,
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
        ImageView iconHead;
        TextView iconName;
        TextView iconType;
        TextView iconRelieve;
        TextView iconAccount;

        Holder(View itemView) {
            super(itemView);
            iconHead = itemView.findViewById(R.id.iconHead);
            iconName = itemView.findViewById(R.id.iconName);
            iconType = itemView.findViewById(R.id.iconType);
            iconRelieve = itemView.findViewById(R.id.iconRelieve);
            iconAccount = itemView.findViewById(R.id.iconAccount);
            //条目
            itemView.setOnClickListener(v -> {
                if (getAdapter().listener != null) {
                    getAdapter().listener.onclick(getAdapterPosition(), 0);
                }
            });
            //解除绑定
            iconRelieve.setOnClickListener(v -> {
                if (getAdapter().listener != null) {
                    // A tap on iconRelieve is handled by that child view. It does not also fire
                    // the row's code 0 listener.
                    getAdapter().listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        public void bind(BankCardBean bean) {
            iconName.setText(bean.getBanktype());//银行名称
            iconAccount.setText(bean.getBankaccount());//银行卡号
            // Visibility is reset first because holders are reused. Without this, a card row drawn
            // in a holder last bound to a type 1, 2 or 4 account would keep the type view hidden.
            iconType.setVisibility(View.VISIBLE);
            if (bean.getType() == 1) {//支付宝
                iconName.setText("支付宝");
                iconType.setVisibility(View.GONE);
            }
            // The three checks are independent of each other. Any type outside 1, 2 and 4, such as
            // 3, keeps the bank name from getBanktype and the visible type view.
            if (bean.getType() == 2) {
                iconName.setText("微信");
                iconType.setVisibility(View.GONE);
            }
            if (bean.getType() == 4) {
                iconName.setText("平台");
                iconType.setVisibility(View.GONE);
            }
        }

        private WithdrawalAccountAdapter getAdapter() {
            return WithdrawalAccountAdapter.this;
        }
    }
}

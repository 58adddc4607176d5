/*
 * Lists saved addresses, marking the selected entry with a check view and the default entry with
 * an icon. setList replaces the list reference and addList appends to it, and both redraw the
 * whole list. A row tap reports action 0 to the listener and the edit icon reports action 1, both
 * with the adapter position.
 */
package com.galvorio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorio.bean.AddressListBean;
import com.guoxuerongmei.app.R;
import com.yk.shopping.utils.Util;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

public class ConsultationAddressAdapter extends RecyclerView.Adapter<ConsultationAddressAdapter.Holder> {
    /**
     * Starts as null. getItemCount treats null as empty, but addList requires setList to have
     * supplied a list first.
     */
    private List<AddressListBean> list;
    private OnRecyclerMultipleClickListener listener;

    public ConsultationAddressAdapter(OnRecyclerMultipleClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<AddressListBean> list) {
        // Stores the caller's list itself, so later appends through addList also change that
        // caller's list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<AddressListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<AddressListBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView check, tvAddress, name;
        ImageView edit, ivType;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            ivType = itemView.findViewById(R.id.ivType);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            name = itemView.findViewById(R.id.name);
            edit = itemView.findViewById(R.id.edit);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onclick(getAdapterPosition(), 0);
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onclick(getAdapterPosition(), 1);
                }
            });
        }

        private void bind(AddressListBean bean) {
            // Visibility is set in both branches because holders are reused across rows.
            if (bean.isCheck()) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            if (bean.isDefault()) {
                ivType.setVisibility(View.VISIBLE);
                // While the default icon is visible, the address text is prefixed with two
                // full-width spaces; non-default addresses start without them.
                tvAddress.setText("　　" + bean.getCity() + bean.getAddressDetail());
            } else {
                ivType.setVisibility(View.GONE);
                tvAddress.setText(bean.getCity() + bean.getAddressDetail());

            }

            // Name and phone are separated by three full-width spaces, and the phone number goes
            // through Util.interceptPhone before it is displayed.
            name.setText(bean.getName() + "　　　" + Util.interceptPhone(bean.getTel()));
        }
    }
}

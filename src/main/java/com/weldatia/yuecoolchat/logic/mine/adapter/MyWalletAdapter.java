/*
 * Shows MyWalletStarEntity values as selectable tiles, each labelled with the entity's number.
 * bind styles a tile from its isClick flag, so selection changes by editing the entities and
 * notifying the adapter.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.bean.MyWalletStarEntity;

import java.util.ArrayList;
import java.util.List;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.Holder> {
    private List<MyWalletStarEntity> mData = new ArrayList<>();

    /**
     * Kept by reference, not copied; a full refresh rebinds every tile.
     */
    public void setData(List<MyWalletStarEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter renders, so flags changed on its elements show after a
     * notify call.
     */
    public List<MyWalletStarEntity> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout layout;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            layout = view.findViewById(R.id.layout);
        }

        public void bind(MyWalletStarEntity data) {
            name.setText(data.getNumber());
            // Both branches set background and text colour, so a recycled tile never keeps the
            // previous item's style. Selected tiles get the bg_4c94ff_6dp drawable with white
            // text; others get bg_f5f5f5_6dp with dark text.
            if (data.isClick()) {
                layout.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_4c94ff_6dp));
                name.setTextColor(Color.parseColor("#ffffff"));
            } else {
                layout.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_f5f5f5_6dp));
                name.setTextColor(Color.parseColor("#222222"));
            }
        }
    }
}

package com.evnora.camera.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of a {@link com.evnora.base.BaseRecAdapter}.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * RecyclerView view holder for a sticker cell: it looks up the iv_sticker ImageView once at
 * creation, and bind only swaps the drawable shown in it.
 */
package com.selsatec.android.widget.imageedit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.guoxuerongmei.app.R;

class StickerHolde extends RecyclerView.ViewHolder {

    ImageView iv_sticker;

    public StickerHolde(@NonNull View itemView) {
        super(itemView);

        iv_sticker = itemView.findViewById(R.id.iv_sticker);
    }

    void bind(Drawable drawable) {
        iv_sticker.setImageDrawable(drawable);
    }
}

/*
 * Binds one page of face strings to ImageView cells and turns taps into calls on an
 * OnFaceClickListener. One click listener, built in the constructor, is shared by every holder.
 * setData stores each face string as the cell's tag, and the listener reads that tag back on tap.
 * The string "<" marks the delete cell, an empty string marks a blank padding cell, and any other
 * string is resolved to a drawable through EmojiInputFilter.
 */
package com.evnora.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.guoxuerongmei.app.R;
import com.evnora.utils.OnFaceClickListener;

import java.util.List;

public class CommentFaceAdapter extends RecyclerView.Adapter<CommentFaceAdapter.Vh> {
    private View.OnClickListener mOnClickListener;
    private List<String> mList;
    private LayoutInflater mInflater;

    public CommentFaceAdapter(List<String> list, LayoutInflater inflater, final OnFaceClickListener onFaceClickListener) {
        mList = list;
        mInflater = inflater;
        // This listener is attached to every cell, so it works only from the tapped view: the tag
        // carries the face string and the view id carries its drawable resource.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell with no tag yet, or a null listener, ends the tap here.
                if (v.getTag() == null || onFaceClickListener == null) {
                    return;
                }
                String face = (String) (v.getTag());
                if (TextUtils.isEmpty(face)) {
                    return;
                }
                if ("<".equals(face)) {
                    onFaceClickListener.onFaceDeleteClick();
                } else {
                    onFaceClickListener.onFaceClick(face, v.getId());
                }
            }
        };
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        Vh vh = new Vh(mInflater.inflate(R.layout.item_list_face, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class Vh extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public Vh(View itemView) {
            super(itemView);
            // The inflated layout's root is cast directly, so item_list_face must be an ImageView.
            mImageView = (ImageView) itemView;
            mImageView.setOnClickListener(mOnClickListener);
        }

        void setData(String face) {
            mImageView.setTag(face);
            // Padding cells get an empty tag and are made unclickable, and the listener's isEmpty
            // check also drops them.
            if (TextUtils.isEmpty(face)) {
                mImageView.setClickable(false);
            } else if ("<".equals(face)) {
                mImageView.setImageResource(R.mipmap.icon_face_delete);
            } else if (!TextUtils.isEmpty(face)) {
                int resid = EmojiInputFilter.getFaceImageRes(face);
                // The view id is set to the face's drawable resource id, and onFaceClick receives
                // that id as its second argument.
                mImageView.setId(resid);
                mImageView.setImageResource(resid);
            }
        }
    }
}

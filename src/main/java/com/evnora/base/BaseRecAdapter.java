package com.evnora.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnora.camera.utils.BaseRecViewHolder;

import java.util.List;

/**
 * A list over the caller's own list (changes to it show after a notify): subclasses make a row with
 * onCreateHolder() (getViewByRes inflates its layout) and fill it in onHolder.
 */
public abstract class BaseRecAdapter<T, VH extends BaseRecViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mList;
    private ViewGroup mParent;

    public BaseRecAdapter(List<T> list) {
        mList = list;
    }

    public abstract void onHolder(VH holder, T bean, int position);

    public abstract VH onCreateHolder();

    /**
     * Inflates a row layout for the list being filled.
     */
    public View getViewByRes(int res) {
        return LayoutInflater.from(mParent.getContext()).inflate(res, mParent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mParent = parent;
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}

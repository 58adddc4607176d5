package com.weldatia.yuecoolchat.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.base.callback.OnItemChildClickListener;
import com.weldatia.yuecoolchat.base.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses bind mList's items and report taps to
 * mOnItemClickListener.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> mOnItemClickListener;
    /** Told which child view of a row was tapped. */
    protected OnItemChildClickListener<T> mOnChildClickListner;
    /** The list this adapter is attached to, null before. */
    protected RecyclerView mRecyclerView;

    public BaseRecycleViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecycleViewAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list != null ? list : new ArrayList<T>();
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnChildClickListener(OnItemChildClickListener<T> listener) {
        mOnChildClickListner = listener;
    }

    /** Shows data instead of the current items. */
    public void refreshData(List<T> data) {
        if (data == mList) {
            notifyDataSetChanged();
            return;
        }
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Shows this list itself (the adapter then works on it). */
    public void setList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** Appends data after the current items. */
    public void insertList(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}

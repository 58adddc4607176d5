/*
 * Shows a two-level catalogue: each CatalogueBean is a heading row, and when it is expanded its
 * Contents follow as child rows. getItemCount rebuilds the flat objects list from provinces on
 * every call and passes it to the OnUIChangeListener. getItemViewType and onBindViewHolder then
 * index into that list by position. Tapping a heading flips its expand flag and refreshes all
 * rows, and that refresh makes the next getItemCount rebuild the list. Tapping a child reports the
 * view, position and Contents item to the OnItemViewClickListener.
 */
package com.normerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.guoxuerongmei.app.R;
import com.normerix.bean.CatalogueBean;
import com.normerix.bean.ChildItem;
import com.normerix.bean.ParentItem;
import com.normerix.inter.OnItemViewClickListener;
import com.normerix.inter.OnUIChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:
 * 可展开列表
 */
public class ExpandableAdapterView extends RecyclerView.Adapter {
    /**
     * A flattened copy of provinces that is only current as of the last getItemCount call.
     * getObjects hands out this same list.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * The layout resource ids double as the view-type values, so onCreateViewHolder can inflate
     * directly from viewType.
     */
    private static final int VIEW_PARENT = R.layout.item_catalogue_one;
    private static final int VIEW_CHILD = R.layout.item_catalogue_two;
    /**
     * Kept by reference, so changes to the caller's list show on the next refresh.
     */
    private List<CatalogueBean> provinces;
    private OnUIChangeListener onUIChangeListener;
    private OnItemViewClickListener onItemViewClickListener;



    public ExpandableAdapterView(List<CatalogueBean> provinces) {
        this.provinces = provinces;
    }

    public void setOnUIChangeListener(OnUIChangeListener onUIChangeListener) {
        this.onUIChangeListener = onUIChangeListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // viewType is whatever getItemViewType returned, compared against both layout ids.
        if (viewType == VIEW_PARENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(VIEW_PARENT, parent, false);
            holder = new ParentHolder(view);
        } else if(viewType == VIEW_CHILD){
            view = LayoutInflater.from(parent.getContext()).inflate(VIEW_CHILD, parent, false);
            holder = new ChildHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ParentHolder) {
            final ParentHolder parentHolder = (ParentHolder) holder;
            final CatalogueBean parentItem = (CatalogueBean) objects.get(position);
            parentHolder.textView.setText(parentItem.getName());
            // The toggle calls notifyDataSetChanged, so every row is rebound and the position
            // captured here stays in step with the rebuilt objects list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CatalogueBean) objects.get(position)).setExpand(!((CatalogueBean) objects.get(position)).isExpand());
                    notifyDataSetChanged();
                }
            });
        } else if(holder instanceof ChildHolder){
            final ChildHolder childHolder= (ChildHolder) holder;
            final CatalogueBean.Contents city = (CatalogueBean.Contents) objects.get(position);
            childHolder.textView.setText(city.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemViewClickListener != null) {
                        // Reports the bound position and the Contents item captured at bind time.
                        onItemViewClickListener.setOnViewClickListener(holder.itemView, position,city);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        int parentCount = provinces.size();
        // Cleared and refilled on each call, so objects follows the current expand flags whenever
        // RecyclerView asks for the count.
        objects.clear();
        //获取所有数据的列表
        int count = parentCount;
        // Example: three beans with only the second expanded and holding 4 contents give count 3 +
        // 4 = 7 and objects [b0, b1, c0, c1, c2, c3, b2].
        for (int i = 0; i < provinces.size(); i++) {
            objects.add(provinces.get(i));
            if (provinces.get(i).isExpand()) {
                count = count + provinces.get(i).getContents().size();
                objects.addAll(provinces.get(i).getContents());
            }
        }
        if(onUIChangeListener != null) {
            // The listener receives the live list rather than a copy.
            onUIChangeListener.getItems(objects);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by instanceof checks against ParentItem and ChildItem, and anything
        // else yields 0.
        if (objects.get(position) instanceof ParentItem) {
            return VIEW_PARENT;
        } else if(objects.get(position) instanceof ChildItem){
            return VIEW_CHILD;
        }
        return 0;
    }

    public List<Object> getObjects() {
        return objects;
    }

    class ParentHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ParentHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView tvType;
        public ChildHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
            tvType = itemView.findViewById(R.id.tvType);
        }
    }
}

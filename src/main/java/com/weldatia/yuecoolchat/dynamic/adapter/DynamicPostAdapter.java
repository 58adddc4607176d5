/*
 * Backs a grid of attachments for a post being composed, where each DynamicPostBean is drawn as an
 * add tile (type -1), an image (1), a video thumbnail with a tag (2) or an image with no delete
 * button (3). The tile size is worked out once in the constructor, and every inflated cell is
 * fixed to that square. getView stores each row's position on its delete button. The shared click
 * listener reads it back and hands it to delete, which edits the list and redraws it. setList
 * swaps in a whole new list and redraws it.
 */
package com.weldatia.yuecoolchat.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicPostBean;
import com.weldatia.yuecoolchat.dynamic.utils.ScreenUtils;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.List;

/**
 * 动态提交的适配器
 */
public class DynamicPostAdapter extends BaseAdapter {

    /**
     * Callback for when deleting empties the grid of attachments.
     */
    public interface ActionListenter{
        void onDelecteComplete();
    }

    private List<DynamicPostBean> urlList;
    private Context mContext;
    private LayoutInflater inflater;
    private int mItemW;
    private ActionListenter actionListenter;

    /**
     * The context must be an Activity, because it is cast to one to measure the screen; any other
     * Context throws ClassCastException here.
     */
    public DynamicPostAdapter(List<DynamicPostBean> urlList, Context mContext) {
        this.urlList = urlList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        // The screen width minus ScreenUtils.dp2px(mContext, 42), split into three equal tiles.
        // For example, 1080 minus 126 is 954, which gives tiles 318 pixels wide.
        mItemW = (ScreenUtils.getScreenWidth((Activity) mContext) - ScreenUtils.dp2px(mContext,42)) / 3;
    }

    public void setActionListenter(ActionListenter actionListenter) {
        this.actionListenter = actionListenter;
    }

    public void setList(List<DynamicPostBean> urlList){
        this.urlList = urlList;
        notifyDataSetChanged();
    }

    /**
     * One listener is shared by all delete buttons; the position comes from the button's tag,
     * which getView sets on every bind.
     */
    private View.OnClickListener onClickListener = v -> delete((Integer) v.getTag());

    /**
     * Removes the entry, then fixes up the trailing add tile. If nothing is left, it notifies the
     * listener and adds a fresh tile. If only the tile is left, it notifies without adding. If two
     * or more entries remain and the last is not the tile, it appends one. For example, nine
     * images with no tile become eight images plus a tile. A single remaining image gets no tile
     * appended.
     */
    private void delete(int position) {
        urlList.remove(position);
        if (urlList.size() == 0) {
            if(actionListenter != null){
                actionListenter.onDelecteComplete();
            }
            urlList.add(new DynamicPostBean(-1));
        } else if(urlList.size() == 1) {
            if(urlList.get(0).getType() == -1){
                if(actionListenter != null){
                    actionListenter.onDelecteComplete();
                }
            }
        } else {
            if(urlList.get(urlList.size() - 1).getType() != -1){
                urlList.add(new DynamicPostBean(-1));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Inflates and sizes a cell only when there is no view to recycle; recycled cells keep the
        // square size and the listener they got here.
        if (null == convertView) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_dynamic_post, parent, false);
            holder.iv = view.findViewById(R.id.imageView);
            holder.add_iv = view.findViewById(R.id.add_imageView);
            holder.video_tag = view.findViewById(R.id.video_tag);
            holder.btn_delete = view.findViewById(R.id.btn_delete);
            // Because the cell was inflated with the parent and attachToRoot false, it already has
            // layout params to resize.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = mItemW;
            layoutParams.height = mItemW;
            holder.btn_delete.setOnClickListener(onClickListener);
            view.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // recycled views must point the delete button at the current position
        holder.btn_delete.setTag(position);

        DynamicPostBean bean = urlList.get(position);

        // Each type sets the visibility of all four views. A type outside -1, 1, 2 and 3 changes
        // nothing, so it keeps whatever the recycled view last showed.
        if(bean.getType() == -1){
            holder.add_iv.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            holder.video_tag.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        } else if (bean.getType() == 1) {
            holder.add_iv.setVisibility(View.GONE);
            holder.video_tag.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.VISIBLE);
            GlideUtil.displayRound(mContext, bean.getUrl(), holder.iv,
                    5, true);
        } else if (bean.getType() == 2) {
            holder.add_iv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.video_tag.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.VISIBLE);
            GlideUtil.displayRound(mContext, bean.getUrl(), holder.iv,
                    5, true);
        } else if (bean.getType() == 3) {
            // Type 3 shows the image without a delete button, so this adapter gives no way to
            // remove it.
            holder.add_iv.setVisibility(View.GONE);
            holder.video_tag.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.GONE);
            GlideUtil.displayRound(mContext, bean.getUrl(), holder.iv,
                    5, true);
        }

        return view;
    }

    /**
     * Caches the four child views found at inflation so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView iv, add_iv;
        ImageView video_tag;
        View btn_delete;
    }

}

/*
 * Lists CommentBean reviews, each showing an avatar, name, time, text, a grid of pictures and up
 * to five star icons. setList and addList load the internal list and refresh all rows.
 * onBindViewHolder passes each bean to Holder.bind, which fills the views. Picture paths are split
 * out of commentPic by OtherUtil, each one is wrapped in a DynamicPostBean built with 3 and the
 * path, and the result is shown through a new DynamicPostAdapter on the row's MyGridView. A tapped
 * row is reported to the listener with its position and code 0.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.bean.CommentBean;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicPostAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicPostBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CurriculumEvaluateAdapter extends RecyclerView.Adapter<CurriculumEvaluateAdapter.Holder> {
    /**
     * The adapter owns this list. setList and addList copy elements in, and getmData returns this
     * same instance.
     */
    private List<CommentBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    public CurriculumEvaluateAdapter(OnRecyclerMultipleClickListener l, Context context) {
        this.listener = l;
        this.context = context;
    }

    /**
     * Clears before copying, so a null argument leaves the list empty and then throws from addAll.
     */
    public void setList(List<CommentBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<CommentBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<CommentBean> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_curriculum_evaluate, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        holder.bind(mData.get(i));
    }

    @Override
    public int getItemCount() {
        // mData is never reassigned, so the null branch does not occur.
        return mData == null ? 0 : mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvHead;
        TextView tvName;
        MyGridView myGridView;
        TextView tvTime;
        TextView tvContent;
        /**
         * These are the five star icons. ivList holds them in order, so index i stands for star i
         * + 1.
         */
        ImageView iv1, iv2, iv3, iv4, iv5;
        /**
         * Replaced with a new list on every bind.
         */
        ArrayList<DynamicPostBean> imagePathsList = new ArrayList<DynamicPostBean>();
        /**
         * Filled inside bind and then indexed 0 to 4 to switch the stars on and off.
         */
        List<ImageView> ivList = new ArrayList<>();
        /**
         * Rebuilt on each bind together with the picture list, so a recycled row shows only the
         * current comment's pictures.
         */
        DynamicPostAdapter adapter;

        Holder(@NonNull View v) {
            super(v);
            sdvHead = v.findViewById(R.id.sdvHead);
            tvName = v.findViewById(R.id.tvName);
            myGridView = v.findViewById(R.id.myGridView);
            tvTime = v.findViewById(R.id.tvTime);
            tvContent = v.findViewById(R.id.tvContent);
            iv1 = v.findViewById(R.id.iv1);
            iv2 = v.findViewById(R.id.iv2);
            iv3 = v.findViewById(R.id.iv3);
            iv4 = v.findViewById(R.id.iv4);
            iv5 = v.findViewById(R.id.iv5);
            v.setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read when the click happens and can be -1 while a layout is
                    // pending.
                    listener.onclick(getAdapterPosition(), 0);
                }
            });
        }

        public void bind(CommentBean bean) {


            //头像
            sdvHead.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, bean.getUserId()));
            //用户昵称
            tvName.setText(bean.getUserName());
            tvTime.setText(bean.getCreateTime());
            tvContent.setText(bean.getComment());

            // A null or empty commentPic gives the grid a new, empty DynamicPostAdapter. Otherwise
            // the pictures are parsed into a new list and the grid gets a new DynamicPostAdapter.
            if (!StringUtils.isEmpty(bean.getCommentPic())) {

                // Each path in the returned list becomes one cell in the grid.
                List<String> stringList = OtherUtil.strListToString(bean.getCommentPic());

                imagePathsList = new ArrayList<DynamicPostBean>();
                for (String s : stringList) {

                    imagePathsList.add(new DynamicPostBean(3, s));
                }
                adapter = new DynamicPostAdapter(imagePathsList, context);
                myGridView.setAdapter(adapter);

            } else {
                imagePathsList = new ArrayList<DynamicPostBean>();
                adapter = new DynamicPostAdapter(imagePathsList, context);
                myGridView.setAdapter(adapter);
            }
            ivList.add(iv1);
            ivList.add(iv2);
            ivList.add(iv3);
            ivList.add(iv4);
            ivList.add(iv5);
            //设置星级
            for (int i = 0; i < 5; i++) {
                ivList.get(i).setVisibility(View.GONE);
            }
            // Example: praiseRate 3 shows iv1 to iv3. praiseRate 7 shows all five and stops at i =
            // 5. Zero or a negative value leaves all stars hidden.
            for (int i = 0; i < bean.getPraiseRate(); i++) {
                if (i < 5) {
                    ivList.get(i).setVisibility(View.VISIBLE);
                } else {
                    break;
                }
            }


        }
    }
}

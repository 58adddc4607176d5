/*
 * Lists blocked users from the BlackBean items kept in BaseRecycleViewAdapter's mList, showing a
 * rounded avatar and the nickname on each row. All rows share one click listener. It reads the row
 * position from the view tag and passes the bean and that position to mOnItemClickListener.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.BlackBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

public class BlackListAdapter extends BaseRecycleViewAdapter<BlackBean,BlackListAdapter.Vh> {

    class Vh extends RecyclerView.ViewHolder{

        ImageView iv_avatar;
        TextView tv_name;

        public Vh(@NonNull View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(onClickListener);
        }

        void setData(BlackBean bean,int position){
            // The tag is set again on every bind so the shared listener gets this row's position
            // after the view has been recycled.
            itemView.setTag(position);
            GlideUtil.displayRound(mContext,AvatarHelper.getUserAvatarDownloadURL(context,bean.getUserUid()),iv_avatar,4,true);
            tv_name.setText(bean.getNickname());
        }
    }

    private View.OnClickListener onClickListener;

    private Context context;

    public BlackListAdapter(Context context){
        super(context);
        this.context = context;
        // The listener is built in the constructor, before onCreateViewHolder makes any Vh,
        // because each Vh constructor attaches this field. The tag it reads must be a valid index
        // into mList.
        onClickListener = v -> {
            int pos = (int)v.getTag();
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(mList.get(pos),pos);
        };
    }

    @androidx.annotation.NonNull
    @Override
    public Vh onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_balck_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull Vh holder, int position) {
        holder.setData(mList.get(position),position);
    }
}

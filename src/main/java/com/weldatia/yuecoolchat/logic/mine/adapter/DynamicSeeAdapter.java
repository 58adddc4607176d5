/*
 * Shows the users chosen for a dynamic's visibility list, where entries with uid "-1" and "-2" act
 * as action tiles instead of users. Tapping the "-1" tile opens SelectContactsActivity with the
 * dynamicType given to the constructor. Tapping the "-2" tile turns on delete mode, drops the last
 * two entries and shows delete buttons. A delete button reports its user to mOnItemClickListener
 * and removes it. Both listeners find their row through position tags set during bind.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.logic.mine.SelectContactsActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.DynamicUserBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

public class DynamicSeeAdapter extends BaseRecycleViewAdapter<DynamicUserBean,DynamicSeeAdapter.Vh> {

    /**
     * When true, every row shows its delete button, whatever the row holds.
     */
    private boolean mDel;

    class Vh extends RecyclerView.ViewHolder{

        ImageView iv_avatar;
        TextView tv_name;
        View btn_del;

        public Vh(@NonNull View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            btn_del = itemView.findViewById(R.id.btn_del);
            btn_del.setOnClickListener(onClickListener2);
            itemView.setOnClickListener(onClickListener);
        }

        void setData(DynamicUserBean bean, int position){
            itemView.setTag(position);
            btn_del.setTag(position);
            // Action tiles get a fixed image and an empty name, so text from a recycled row does
            // not stay visible.
            if(bean.getUserUid().equals("-1")){
                iv_avatar.setImageResource(R.mipmap.dynamic_see_add);
                tv_name.setText("");
            }else if(bean.getUserUid().equals("-2")){
                iv_avatar.setImageResource(R.mipmap.dynamic_see_del);
                tv_name.setText("");
            }else{
                GlideUtil.displayRound(mContext,AvatarHelper.getUserAvatarDownloadURL(mContext,bean.getUserUid()),iv_avatar,6,R.drawable.default_avatar_for_chattingui_40_3x);
                tv_name.setText(bean.getNickname());
            }
            if(mDel){
                btn_del.setVisibility(View.VISIBLE);
            }else{
                btn_del.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the flag changes here. Rows pick it up at their next bind, so the caller has to notify
     * the adapter.
     */
    public void setmDel(boolean mDel) {
        this.mDel = mDel;
    }

    private View.OnClickListener onClickListener;
    private View.OnClickListener onClickListener2;

    private AsyncBitmapLoader asyncLoader = null;

    /**
     * dynamicType is captured by the click lambda and passed on as the "dynamicType" extra.
     */
    public DynamicSeeAdapter(Context context,int dynamicType){
        super(context);
        asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");

        onClickListener = v -> {
            int pos = (int)v.getTag();

            //超出数组下标，直接return
            if(pos >= mList.size()){
                return;
            } else if(mList.get(pos).getUserUid().equals("-1")){
                mContext.startActivity(new Intent(mContext, SelectContactsActivity.class).putExtra("dynamicType",dynamicType));
            }else if(mList.get(pos).getUserUid().equals("-2")){
                // Drops the last two entries, so the code expects the two action tiles to sit at
                // the end of the list. With fewer than two entries, remove throws.
                mDel = true;
                mList.remove(mList.size()-1);
                mList.remove(mList.size()-1);
                notifyDataSetChanged();
            }

        };
        // The listener gets the bean and a fixed 0 rather than the row position, and it is called
        // before the removal, so it sees the bean still in mList. The full refresh that follows
        // re-tags the positions of the later rows.
        onClickListener2 = v -> {
            int pos = (int)v.getTag();
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(mList.get(pos),0);
            mList.remove(pos);
            notifyDataSetChanged();
        };
    }

    @androidx.annotation.NonNull
    @Override
    public Vh onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_dynamic_see,parent,false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull Vh holder, int position) {
        holder.setData(mList.get(position),position);

    }
}

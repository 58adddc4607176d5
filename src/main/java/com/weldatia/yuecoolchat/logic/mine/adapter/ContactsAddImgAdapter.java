/*
 * Shows the avatars of the contacts picked so far and deletes the last one in two steps.
 * mDelLastIng means the last avatar is armed for deletion and shows its cover view. The first
 * delLastData call arms it, and the second removes it and tells SelectContactsActivity to uncheck
 * that contact. insertList and delList both clear the armed state. Cover-only changes are sent as
 * a "payload" update so avatars are not reloaded.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.logic.mine.SelectContactsActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.RosterElementMeta;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.List;

public class ContactsAddImgAdapter extends BaseRecycleViewAdapter<RosterElementMeta,ContactsAddImgAdapter.Vh> {

    /**
     * True while the last item shows its cover, meaning the next delLastData call will remove it.
     */
    private boolean mDelLastIng;

    public class Vh extends RecyclerView.ViewHolder{
        ImageView imageView;
        View cover;

        public Vh(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            cover = itemView.findViewById(R.id.cover);
        }

        void setData(RosterElementMeta meta,Object payload){
            // A non-null payload means only the cover state changed, so the avatar load is
            // skipped.
            if (payload == null) {
                GlideUtil.displayRound(mContext, AvatarHelper.getUserAvatarDownloadURL(mContext,meta.getUser_uid()),imageView,4,true,R.drawable.default_avatar_for_chattingui_40_3x);
            }

            // Compares by identity with the current last element, so only that exact object gets
            // the cover.
            if (mDelLastIng && meta == mList.get(mList.size() - 1))
                cover.setVisibility(View.VISIBLE);
            else
                cover.setVisibility(View.GONE);
        }

    }

    private AsyncBitmapLoader asyncLoader = null;

    public ContactsAddImgAdapter(Context context ){
        super(context);
        asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
    }

    public void insertList(RosterElementMeta meta){
        // Nothing happens unless the adapter is attached to a RecyclerView and both the list and
        // the contact are non-null.
        if (mRecyclerView != null && mList != null && meta != null){
            int start = mList.size();
            // Adding a contact cancels a pending delete. The item that was last is refreshed with
            // a payload so its cover hides without reloading its avatar.
            if (mDelLastIng && start > 0) {
                mDelLastIng = false;
                notifyItemChanged(start - 1,"payload");
            }
            mList.add(meta);
            notifyItemRangeInserted(start,1);
        }
    }

    public void delList(RosterElementMeta meta){
        if (mRecyclerView != null && mList != null && meta != null) {
            // List.remove(Object) removes the first element equal to meta. Its index is not known
            // here, so the whole list is refreshed.
            mList.remove(meta);
            mDelLastIng = false;
            notifyDataSetChanged();
        }
    }

    /**
     * With 3 items, the first call sets the flag, redraws index 2 with its cover and returns 3.
     * The second call removes index 2, asks the activity to uncheck that uid and returns 2. An
     * empty list returns 0 and changes nothing.
     */
    public int delLastData(){
        int pos = mList.size();
        if (pos > 0) {
            if (mDelLastIng) {
                pos -= 1;
                String user_uid = mList.get(pos).getUser_uid();
                ((SelectContactsActivity)mContext).notifyCheck(user_uid);
                mList.remove(pos);
                notifyItemRemoved(pos);
                mDelLastIng = false;
            } else {
                mDelLastIng = true;
                notifyItemChanged(pos - 1,"payload");
            }
        }
        return mList.size();
    }

    @androidx.annotation.NonNull
    @Override
    public Vh onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_add_contacts_img,parent,false));
    }


    /**
     * Left empty because binding happens in the payload overload below.
     */
    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull Vh holder, int position) { }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull Vh holder, int position, @androidx.annotation.NonNull List<Object> payloads) {
        Object payload = null;
        // Only the first payload is checked; any payload at all means a cover-only update.
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        holder.setData(mList.get(position),payload);
    }

}

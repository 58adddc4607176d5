/*
 * Shows GroupMemberEntity entries as rows with a nickname and an avatar that GlideUtil loads from
 * a URL built from the member's uid. The list comes either from the constructor or from setData,
 * and the adapter reads it directly without copying.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectedAdapter extends RecyclerView.Adapter<VideoSelectedAdapter.Holder> {
    private List<GroupMemberEntity> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;

    /**
     * Replaces the list by reference and refreshes every row.
     */
    public void setData(List<GroupMemberEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public VideoSelectedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference and does not notify, which matters only if the adapter is
     * already attached; later changes need setData or a notify call.
     */
    public VideoSelectedAdapter(Context context, List<GroupMemberEntity> data) {
        this.context = context;
        mData = data;
    }

    /**
     * Returns the live list the adapter renders, not a copy.
     */
    public List<GroupMemberEntity> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_name;
        SquareImageView head;

        Holder(View view) {
            super(view);
            head = view.findViewById(R.id.iv_avatar);
            tv_name = view.findViewById(R.id.tv_name);
        }

        public void bind(GroupMemberEntity data) {
            tv_name.setText(data.getNickname());
            // Concatenating with "" turns the uid into the String that AvatarHelper takes,
            // whatever its declared type.
            String icon = AvatarHelper.getUserAvatarDownloadURL(context, "" + data.getUser_uid());
            GlideUtil.display(context, icon, head);
        }
    }
}

/*
 * Lists the chat entries from the alarms provider, with every entry unselected on entry to the
 * screen. The user can toggle single rows or select all of them, and the count label tracks the
 * number chosen. The submit button opens TransferQRcoedActivity with the chosen entries' data ids
 * joined into one string. The nested adapter draws each entry using the group member row layout,
 * loading either a group avatar or a user avatar into it.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectRecordActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {
    private RecyclerView rv;
    private TextView tvAll;
    private TextView tvSelectTime;
    private TextView tvSelectNum;
    private TextView tvSubmit;
    private ArrayList<AlarmDto> alarmDatas;
    private SelectRecordAdapter mAdapter;

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        this.customeTitleBarResId = R.id.title;
        return R.layout.activity_select_record;
    }

    @Override
    public void init() throws Exception {
        // Clears the selected flag on every entry so the screen starts with nothing chosen. A null
        // list is skipped here, and the adapter then reports zero rows.
        alarmDatas = MyApplication
                .getInstance(SelectRecordActivity.this)
                .getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList();
        if (alarmDatas != null) {
            for (AlarmDto dto : alarmDatas) {
                dto.setSelected(false);
            }
        }
        getCustomeTitleBar().setText("选择聊天记录");
        rv = (RecyclerView) findViewById(R.id.rv);
        tvSelectNum = (TextView) findViewById(R.id.tvSelectNum);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvAll = (TextView) findViewById(R.id.tvAll);
        tvSelectTime = (TextView) findViewById(R.id.tvSelectTime);

        // The activity serves as both the row click listener and the context used for user avatar
        // URLs.
        mAdapter = new SelectRecordAdapter(alarmDatas, this, this);
        rv.setAdapter(mAdapter);

        tvSelectTime.setOnClickListener(v -> startActivity(new Intent(SelectRecordActivity.this, SelectRecordTimeActivity.class)));

        // The button's current label decides the action. On "全选" every row is selected and the
        // count becomes the list size, so 5 entries show 5. Otherwise every row is cleared and the
        // count is reset to 0.
        tvAll.setOnClickListener(v -> {
            ArrayList<AlarmDto> list = mAdapter.getList();
            if (tvAll.getText().toString().equals("全选")) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(true);
                }
                mAdapter.setList(list);
                setOkButtonForSelected(mAdapter.getList().size());
                tvAll.setText("取消全选");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }
                mAdapter.setList(list);
                setOkButtonForSelected(0);
                tvAll.setText("全选");
            }

        });

        // "selectedUserIdList" carries the joined data ids from getSelect, not user ids alone.
        // Group entries contribute their group ids as well.
        tvSubmit.setOnClickListener(v -> startActivity(new Intent(SelectRecordActivity.this, TransferQRcoedActivity.class).putExtra("selectedUserIdList", getSelect()).putExtra("uid", u.getUser_uid())));
    }

    /**
     * Flips the tapped row and recounts all selected rows in the same pass, so the label always
     * matches the flags. With 2 rows selected, tapping an unselected row gives 3. The type
     * argument is ignored.
     */
    @Override
    public void onclick(int position, int type) {
        ArrayList<AlarmDto> list = mAdapter.getList();
        int selectNun = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position == i) {
                list.get(i).setSelected(!list.get(i).isSelected());
            }
            if (list.get(i).isSelected()) {
                selectNun++;
            }
        }
        mAdapter.setList(list);
        setOkButtonForSelected(selectNun);
    }

    /**
     * Collects the data ids of selected rows in list order and joins them with
     * OtherUtil.strListToString.
     */
    private String getSelect() {
        ArrayList<AlarmDto> list = mAdapter.getList();
        List<String> selectList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                selectList.add(list.get(i).getDataId());
            }
        }
        return OtherUtil.strListToString(selectList);
    }

    private void setOkButtonForSelected(int selectedNumber) {
        tvSelectNum.setText("迁移数量: " + selectedNumber + "个聊天");
    }

    /**
     * Builds the group avatar URL from the rest_host string resource, the local user's uid and the
     * group id plus ".jpg". Returns null when there is no local user.
     */
    public static String getGroupAvatarDownloadURL(Context ctx, String gid)
    {
        RosterElementEntity localUserInfo = MyApplication.getInstance(ctx).getIMClientManager().getLocalUserInfo();
        if(localUserInfo != null)
            return ctx.getString(R.string.rest_host) + "BinaryDownloader?action=gavartar_d&user_uid="+localUserInfo.getUser_uid()+"&file_name="+gid+".jpg";
        else
            return null;
    }

    /**
     * Holds a reference to the list it is given, so flags changed on that list by the activity
     * show up after setList. setList redraws every row.
     */
    class SelectRecordAdapter extends RecyclerView.Adapter<SelectRecordAdapter.Holder> {
        private ArrayList<AlarmDto> list;
        private OnRecyclerMultipleClickListener listener;
        private AsyncBitmapLoader asyncLoader = null;
        private Context context;


        public SelectRecordAdapter(ArrayList<AlarmDto> list, OnRecyclerMultipleClickListener listener,Context context) {
            this.list = list;
            this.listener = listener;
            this.context = context;
            // Avatars load through a loader rooted at the user avatar directory, which is used for
            // both group and user images.
            this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
        }

        public ArrayList<AlarmDto> getList() {
            return list;
        }

        public void setList(ArrayList<AlarmDto> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_groupmember_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ViewGroup layoutOfGotochat = null;
            TextView viewName = null;
            TextView viewId = null;
            CheckBox cbSelect = null;
            ImageView viewAvatar = null;
            TextView viewOwnerFlag = null;
            TextView viewMyselfFlag = null;
            View line = null;

            public Holder(@NonNull View itemView) {
                super(itemView);
                layoutOfGotochat = (ViewGroup) itemView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
                viewName = (TextView) itemView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
                viewId = (TextView) itemView.findViewById(R.id.groupchat_groupmember_list_item_idView);
                cbSelect = (CheckBox) itemView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                viewAvatar = (ImageView) itemView.findViewById(R.id.groupchat_groupmember_list_item_imageView);
                viewOwnerFlag = (TextView) itemView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
                viewMyselfFlag = (TextView) itemView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
                line = itemView.findViewById(R.id.line);

                // Reports the row's current adapter position with type 0, so the position stays
                // correct after the list changes.
                layoutOfGotochat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onclick(getAdapterPosition(), 0);
                        }
                    }
                });
            }

            /**
             * A bitmap that loadBitmap returns directly is applied at once. The callback sets the
             * image on the view it receives when the load finishes later. Group entries take their
             * URL from getGroupAvatarDownloadURL, and all other entries take it from AvatarHelper.
             */
            public void bind(AlarmDto dto) {
                // 类型 9 为群聊，使用群头像
                if (dto.getAlarmType() == 9) {
                    Bitmap avatarBmp = null;
                    avatarBmp = asyncLoader.loadBitmap(viewAvatar, getGroupAvatarDownloadURL(SelectRecordActivity.this, dto.getDataId()), null, new AsyncBitmapLoader.ImageCallBack() {@Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) { imageView.setImageBitmap(bitmap);}
                    }, null, 100, 100, false);
                    if (avatarBmp != null) {
                        viewAvatar.setImageBitmap(avatarBmp);
                    }
                } else {
                    Bitmap avatarBmp = null;
                    avatarBmp = asyncLoader.loadBitmap(viewAvatar, AvatarHelper.getUserAvatarDownloadURL(context, dto.getDataId()), null, new AsyncBitmapLoader.ImageCallBack() {@Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) { imageView.setImageBitmap(bitmap);}
                    }, null, 100, 100, false);
                    if (avatarBmp != null) {
                        viewAvatar.setImageBitmap(avatarBmp);
                    }
                }

                viewName.setText(dto.getTitle());
                // Holders are recycled, so every bind resets the flags, the divider and the
                // checkbox, and a reused row never shows the previous entry's state.
                viewOwnerFlag.setVisibility(View.GONE);
                viewMyselfFlag.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                cbSelect.setChecked(dto.isSelected());
            }
        }
    }
}

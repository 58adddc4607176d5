/*
 * Lists pending friend and group-join requests fetched from the server and lets the user open each
 * one to handle it. DataLoadableActivity drives the flow: initViews builds the screen, queryData
 * fetches the offline request summary, and refreshToView turns it into AlarmDto rows in
 * datasToList, which also becomes the inner FriendNewsAdapter's backing list. A row click comes
 * back through onclick, which opens the request-processing screen with request code 1.
 * onActivityResult then removes the handled row from datasToList and lowers the alarm count by
 * one.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FriendNewsActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {
    private FriendNewsAdapter mAdapter;
    private TextView mRight;
    private ImageView mLeftImg;
    /**
     * After refreshToView calls setData, this same list object is the adapter's data, so removals
     * in clearAddFriendReqItems change what the RecyclerView shows.
     */
    ArrayList<AlarmDto> datasToList = new ArrayList<>();
    private RecyclerView rv1,rv2;
    private LinearLayout ll_add_contacts;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        initView();
        // 页面初始化完成后，清除ID为1的通知栏通知
        try {
            // Any exception while getting the service or cancelling is swallowed, so a failure
            // here never stops the screen from opening.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1);
        } catch (Exception e) {
        }
    }

    private void initView() {
        // act holds the activity for the anonymous Observers below, where this would mean the
        // Observer itself.
        FriendNewsActivity act=this;
        mLeftImg = findViewById(R.id.mLeftImg);
        mRight = findViewById(R.id.mRight);
        mRight.setOnClickListener(v->{
            Intent intent = IntentFactory.createFindFriendIntent(act);
            startActivity(intent);
        });
        mLeftImg.setOnClickListener(v->{
            finish();
        });

        rv1 = findViewById(R.id.rv1);
        rv2 = findViewById(R.id.rv2);
        ll_add_contacts = findViewById(R.id.ll_add_contacts);
        // The constructor takes the listener first and the context second; the activity serves as
        // both.
        mAdapter = new FriendNewsAdapter(this,this);
        rv1.setLayoutManager(new LinearLayoutManager(this));
        rv1.setAdapter(mAdapter);


        //普通用户权限处理 是不是能够加好友
        UserBase userBase = MyApplication.getInstance(this).getIMClientManager().getUserBase();
        AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
        // The add-friend entry (mRight) stays visible only when the app config enables adding
        // friends (getAddFriends() == 1) and the user's level does not forbid it. A level whose
        // getAddFriend() is "0" hides it, and a null config or any other config value hides it for
        // every user.
        if (appConfigBean != null && appConfigBean.getAddFriends() == 1) {
            if (userBase.getUserLevel() != null && userBase.getUserLevel().getAddFriend().equals("0")) {
                findViewById(R.id.mRight).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.mRight).setVisibility(View.GONE);
        }


        ll_add_contacts.setOnClickListener(v->{
            // The contacts permission is requested first. Only the first Observer acts, by opening
            // ContactsMsgInviteActivity; the second does nothing.
            PermissionManager.requestPermission_Contacts(act, new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    act.startActivity(new Intent(act, ContactsMsgInviteActivity.class));
                }
            }, new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                }
            });
        });
    }

    /**
     * The returned data reaches refreshToView as retrunedObj, which casts it to a JSON String.
     */
    @Override
    protected DataFromServer queryData(String... extra) {
        // 查询离线的被别人加好友请求提要信息（从服务器上）
        return QueryOfflineBeAddFriendsReqAsync.queryOfflineBeAddFriendsReq(this);
    }

    @Override
    protected void refreshToView(Object retrunedObj) {
        // A null result leaves both the list and the adapter untouched.
        if (retrunedObj != null) {
            List<RosterElementEntity> list = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String) retrunedObj);
            // 没有离线的被别人加好友请求时，将本地“闹钟”里对应的数目清零
            if (list.size() > 0) {
                for (RosterElementEntity entity : list) {
                    if (entity != null) {
                        // getEx10 is parsed to a long and used as the alarm's time.
                        long tt = CommonUtils.getLongValue(entity.getEx10());
                        // The whole entity is serialized with Gson into the alarm; bind and
                        // onclick later parse getExtraString1 back into a RosterElementEntity.
                        AlarmDto alarmDto = AlarmsProvider.constructAddFriendReqAlarm(this, entity.getUser_uid(), entity.getNickname(), tt, new Gson().toJson(entity), 0);
                        // An ex15 value of "2" replaces the default content with the nickname
                        // followed by the join-group text.
                        if (!StringUtils.isEmpty(entity.getEx15()) && entity.getEx15().equals("2")) {
                            alarmDto.setAlarmContent(entity.getNickname() + "申请入群");
                        }
                        datasToList.add(alarmDto);
                    }
                }
                // 更新闹钟提醒
                if (list.get(0) != null) {
                    RosterElementEntity entity = list.get(0);
                    long tt = CommonUtils.getLongValue(entity.getEx10());
                    MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
                            .addAddFriendReqMergeAlarm(entity.getUser_uid(),
                                    entity.getNickname(), tt, list.size(), true, false);
                }
            } else {
                // 更新闹钟提醒
                MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetAddFriendReqAlarmFlagNum();
            }
            // The same list object is passed, not a copy, so later edits to datasToList are
            // visible to the adapter.
            mAdapter.setData(datasToList);
        }
    }

    public class FriendNewsAdapter extends
            RecyclerView.Adapter<FriendNewsAdapter.Holder> {
        /**
         * Starts empty, so getItemCount returns 0 until setData is called.
         */
        private List<AlarmDto> mData = new ArrayList<>();
        private AsyncBitmapLoader asyncLoader = null;
        private OnRecyclerMultipleClickListener listener;
        private Context context;

        public FriendNewsAdapter(OnRecyclerMultipleClickListener listener, Context context) {
            this.listener = listener;
            this.context = context;
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
        }

        /**
         * Swaps in the caller's list by reference and redraws every row, because no finer change
         * is reported.
         */
        public void setData(List<AlarmDto> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        public List<AlarmDto> getmData() {
            return mData;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.main_verification_reminders_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            ImageView img;
            TextView tv1, tv2, tv3;
            String fileNameForAvatar = null;// 头像文件名
            String uidForAvatar = null;// 用于头像生成

            Holder(View view) {
                super(view);
                img = (ImageView) view
                        .findViewById(R.id.main_verification_reminders_list_item_iconView);
                tv1 = (TextView) view
                        .findViewById(R.id.main_verification_reminders_list_item_titleView);
                tv2 = (TextView) view
                        .findViewById(R.id.main_verification_reminders_list_item_msgView);
                tv3 = (TextView) view
                        .findViewById(R.id.main_verification_reminders_list_item_dateView);


                // getAdapterPosition is read at click time, so the index matches the current data
                // even after rows were removed. The listener always receives id 0.
                view.setOnClickListener(v -> {
                    if (getOuterAdapter().listener != null) {
                        getOuterAdapter().listener.onclick(getAdapterPosition(), 0);
                    }
                });
            }

            public void bind(AlarmDto alarmDto) {
                RosterElementEntity ree = new Gson()
                        .fromJson(alarmDto.getExtraString1(),
                                RosterElementEntity.class);
                // Holders are recycled, so the uid is reset and the placeholder is shown first.
                // This keeps a reused view from showing the previous row's avatar.
                uidForAvatar = null;
                img.setImageResource(R.drawable.lay_img_placeholder);
                if (ree != null) {
                    fileNameForAvatar = ree.getUserAvatarFileName();
                    // A download is attempted only when the entity has a non-empty avatar file
                    // name; otherwise the placeholder stays.
                    if (!CommonUtils.isStringEmpty(fileNameForAvatar, true)) {
                        uidForAvatar = ree.getUser_uid();
                    }
                }
                // The title is the content cut at the invite phrase. Content "Nick邀请您成为好友" gives
                // "Nick"; content without the phrase, such as the join-group text, is shown whole.
                tv1.setText(alarmDto.getAlarmContent().split("邀请您成为好友")[0]);
                tv2.setText(alarmDto.getAlarmContent());
                tv3.setText(alarmDto.getDateHuman());
                // 不为空才重新设置
                if (uidForAvatar != null) {
                    // 异步加载头像图片
                    Bitmap cacheImage = asyncLoader.loadBitmap(img,
                            AvatarHelper.getUserAvatarDownloadURL(context,uidForAvatar),
                            fileNameForAvatar, new AsyncBitmapLoader.ImageCallBack() {
                                @Override
                                public void imageLoad(ImageView imageView,
                                                      Bitmap bitmap) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }, 100, 100);
                    // 如果本地已有头像缓存则立即显示之
                    if (cacheImage != null) {
                        img.setImageBitmap(cacheImage);
                    }
                }
            }

            private FriendNewsAdapter getOuterAdapter() {
                return FriendNewsAdapter.this;
            }


        }
    }

    /**
     * Rebuilds the row's RosterElementEntity from its stored JSON. Request code 1 is what
     * onActivityResult checks for.
     */
    @Override
    public void onclick(int pos, int id) {
        Intent intent = IntentFactory.createFriendReqProcessIntent(FriendNewsActivity.this,
                new Gson().fromJson(mAdapter.getmData().get(pos).getExtraString1(), RosterElementEntity.class));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 clears a row; the handled entry's identifier
        // comes back under "__friendInfoForInit__".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String afItemJson = data.getStringExtra("__friendInfoForInit__");
            clearAddFriendReqItems(afItemJson, 1);
        }
    }

    /**
     * Walks backwards so that remove(i) never shifts entries still to be visited. Only alarms
     * whose type equals TYPE are compared. Each match is removed, the list is redrawn, and
     * accumulateFlagNum(1, null, -1) lowers the count by one.
     */
    private void clearAddFriendReqItems(String dataId, int TYPE) {
        for (int i = datasToList.size() - 1; i>=0; i--) {
            AlarmDto alarm = datasToList.get(i);
            // 先按类型过滤，不是目标的无需比较直接忽略
            if (TYPE != alarm.getAlarmType())
                continue;
            if (alarm.getAlarmType() == 1) {
                if (alarm.getDataId().equals(dataId)) {
                    datasToList.remove(i);
                    // 更新item视图
                    mAdapter.notifyDataSetChanged();
                    MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().accumulateFlagNum(1, null, -1);
                }
            }
        }
    }
}

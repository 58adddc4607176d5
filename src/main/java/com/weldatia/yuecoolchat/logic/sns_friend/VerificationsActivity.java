/*
 * Lists pending friend requests that arrived while the user was offline, each shown as one
 * verification row. Every time the screen resumes it fetches the requests from the server, turns
 * each into an AlarmDto that keeps the roster entry as JSON, and updates the merged add-friend
 * alarm in AlarmsProvider with the count. Tapping a request row opens the processing screen for a
 * result. An OK result carries the friend uid, which is used to drop matching rows and lower the
 * shared pending counter. The adapter switches between the list and an empty-state layout on every
 * data change.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证提醒UI界面。
 *
 */
public class VerificationsActivity extends DataLoadableActivity {
    /**
     * Request code for the processing screen; onActivityResult ignores results that carry any
     * other code.
     */
    public final static int REQUEST_CODE_FOR_PROCESS = 1;

    private final static String TAG = VerificationsActivity.class.getSimpleName();

    // 没有任何信息时的UI提示层
    private LinearLayout llNoAlarms = null;
    /** 消息成员数组 */
    private ListView listView;
    /** 消息成员列表的适配器 */
    private MessagesListAdapter listAdapter;


    /**
     * The adapter's notifyDataSetChanged reads llNoAlarms and listView, so both are looked up
     * before any data can reach the adapter.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.main_verification_reminders_list_titleBar;
        this.setContentView(R.layout.main_verification_reminders_list_view);

        llNoAlarms = findViewById(R.id.main_verification_reminders_list_noAlarmsLL);
        listView = findViewById(R.id.main_verification_reminders_list_listView);
        listAdapter = new MessagesListAdapter(this);
        listView.setAdapter(listAdapter);

        this.setTitle(R.string.verification_reminders_title);
    }

    @Override
    protected void initListeners() {
        // Only type 1 (add-friend request) rows react to a tap; rows of any other type do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AlarmDto ai = (AlarmDto) listAdapter.getItem(position);
                // 类型1：加好友请求
                if (ai.getAlarmType() == 1) {
                    if (ai.getAlarmContent() != null) {
                        // refreshToView stored the request's full roster entry as JSON in
                        // extraString1, and it is parsed back here to build the processing intent.
                        VerificationsActivity.this.startActivityForResult(IntentFactory.createFriendReqProcessIntent(VerificationsActivity.this, new Gson().fromJson(ai.getExtraString1(), RosterElementEntity.class)),
                                REQUEST_CODE_FOR_PROCESS);
                    } else {
                        // A row without alarm content gets an information dialog instead of
                        // opening the processing screen.
                        new AlertDialog.Builder(VerificationsActivity.this)
                                .setTitle($$(R.string.general_prompt)).setMessage(
                                        $$(R.string.verification_reminders_goto_friendinfo_invalid_data))
                                .setPositiveButton($$(R.string.general_got_it), null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Reloading on every resume also refreshes the list after returning from the processing
     * screen, not only on first display.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.loadData();
    }

    /**
     * The result of this query reaches refreshToView, which reads it as a JSON string of roster
     * entries.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        // 发起后台查询请求
        return QueryOfflineBeAddFriendsReqAsync.queryOfflineBeAddFriendsReq(this);
    }

    @Override
    protected void refreshToView(Object result) {
        // A null result leaves the current rows and the alarm counters unchanged.
        if (result != null) {
            ArrayList<RosterElementEntity> mDatas = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String) result);

            ArrayList<AlarmDto> datas = new ArrayList<AlarmDto>();
            // Example: three pending requests become three rows in server order, and the merged
            // alarm takes the first request's uid, nickname and time with a count of 3.
            if (mDatas.size() > 0) {
                for (RosterElementEntity friendReq : mDatas) {
                    // ex10 holds the request time as a long value, which becomes the row's
                    // timestamp.
                    long time = CommonUtils.getLongValue(friendReq.getEx10());
                    // The whole roster entry is serialized into the alarm so that the click
                    // handler and the adapter can later recover the uid, nickname and avatar file
                    // name.
                    datas.add(AlarmsProvider.constructAddFriendReqAlarm(this, friendReq.getUser_uid(), friendReq.getNickname(), time, new Gson().toJson(friendReq), 0));
                }

                // The merged alarm shows the first entry's details and uses the list size as its
                // counter, so the main alarm list matches this screen.
                RosterElementEntity friendReq = mDatas.get(0);
                long time = CommonUtils.getLongValue(friendReq.getEx10());
                MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(friendReq.getUser_uid(), friendReq.getNickname(), time, mDatas.size(), true, false);
            } else {
                // With no pending requests the shared add-friend counter is reset, so no stale
                // badge remains.
                MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetAddFriendReqAlarmFlagNum();
            }

            // The list is set even when it is empty, which replaces rows left from an earlier
            // load.
            this.listAdapter.setListData(datas);
        }
    }

    /**
     * 从列表中删除指定类型且数据标识相符的消息。
     *
     * @param dataContentHash 消息的数据标识
     * @param alarmType 消息类型
     */
    private void clearAddFriendReqItems(String dataContentHash, int alarmType) {
        // dataContentHash is the friend uid returned by the processing screen and is compared with
        // each row's data id.
        List<AlarmDto> datas = this.listAdapter.getListData();

        // Walking backward keeps the indices still to be visited valid after removeItem. Walking
        // forward would skip the row that follows each removed one.
        for (int i = ((datas.size() - 1)); i >= 0; i--) {
            AlarmDto ai = datas.get(i);
            if (alarmType == ai.getAlarmType()) {
                if (ai.getAlarmType() == 1) {
                    if (ai.getDataId().equals(dataContentHash)) {
                        // Every matching row is removed, and each one lowers the counter by one,
                        // including duplicates for the same uid.
                        listAdapter.removeItem(i);

                        // 未处理请求计数减一
                        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().accumulateFlagNum(1, null, -1);
                    }
                } else {
                    // Types other than 1 are only logged, and their rows stay in the list.
                    Log.e(TAG, "还没有实现Alarm类型=" + alarmType + "消息从AlarmsProvider中删除的方法，请实现之！");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK removes rows, so a cancelled processing screen leaves the list as it was.
        // data is read without a null check, so an OK result must carry an intent.
        if (requestCode == REQUEST_CODE_FOR_PROCESS) {
            if (resultCode == Activity.RESULT_OK) {
                String friendUid = data.getStringExtra("__friendInfoForInit__");

                /** 从列表中删除处理完成的消息项 */
                VerificationsActivity.this.clearAddFriendReqItems(friendUid, 1);
            }
        }
    }

    /**
     * Returning false keeps this screen from showing an options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * 好友请求消息列表的适配器。
     */
    private class MessagesListAdapter extends AListAdapter2<AlarmDto> {
        /** 异步图片缓存对象 */
        private AsyncBitmapLoader asyncLoader = null;

        /**
         * A single avatar loader caches images under the user avatar directory and is shared by
         * every row.
         */
        public MessagesListAdapter(Activity context) {
            super(context, R.layout.main_verification_reminders_list_item);
            asyncLoader = new AsyncBitmapLoader(
                    AvatarHelper.getUserAvatarSavedDirHasSlash(context));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each call sets every view again so that a reused row never
            // keeps another request's data.
            AlarmDto data = this.listData.get(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(this.itemResId, null);
            }

            TextView titleView = convertView.findViewById(R.id.main_verification_reminders_list_item_titleView);
            TextView msgView = convertView.findViewById(R.id.main_verification_reminders_list_item_msgView);
            TextView dateView = convertView.findViewById(R.id.main_verification_reminders_list_item_dateView);
            ImageView ivIcon = convertView.findViewById(R.id.main_verification_reminders_list_item_iconView);

            titleView.setText(data.getTitle());
            msgView.setText(data.getAlarmContent());
            dateView.setText(data.getDateHuman());
            // The generic request icon goes in first, replacing any avatar left on a recycled row.
            // The default avatar or the downloaded one replaces it further down.
            ivIcon.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);

            String avatarFileName = null;
            String uid = null;
            boolean needLoadUserAvatarFromServer = false;
            // 0、确保最前面的头像是与此好友聊天信息息息相关的（即：显示出此条信息是谁的，而不是显示出“你”自己的）
            // 1、如果有必要就先显示缺省头像
            if (data.getAlarmType() == 1) {
                // Avatar data comes only from the roster JSON in extraString1. Without it the
                // generic icon stays.
                if (data.getExtraString1() != null) {
                    RosterElementEntity re = new Gson().fromJson(data.getExtraString1(), RosterElementEntity.class);
                    if (re != null)
                        ivIcon.setImageResource(R.drawable.default_avatar_yuan_50_3x);
                    // 2、启用异步线程从服务器端加载完整头像图片
                    avatarFileName = re.getUserAvatarFileName();
                    // 头像文件名不为空时才需要加载头像
                    needLoadUserAvatarFromServer = !CommonUtils
                            .isStringEmpty(avatarFileName, true);
                    // The uid builds the download URL, and a blank avatar file name skips the
                    // download so the default avatar stays.
                    uid = re.getUser_uid();
                }
            }

            // 需要异步加载大头像
            if (needLoadUserAvatarFromServer && uid != null) {
                // 异步加载和缓存头像
                Bitmap userAvatar = asyncLoader.loadBitmap(ivIcon,
                        AvatarHelper.getUserAvatarDownloadURL(this.context, uid), avatarFileName,
                        new AsyncBitmapLoader.ImageCallBack() {

                            // Runs when an asynchronous download finishes: it sets the bitmap,
                            // then refreshes the list so that visible rows are redrawn.
                            @Override
                            public void imageLoad(ImageView imageView,
                                                  Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                MessagesListAdapter.this.notifyDataSetChanged();
                            }
                        }, 100, 100);

                // 如果本地已经有缓存了同名头像图片，则直接立即显示之
                if (userAvatar != null) {
                    // A bitmap already in the local cache is returned at once and shown without
                    // waiting for the callback.
                    ivIcon.setImageBitmap(userAvatar);
                }
            }

            return convertView;
        }

        /**
         * Overridden so that every data change also toggles the empty-state layout.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Example: after the last request row is removed, getCount is 0, so the empty layout
            // shows and the list is hidden.
            if (this.getCount() <= 0) {
                VerificationsActivity.this.llNoAlarms.setVisibility(View.VISIBLE);
                VerificationsActivity.this.listView.setVisibility(View.GONE);
            } else {
                VerificationsActivity.this.llNoAlarms.setVisibility(View.GONE);
                VerificationsActivity.this.listView.setVisibility(View.VISIBLE);
            }
        }
    }
}

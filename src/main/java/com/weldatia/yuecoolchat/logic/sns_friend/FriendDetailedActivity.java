/*
 * Shows a friend's chat-settings screen and wires its controls for pinning, muting, the
 * burn-after-reading timer, clearing history, reporting and opening the profile. init reads the
 * friend uid from the launching intent and fetches the current burn timer from the server.
 * onResume then looks up the friend, finds every view and rebinds all listeners each time the
 * screen resumes. Pinning and history clearing act on the conversation-list entry at the "pos"
 * index, reached through alarmDatas and currentItemDto. So friendUIDForInit must be set before
 * onResume runs.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.ArrayListObservable;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.sqlite.AlarmsHistoryTable;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

import java.util.List;

/**
 * 好友信息界面
 */
public class FriendDetailedActivity extends BaseRootActivity implements View.OnClickListener {
    private TextView name;
    private ImageView head;
    private ImageView add;
    private Button btn_chat_record, btn_clear;
    private CheckBox disturb;
    private CheckBox top;
    /**
     * Friend uid from the "friendUIDForInit" extra. It keys the roster lookup, the avatar, the
     * mute preference and every server request on this screen.
     */
    String friendUIDForInit;

    /**
     * 聊天用户信息
     */
    RosterElementEntity friendRee = null;

    /**
     * Index into the alarm list, taken from the "pos" extra with a default of 0. It selects the
     * pinned entry and the entry whose history is updated on clear, and it is forwarded to
     * ChatRecordActivity.
     */
    int pos;
    private AlarmDto currentItemDto;
    ArrayListObservable<AlarmDto> alarmDatas = null;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_friend_detailed;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("聊天信息");
        // Read before getBurnAfterReadingUser, because that request sends this uid as
        // burnAfterReadingId.
        friendUIDForInit = getIntent().getStringExtra("friendUIDForInit");
        getBurnAfterReadingUser();
        initView();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume, so the nickname shown comes from the current friends
        // list rather than from intent data.
        friendRee = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
        pos = getIntent().getIntExtra("pos", 0);

        name = (TextView) findViewById(R.id.name);
        head = (ImageView) findViewById(R.id.head);
        add = (ImageView) findViewById(R.id.add);


        btn_chat_record = (Button) findViewById(R.id.btn_chat_record);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        disturb = (CheckBox) findViewById(R.id.disturb);
        top = (CheckBox) findViewById(R.id.top);

        name.setText(friendRee.getNickname());

        head.setOnClickListener(this);
        add.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_chat_record.setOnClickListener(this);

        // Shows the cached avatar for this uid at 197 by 197.
        new ShowUserAvatar(this, friendUIDForInit, head, true, 197, 197).showCahedAvatar();

        alarmDatas = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
        // Binding is skipped when the alarm list is empty; otherwise pos is used directly as an
        // index into it.
        if (alarmDatas.getDataList().size() != 0) {
            currentItemDto = alarmDatas.getDataList().get(pos);
            top.setChecked(currentItemDto.isAlwaysTop());
            // The listener is attached after setChecked, so setting the initial state does not
            // call setAlwaysTop.
            top.setOnCheckedChangeListener((buttonView, isChecked) -> MyApplication.getInstance(FriendDetailedActivity.this)
                    .getIMClientManager().getAlarmsProvider().setAlwaysTop(FriendDetailedActivity.this, isChecked, currentItemDto));

        }

        // The menu index feeds setBurnAfterReadingUser's switch. For example, index 0 ("关")
        // becomes time 0 and index 2 becomes 15 seconds.
        findViewById(R.id.btn_chat_read_del).setOnClickListener(view -> BottomMenu.show(this, new String[]{"关", "30秒", "15秒", "10秒", "5秒"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                setBurnAfterReadingUser(index);
            }
        }));

        loadDisturb();

    }

    /**
     * 勿扰
     */
    private void loadDisturb() {
        // Inverted mapping: the box is checked when the message-tone preference stored under this
        // friend uid is off.
        disturb.setChecked(!PreferencesToolkits.isGroupMsgToneOpen(this, friendUIDForInit));
        disturb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isBlack acts as a one-shot skip flag. When it is true, the next change only clears
            // the flag, without touching the preference or the server.
            if (isBlack) {
                isBlack = false;
            } else {
                if (isChecked) {
                    // The local tone preference is written first, then the server is told type "1"
                    // to mute or "0" to unmute.
                    PreferencesToolkits.setGroupMsgToneOpen(FriendDetailedActivity.this, false, friendUIDForInit);
                    setBlack("1");
                } else {
                    PreferencesToolkits.setGroupMsgToneOpen(FriendDetailedActivity.this, true, friendUIDForInit);
                    setBlack("0");
                }
            }
        });
    }

    private boolean isBlack = false;

    /**
     * Posts the friend uid, the type and u.getUser_uid() to user/don_t_disturb. A toast is shown
     * only from onSuccess.
     */
    private void setBlack(String type) {
        HttpClient.getInstance().post("user/don_t_disturb", "TAG")
                .params("blackUserId", friendUIDForInit)
                .params("type", type)
                .params("userId", u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("设置成功");
                    }
                });
    }

    private void initView() {
        // Picking any of the reasons in this menu shows the same success toast.
        findViewById(R.id.btn_report).setOnClickListener(view -> BottomMenu.show(FriendDetailedActivity.this, new String[]{"发布不适当内容对我造成骚扰", "发布色情内容对我造成骚扰", "发布违法违禁内容对我造成骚扰", "发布赌博内容对我造成骚扰", "发布政治造谣内容对我造成骚扰",
                "发布暴恐血腥内容对我造成骚扰", "发布其他违规内容对我造成骚扰", "存在欺诈骗钱行为", "此账号可能被盗用", "存在侵权行为", "发布仿冒品信息"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                ToastUtils.showShort("举报成功");
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                startActivity(IntentFactory.createGroupMemberActivityIntent(this, 0, null, true));
                break;
            case R.id.btn_chat_record:
                // Passes the same uid and pos, so the record screen opens the same conversation.
                Intent intent2 = new Intent(this, ChatRecordActivity.class);
                intent2.putExtra("friendUIDForInit", friendUIDForInit);
                intent2.putExtra("pos", pos);
                startActivity(intent2);
                break;
            case R.id.btn_clear:
                // History is cleared only after the user confirms in this custom dialog. Cancel
                // just dismisses it.
                CustomDialog.show(this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {
                    TextView dialogTitle;
                    TextView dialogContent;
                    TextView dialogCancel;
                    TextView dialogSure = null;

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        dialogTitle = v.findViewById(R.id.dialogTitle);
                        dialogContent = v.findViewById(R.id.dialogContent);
                        dialogCancel = v.findViewById(R.id.dialogCancel);
                        dialogSure = v.findViewById(R.id.dialogSure);

                        dialogCancel.setOnClickListener(v1 -> dialog.doDismiss());

                        dialogSure.setOnClickListener(view1 -> {
                            // Removes the stored messages for this uid, then updates the history
                            // row for the alarm at pos using its alarm type and the uid.
                            MyApplication.getInstance(FriendDetailedActivity.this).getIMClientManager().getMessagesProvider().removeMessages(FriendDetailedActivity.this, friendUIDForInit, true);
                            AlarmsHistoryTable localDB = null;
                            try {
                                localDB = AlarmsHistoryTable.getInstance(FriendDetailedActivity.this);
                                localDB.open();
                                localDB.updateHistory(alarmDatas.get(pos).getAlarmType(), friendUIDForInit);
                            } catch (Exception e) {
                                Log.w("FriendDetailedActivity", "updateHistory failed", e);
                            } finally {
                                if (localDB != null) {
                                    try {
                                        localDB.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            dialog.doDismiss();
                        });
                        dialogTitle.setText("友情提醒");
                        // The dialog text uses the nickname from friendRee, as resolved in
                        // onResume.
                        dialogContent.setText("确定删除和" + friendRee.getNickname() + "的聊天记录吗？");
                    }
                });
                break;
            case R.id.head:
                // Tapping the avatar runs QueryFriendInfo for this uid.
                new QueryFriendInfo(this).execute(false, null, friendUIDForInit);
                break;
        }
    }

    /**
     * 设置阅后即焚时间
     */
    final void setBurnAfterReadingUser(int i) {
        // time stays 0 for index 0 or any index not listed, which the label shows as "关".
        int time = 0;
        switch (i) {
            case 1:
                time = 30;
                break;
            case 2:
                time = 15;
                break;
            case 3:
                time = 10;
                break;
            case 4:
                time = 5;
                break;
        }
        // Copied into an effectively final local so the anonymous callback can read it.
        int finalTime = time;
        // The label changes only in onSuccess, so it shows the server-accepted value rather than
        // the menu choice.
        HttpUtil.setBurnAfterReadingUser(friendUIDForInit, u.getUser_uid(), time, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("设置成功");
                ((TextView) findViewById(R.id.tv_read_del)).setText(finalTime == 0 ? "关" : finalTime + "秒");
            }
        });
    }

    /**
     * 获取阅后即焚时间
     */
    private void getBurnAfterReadingUser() {
        // Called once from init, not on resume. The label is filled asynchronously when the
        // response arrives.
        HttpClient.getInstance().get("user/getMyBurnAfterReadingUser", Tag)
                .params("userId", u.getUser_uid())
                .params("burnAfterReadingId", friendUIDForInit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Empty data leaves the label unchanged. Otherwise only the first parsed
                        // UserBase is read; for example, time 10 shows "10秒" and time 0 shows "关".
                        if (!StringUtils.isEmpty(data)) {
                            List<UserBase> list = JSONObject.parseArray(data, UserBase.class);
                            ((TextView) findViewById(R.id.tv_read_del)).setText(list.get(0).getTime() == 0 ? "关" : list.get(0).getTime() + "秒");
                        }
                    }
                });
    }

}

/*
 * Runs a one-to-one chat screen for a single partner whose uid comes from the launching intent. It
 * loads the stored conversation page by page into a list adapter and observes that list, so new or
 * sent messages redraw the list and scroll it or count as unread. It sends text, reply, voice,
 * image, file, video, contact, location, red packet and transfer messages through MessageHelper
 * and the send processors. Lifecycle methods pair each registration with its removal, onResume
 * with onPause and initViews with onDestroy. Server checks on each resume set burn-after-reading
 * mode, which adds FLAG_SECURE and blocks long-press actions, and blacklist state, which disables
 * input. The inner adapter shares chattingDatas, isMulti and selectedList with the activity to
 * drive multi-select forwarding.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.ConsultationRecordBean;
import com.galvorio.utils.TableUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.ChatFaceView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.emoji.AbstractEmojiUIWrapper;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.noober.floatmenu.FloatMenu2;
import com.noober.floatmenu.MenuItem;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.bean.User;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MoreUIWrapperX;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.ObserverProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageEventClickFire;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ReSendHelper;
import com.weldatia.yuecoolchat.logic.chat_root.AbstractChattingListAdapter;
import com.weldatia.yuecoolchat.logic.chat_root.ChattingListViewHolder;
import com.weldatia.yuecoolchat.logic.chat_root.UserChooseResultConfirm;
import com.weldatia.yuecoolchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.weldatia.yuecoolchat.logic.chat_root.utils.AvatarGetWrapper;
import com.weldatia.yuecoolchat.logic.mine.MineCollectActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendDetailedActivity;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;
import com.weldatia.yuecoolchat.logic.voip.utils.IMCallUtil;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友聊天界面：收发文本、语音、图片、文件、位置、红包、转账等消息。
 */
public class UnFriendChattingActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {
    private static final String TAG = "UnFriendChattingActivity";

    private TextView viewNickName = null;// 显示聊天对方的昵称
    private TextView viewLiveStatus = null;// 显示聊天对方的在线状态
    private Button btnBackToFriends = null;// 返回到传统的好友列表按钮
    private ImageView b_shots_iv = null;// 截图预览
    private LinearLayout b_shots_ll = null;
    private TextView btnSeeMore=null;
    private Button record_btn;
    private Button btnSendVoice = null;// "发送语音"按钮
    private Button btnKey = null;// 恢复键盘按钮
    private Button btnCloseReply = null;// 关闭回复按钮
    private LinearLayout layoutChattingRoot = null;
    private int messageType;
    private Button btnSendImage = null;// 表情按钮
    private EditText txtMsg = null;// 文本输入框
    private Button btnSend = null;// 文本输入框旁的那个"发送"按钮
    private Button btnOpenPlusFunctions = null;// 输入框左侧的“打开更多功能”按钮
    private ListView listView = null;// 聊天消息显示的列表容器组件
    private Button btnTransmit;

    /**
     * Partner entry from the friends list, or null when the partner is no longer a friend;
     * initToFriend, getView and onBackPressed check it before showing the input bar rlBottom
     * again.
     */
    private RosterElementChangeEntity friendRee = null;


    /**
     * True while the first visible list row is row 0, as set by onScroll; an idle scroll loads an
     * older page only while this holds.
     */
    private boolean isDiv;
    /**
     * Index of the first visible list row, recorded by onScroll on every scroll callback.
     */
    private int curItem;

    /**
     * Number of stored pages, computed once in initToFriend as ceil(totalNum / pageSize); paging
     * stops when currentPage reaches it.
     */
    private int pageNum;
    /**
     * Set to the partner uid in onclick; robRedPacket's success callback uses it to update the
     * stored red packet.
     */
    private String uid;
    /**
     * Count of stored messages between the local user and the partner, read from the messages
     * provider in initToFriend.
     */
    private long totalNum;
    /**
     * Adapter for listView; it reads chattingDatas directly, so list changes show after
     * notifyDataSetChanged.
     */
    FriendChattingListAdapter listAdapter;


    /**
     * Holds the start and end times that the onCreate handler compares with the current time to
     * show or hide the input bar.
     */
    private ConsultationRecordBean mBean = new ConsultationRecordBean();
    /**
     * Bottom input bar; hidden when the partner is not a friend or during multi-select, and shown
     * again on leaving multi-select.
     */
    private LinearLayout rlBottom;
    /**
     * Burn-after-reading value for this chat. Any non-zero value sets FLAG_SECURE, makes every
     * long-press action show a toast instead of running, and is passed along with text, image,
     * voice and video sends. getMyBurnAfterReadingUser sets it on each resume.
     */
    private int isReadDel = 0;
    /**
     * Time value handed to the adapter when it is created and later through setIsReadTime; either
     * burn-after-reading query may set it.
     */
    private int isReadTime = 0;


    public static final int REQUEST_CODE_SEND_RED_KL = 11;
    public static final int REQUEST_CODE_SEND_RED_PT = 10;
    public static final int REQUEST_CODE_SEND_RED_PSQ = 12;
    public static final int REQUEST_CODE_SEND_RED = 13;
    /**
     * Action ids stored in each FloatMenu2 item; the long-press click handler switches on them, so
     * each id must stay distinct.
     */
    private final int CONTEXT_MENU_ID_COPY = 1;
    private final int CONTEXT_MENU_ID_DELETE = 2;
    private final int CONTEXT_MENU_ID_WITHDRAW = 3;
    private final int CONTEXT_MENU_ID_COLLECT = 4;
    private final int CONTEXT_MENU_ID_FORWARD = 5;
    private final int CONTEXT_MENU_ID_SELECT = 6;
    private final int CONTEXT_MENU_ID_REPLY = 7;
    /**
     * Date text from the intent; when it is not empty, initViews scrolls to the row just above the
     * last message whose getDateHuman() equals it.
     */
    private String posTime;

    /**
     * Raw screen position of the last ACTION_DOWN, written by dispatchTouchEvent before any child
     * sees the touch and used to place the long-press menu.
     */
    private Point floatMenuShowPoint = new Point();
    private PowerManager powerManager = null;
    /**
     * Full wake lock created in initViews; onResume acquires it and onPause releases it, so each
     * acquire has a matching release.
     */
    private PowerManager.WakeLock wakeLock = null;

    // 未读消息气泡
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    /**
     * 上移取消语音发送手势的阀值
     */
    private final int UP_MOVE_CHECK_NUM = 80;
    /**
     * Y position of the ACTION_DOWN on the record button; upMove compares later positions with it
     * to detect the cancel swipe.
     */
    private int mLastY = 0;
    private SendImageWrapper menuWindowForSendPic = null;
    /**
     * Created on the first press of the record button and reused after that; onPause hides it and
     * onDestroy dismisses it.
     */
    private SendVoiceDialog sendVoiceDialog = null;

    public UnFriendChattingActivity() {
    }

    /**
     * Partner uid parsed from the intent in initDataFromIntent. Lookups, sends, observers and the
     * unsent draft kept in SharedPreferences are all keyed by it.
     */
    String friendUIDForInit = null;
    /**
     * Index parsed from the intent; it is only passed on unchanged to FriendDetailedActivity.
     */
    private int pos;
    private boolean startupRealTimeVoiceBeCallingForInit = false;
    private long startupRealTimeVoiceBeCallingTimeForInit = 0;
    /**
     * Local user's entry from the client manager; its uid and nickname feed read notices, withdraw
     * text, red packet pickups and the server queries.
     */
    RosterElementEntity localUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here as well as in initViews, so the event bus handlers registered next and the
        // read notice below have the local user.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        EventBusUtil.register(this);
        Log.d(TAG, "isRegister: " + EventBus.getDefault().isRegistered(this));
        // Sends a read notice for the pair of partner uid and local uid through SendUtils as soon
        // as the screen is created.
        SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays while
        // burn-after-reading is on.
        if (isReadDel != 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        //问诊
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    boolean sign = TableUtils.getTimeCompareSize(mBean.getStartTime(), mBean.getEndTime(), TimeUtils.getNowString());
                    if (sign) {
                        rlBottom.setVisibility(View.VISIBLE);
                    } else {
                        rlBottom.setVisibility(View.GONE);
                    }

                }
                super.handleMessage(msg);
            }

        };
        // The timer task only posts a what == 1 message to the handler, so the view change itself
        // happens on the main thread rather than on the timer thread.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        };
        loadDoctorOrder();

        // 检查授予悬浮窗权限
        boolean checkPermission = PermissionUtils.checkPermission(this);
        // When the floating window permission is missing, a dialog offers to request it;
        // cancelling leaves the screen usable without it.
        if (!checkPermission) {
            MessageDialog.show(UnFriendChattingActivity.this, getString(R.string.general_tip),
                    getString(R.string.set_Suspension_notification_permissions),
                    getString(R.string.general_confirm),
                    getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // The permission result arrives later through this callback, and a
                            // toast is shown only if the permission is still denied.
                            PermissionUtils.requestPermission(UnFriendChattingActivity.this, isOpen -> {
                                if (!isOpen) {
                                    ToastUtils.showLong("请打开悬浮窗权限");
                                }
                            });
                            return false;
                        }
                    });
        }
    }

    private Timer timer;
    private TimerTask task;

    /**
     * Handles sticky String events. The partner uid followed by the local uid marks every loaded
     * message read and stores that state. A second fixed value re-sends the read notice, and
     * "refresh" rebuilds the avatar wrapper and redraws the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdate(String str) {
        // The match key is the partner uid with the local uid appended; for partner "u1" and local
        // user "u2" the event must be exactly "u1u2".
        if (str.equals(friendUIDForInit + localUserInfo.getUser_uid())) {
            for (int i = 0; i < listAdapter.getListData().size(); i++) {
                listAdapter.getListData().get(i).setRead(true);
            }
            // Persists the read flags just set on every row, so the read state survives reopening
            // the chat.
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateReadReceiptOnline(this, listAdapter.getListData()); //修改数据库读取状态
            listAdapter.notifyDataSetChanged();
        } else if (str.equals("56")) {
            SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());
        }
        if (str.equals("refresh")) {
            // A new wrapper replaces the old one and reloads both avatars; the adapter's avatar
            // getters read this field on the next draw.
            avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
            avatarGetWrapper.refreshAvatar(true);
            listAdapter.notifyDataSetChanged();
        }
        // Removing the sticky event stops it from being delivered again when a subscriber
        // registers later, such as the next time this screen opens.
        EventBus.getDefault().removeStickyEvent(str);
    }

    /**
     * For a "delete" event it removes the stored message with that fingerprint, then updates
     * matching list rows. A type 0 row keeps its place, gets placeholder text and has its burn
     * flag cleared; a row of any other type is removed. pos == -1 selects the second placeholder
     * text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageDel(MessageEventClickFire str) {
        if ("delete".equals(str.event)) {
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().deleteOneMsg(this, "", str.fbId);
            String str1 = "已删除";
            if (str.pos == -1) {
                str1 = "对方已查看";
            }
            for (int i = 0; i < listAdapter.getChattingDatas().getDataList().size(); i++) {
                // Rows are matched by protocol fingerprint, the same key deleteOneMsg uses in
                // storage.
                if (listAdapter.getChattingDatas().getDataList().get(i).getFingerPrintOfProtocal().equals(str.fbId)) {
                    if (listAdapter.getChattingDatas().get(i).getMsgType() == 0) {
                        listAdapter.getChattingDatas().getDataList().get(i).setIsReadDel(0);
                        listAdapter.getChattingDatas().getDataList().get(i).setText(str1);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.removeItem(i);
                    }
                }
            }
        }
    }

    /**
     * A second, non-sticky String subscriber; both String handlers receive every posted String, so
     * each one acts only on the values it checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blacklistRefresh(String str) {
        if (str.equals("黑名单刷新")) {
            getBlack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ** 将此窗口的相关数据设置进 IMClientManager，以方便 在后台运行中收到来新消息时进行判断：此刻是否需要现实新消息 哪怕提示
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(friendUIDForInit);

        // RosterElementEntity holds a single static observer slot; it is set here and cleared in
        // onPause, so only the chat in front gets live status changes.
        RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);

        // File upload status changes redraw the list while this screen is in front; onPause clears
        // the slot.
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);
        wakeLock.acquire();

        // Resets the alarms provider flag count for this partner while the chat is in front.
        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
                .resetFlagNum(4, friendUIDForInit, 0, true);


        // ** 尝试去更新一把聊天好友同实时状态显示
        refreshLiveStatusUIAuto();
        // Both burn-after-reading settings and the blacklist are queried again on every resume, so
        // changes made on other screens take effect on return.
        getBurnAfterReadingUser();
        getMyBurnAfterReadingUser();

        getBlack();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the onResume registrations, starting with the front chat uid, so a paused screen
        // is no longer treated as showing this partner.
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(null);
        // The video and voice call request observers of the transport listener are cleared here as
        // well.
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);
        RosterElementEntity.setLiveStatusChangeObs(null);
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);
        // Balances the acquire in onResume; releasing a wake lock that is not held throws, so the
        // two calls must stay paired.
        wakeLock.release();
        // The record dialog is only hidden, so a press in progress ends without sending when the
        // screen leaves the front.
        if (sendVoiceDialog != null) {
            sendVoiceDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the avatar bitmaps held by the wrapper created in initViews.
        avatarGetWrapper.releaseAvatarBitmap();
        if (sendVoiceDialog != null) {
            sendVoiceDialog.dismiss();
        }
        if (listAdapter != null) {
            // Lets the adapter release its own resources before the activity goes away.
            listAdapter.forParentDestraoy();
        }
        // Detaches chattingDatasObserver from the provider's message list for this partner, so
        // later changes no longer reach a destroyed screen.
        deInitToFriend(friendUIDForInit);
        // Unregisters the receiver registered in initBroadCastReciever; the two calls are a pair.
        BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(this, locationMsgPreviewImgUploadedBR);
        EventBusUtil.unRegisterSticky(this);
        // Resets the stored consultation type to 0, the same value initMoreUIWrapper writes.
        SharedPreferencesUtils.putInt(this, "typeOfConsultation", 0);
        // The timer exists only after onCreate ran, so it is null-checked before cancelling.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initDataFromIntent() {
        // parseChatIntent returns values by position; the order read here (uid, calling flag,
        // calling time, pos, posTime) must match the order they were packed in, or the casts throw
        // ClassCastException.
        ArrayList<Object> arrayList = IntentFactory.parseChatIntent(getIntent(), 0);
        friendUIDForInit = (String) arrayList.get(0);
        startupRealTimeVoiceBeCallingForInit = (boolean) arrayList.get(1);
        startupRealTimeVoiceBeCallingTimeForInit = (long) arrayList.get(2);
        pos = (int) arrayList.get(3);
        posTime = (String) arrayList.get(4);

    }

    @Override
    protected DataFromServer queryData(String... args) {
        // No data is loaded through the base class; initViews calls setLoadDataOnCreate(false) and
        // the history comes from the messages provider.
        return null;
    }

    @Override
    protected void refreshToView(Object result) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.chatting_list_view);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // ** 拿到聊天布局控件的对象
        txtMsg = (EditText) this.findViewById(R.id.chatting_list_view_msgEdit);
        // The widget stored as btnSendImage is the emoji button; its listener toggles the emoji
        // panel, not an image picker.
        btnSendImage = (Button) this.findViewById(R.id.chatting_list_view_sendImgBtn);
        btnSendVoice = (Button) this.findViewById(R.id.chatting_list_view_voiceRecordBtn);
        btnKey = (Button) this.findViewById(R.id.chatting_list_view_voiceRecordBtn2);
        btnCloseReply = (Button) this.findViewById(R.id.chatting_list_view_reply);
        btnSend = (Button) this.findViewById(R.id.chatting_list_view_sendBtn);
        btnOpenPlusFunctions = (Button) this.findViewById(R.id.chatting_list_view_plusBtn);
        viewNickName = (TextView) this.findViewById(R.id.chatting_list_view_nickNameView);
        viewLiveStatus = (TextView) this.findViewById(R.id.chatting_list_view_liveStatusView);
        btnBackToFriends = (Button) this.findViewById(R.id.chatting_list_view_backToFriendsBtn);
        btnSeeMore= (TextView) this.findViewById(R.id.chatting_list_view_seeMoreBtn);
        record_btn = (Button) this.findViewById(R.id.record_btn);
        layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);
        // rlBottom is looked up before initToFriend runs, because initToFriend hides it when the
        // partner is not a friend.
        rlBottom = findViewById(R.id.rl_bottom);
        btnTransmit = findViewById(R.id.btn_transmit);
        // ** 拿到聊功能面容器控件的对象
        layoutbottomContent = (FrameLayout) this
                .findViewById(R.id.chatting_list_view_bottomContentFL);
        chatFaceViewBottomContent = (FrameLayout) this
                .findViewById(R.id.chatting_list_view_emoji);
        // ** 拿到聊天记录显示列表字样的对象
        listView = (ListView) this.findViewById(R.id.chatting_list_view_listView);
        // ** 初始化聊天列表
        this.initListViewAndAdapter();
        // The avatar wrapper must exist before the list draws, because the adapter's
        // getLocalAvatarBitmap and getFriendAvatarBitmap read it.
        avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
        avatarGetWrapper.refreshAvatar(true);
        b_shots_ll = this.findViewById(R.id.b_shots_ll);
        b_shots_iv = this.findViewById(R.id.b_shots_iv);
        // ** 显示聊天对方，并加载最新的信息到UI
        this.initToFriend();
        // 图片发送功能用到的对话框管理器
        {
            // Image sending is tied to this partner uid and the friend chat type; onActivityResult
            // passes camera and picker results to it.
            menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A FULL_WAKE_LOCK keeps the screen on while held; it is only created here and held
        // between onResume and onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");
        this.initChatFunctionsUI();
        initBroadCastReciever();
        // Turns off the base class load on create, matching the empty queryData and refreshToView.
        setLoadDataOnCreate(false);
        // Finds the last row whose date text equals posTime and selects the row before it; if the
        // last match is row 7, row 6 is selected so one earlier message shows above it.
        if (!StringUtils.isEmpty(posTime)) {
            int in = 0;
            for (int i = 0; i < chattingDatas.getDataList().size(); i++) {
                if (chattingDatas.getDataList().get(i).getDateHuman().equals(posTime)) {
                    in = i;
                }
            }
            if (in >= 0) {
                in = in - 1;
            }
            // Rows before the match stay reachable by scrolling; this only sets the starting
            // position.
            listView.setSelection(in);
        }

        // Installs the emoji input filter as the only filter on the text box.
        txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(UnFriendChattingActivity.this)});
        // Tapping the screenshot preview opens the preview-and-send screen for the image path
        // stored under "screen_shots".
        this.b_shots_ll.setOnClickListener(view -> {
            UnFriendChattingActivity.this
                    .startActivity(IntentFactory.createPreviewAndSendActivityIntent(UnFriendChattingActivity.this,
                            0, SharedPreferencesUtils.getString(UnFriendChattingActivity.this, "screen_shots", "No_Shots"), friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT));

        });

        mChatBgIv = this.findViewById(R.id.chat_bg);
        // The background image must be set after mChatBgIv is found, because loadBackdrop writes
        // to it.
        loadBackdrop();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // Loads the next older page when scrolling stops with row 0 visible and pages
                // remain. With 40 stored messages and a page size of 15, pageNum is 3, so pages 2
                // and 3 can be added this way.
                if (isDiv && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && currentPage < pageNum) {
                    currentPage++;
                    ArrayList<Message> list = MyApplication.getInstance(UnFriendChattingActivity.this).getIMClientManager().getMessagesProvider().getPageMessages(UnFriendChattingActivity.this, friendUIDForInit, currentPage, pageSize);
                    // Older messages go at the front of the shared list, so the adapter's indices
                    // for all loaded rows move down by the page size.
                    listAdapter.getChattingDatas().getDataList().addAll(0, list);
                    listAdapter.notifyDataSetChanged();
                    // Selecting list.size() keeps the row that was on top in view; after 15 older
                    // rows are added, row 15 is the old top row.
                    listView.setSelection(list != null ? list.size() : 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll runs on every scroll frame, so isDiv always reflects whether the first
                // visible row is row 0.
                isDiv = i == 0;
                curItem = i;
            }
        });


        // Asks the server which message the partner last read and marks rows up to it as read.
        roamRead();
        initMoreUIWrapper();

        // Restores the unsent draft that afterTextChanged saved under the partner uid, and shows
        // the send button in place of the plus button.
        String rushBuy = SharedPreferencesUtils.getString(UnFriendChattingActivity.this, friendUIDForInit, "");
        if (!StringUtils.isEmpty(rushBuy)) {
            txtMsg.setText(rushBuy);
            btnSend.setVisibility(View.VISIBLE);
            btnOpenPlusFunctions.setVisibility(View.GONE);
        }

        // Cancels notification id 7 when the chat opens; any exception from the notification
        // service is ignored.
        try {
            NotificationManager notificationManager = (NotificationManager) UnFriendChattingActivity.this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(7);
        } catch (Exception e) {
        }
    }


    @Override
    protected void initListeners() {
        // One listener opens the friend detail screen with the partner uid and pos; the status
        // text, nickname, "see more" text and title right button all share it.
        View.OnClickListener o=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnFriendChattingActivity.this, FriendDetailedActivity.class);
                intent.putExtra("friendUIDForInit", friendUIDForInit);
                intent.putExtra("pos",pos);
                UnFriendChattingActivity.this.startActivity(intent);
            }
        };
        viewLiveStatus.setOnClickListener(o);
        viewNickName.setOnClickListener(o);
        btnSeeMore.setOnClickListener(o);
        findViewById(R.id.widget_title_rightBtnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.widget_title_rightBtnLayout).setOnClickListener(o);

        // ** 点击发送文本消息的按钮时的事件监听器（即那个文本输入框旁边的"发送"按钮）
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored draft is cleared right away, while the send runs asynchronously and
                // its observer empties the text box later.
                doSendTextMessage();
                SharedPreferencesUtils.putString(UnFriendChattingActivity.this,
                        friendUIDForInit, "");
            }
        });

        // ** 返回好友列表按钮的事件监听器
        btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ** 点击表情按钮的事件监听器
        btnSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ** 隐藏"聊天功能面板"
                moreUIWrapper.hide();
                // ** 自动判断是需要隐藏还是显示"表情面板"
                chatFaceView.auto();
                // ** 隐藏系统默认输入法
                ToolKits.hideInputMethod(UnFriendChattingActivity.this,
                        txtMsg);
                // ** 并滚到消息列表到最底部
                listAdapter.showLastItem();
            }
        });

        // ** 切换到语音输入的按钮的事件监听器
        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice mode switch runs only after RECORD_AUDIO is granted; the denial
                // observer is null, so a refusal leaves the UI unchanged.
                PermissionManager.requestPermission_RECORD_AUDIO(UnFriendChattingActivity.this,
                        new Observer() {// 权限已经被App允许后要做的事情写在这个
                            @Override
                            public void update(Observable o, Object arg) {
                                ToolKits.hideInputMethod(UnFriendChattingActivity.this, txtMsg);
                                btnSendVoice.setVisibility(View.GONE);
                                record_btn.setVisibility(View.VISIBLE);
                                txtMsg.setVisibility(View.GONE);
                                btnKey.setVisibility(View.VISIBLE);
                                listAdapter.showLastItem();
                            }
                        },
                        null);// 权限没被允许时这个observer为null哦
            }
        });
        // Returns from voice mode to keyboard mode by reversing the four visibility changes made
        // when voice mode was entered.
        btnKey.setOnClickListener(view -> {
            btnSendVoice.setVisibility(View.VISIBLE);
            record_btn.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
            btnKey.setVisibility(View.GONE);
        });
        // Leaves reply mode; isReply is cleared, so the next send is a plain text message even
        // though strReply still holds the old quote.
        btnCloseReply.setOnClickListener(view -> {
            btnCloseReply.setVisibility(View.GONE);
            btnSendVoice.setVisibility(View.VISIBLE);
            isReply = false;
            txtMsg.setHint("请输入消息");
        });
        record_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On press it records the start Y, creates the voice dialog the first time, and
                // shows it; the following move and up events use the same dialog.
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastY = (int) event.getY();
                    if (sendVoiceDialog == null) {
                        sendVoiceDialog = new SendVoiceDialog(UnFriendChattingActivity.this, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
                    }
                    sendVoiceDialog.show();
                    record_btn.setText("松开发送");
                } else if (action == MotionEvent.ACTION_UP) {
                    // On release the recording is sent unless the finger ended more than
                    // UP_MOVE_CHECK_NUM pixels above the press point, in which case the dialog is
                    // dismissed without sending.
                    if (!upMove((int) event.getY())) {
                        mLastY = 0;
                        sendVoiceDialog.send();
                    } else {
                        sendVoiceDialog.dismiss();
                    }
                    record_btn.setText("按住说话");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // While the finger moves, the dialog tip switches between the cancel and
                    // swipe-to-cancel prompts using the same check as the release.
                    boolean check = upMove((int) event.getY());
                    if (check) {
                        sendVoiceDialog.setTip("松开手指,取消发送");
                    } else {
                        sendVoiceDialog.setTip("手指上滑,取消发送");
                    }
                }
                // Returning false does not consume the touch, so the button still handles it
                // itself.
                return false;
            }
        });


        // ** 输入框、更多功能按钮和消息列表的监听器
        this.initChatFunctionsLisnter();

        // ** 长按ListVeiw里会话列表消息时的菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Rows outside the adapter's valid range get no menu, but the long press is still
                // consumed.
                if (listAdapter.checkIndexValid(position)) {
                    final Message d = (Message) listAdapter.getListData().get(
                            position);
                    {
                        if (d != null) {
                            final List<MenuItem> menuItemList = new ArrayList<>();
                            // The copy action is offered only for type 0 messages.
                            if (d.getMsgType() == 0) {
                                menuItemList.add(new MenuItem().setItem("复制")
                                        .setItemActionId(CONTEXT_MENU_ID_COPY).setItemResId(R.mipmap.icon_copy));
                            }
                            // Types 10, 11, 17 and 18 get no menu at all, because the menu is
                            // built and shown only inside this branch.
                            if (d.getMsgType() != 10
                                     && d.getMsgType() != 11
                                    && d.getMsgType() != 17
                                    &&d.getMsgType() != 18) {
                                menuItemList.add(new MenuItem().setItem("删除")
                                        .setItemActionId(CONTEXT_MENU_ID_DELETE).setItemResId(R.mipmap.icon_del));
                                // Type 8 messages can be deleted but not added to the collection.
                                if (d.getMsgType() != 8) {
                                    menuItemList.add(new MenuItem().setItem("收藏")
                                            .setItemActionId(CONTEXT_MENU_ID_COLLECT).setItemResId(R.mipmap.icon_collection));
                                }
                                if (d.getMsgType() != 18&&d.getMsgType() != 10) {
                                    menuItemList.add(new MenuItem().setItem("转发")
                                            .setItemActionId(CONTEXT_MENU_ID_FORWARD).setItemResId(R.mipmap.icon_forward));
                                    menuItemList.add(new MenuItem().setItem("多选")
                                            .setItemActionId(CONTEXT_MENU_ID_SELECT).setItemResId(R.mipmap.icon_select));
                                }
                                // TimeUtils returns the span from now to the message date in whole
                                // minutes, negative for past times and truncated toward zero. A
                                // message 90 s old gives -1 and can be recalled; one 150 s old
                                // gives -2 and cannot, so the window is just under two minutes.
                                long timeSpanByNow = TimeUtils.getTimeSpanByNow(d.getDate(), 60000);
                                // Withdraw needs the sender display name to equal the literal that
                                // the reply action also replaces with the local nickname.
                                if (timeSpanByNow > -2 && timeSpanByNow <= 0 && d.getSenderDisplayName().equals("我")) {
                                    menuItemList.add(new MenuItem().setItem("撤回")
                                            .setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
                                }
                                FloatMenu2 menu = new FloatMenu2(UnFriendChattingActivity.this);
                                menu.items(menuItemList);
                                menu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {

                                    @Override
                                    public void onClick(View v, int menuIndex) {
                                        // menuIndex is a position in menuItemList, so the list
                                        // order must match the order the items were added to the
                                        // menu.
                                        MenuItem item = menuItemList.get(menuIndex);
                                        // With burn-after-reading on, no action runs and a toast
                                        // is shown instead; this covers copy and delete as well.
                                        if (item != null && isReadDel == 0) {
                                            switch (item.getItemActionId()) {
                                                case CONTEXT_MENU_ID_COPY:
                                                    ToolKits.copyTextToClipborad(UnFriendChattingActivity.this,
                                                            d.getText());
                                                    WidgetUtils.showToast(UnFriendChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
                                                    break;
                                                case CONTEXT_MENU_ID_DELETE:
                                                    // The stored message is deleted before the row is
                                                    // removed, both keyed by sender id and protocol
                                                    // fingerprint.
                                                    MyApplication.getInstance(UnFriendChattingActivity.this).
                                                            getIMClientManager().getMessagesProvider().
                                                            deleteOneMsg(UnFriendChattingActivity.this,
                                                                    d.getSenderId(), d.getFingerPrintOfProtocal());
                                                    listAdapter.removeItem(position);
                                                    break;
                                                case CONTEXT_MENU_ID_WITHDRAW:

                                                    MyApplication.getInstance(UnFriendChattingActivity.this).
                                                            getIMClientManager().getMessagesProvider().
                                                            deleteOneMsg(UnFriendChattingActivity.this,
                                                                    d.getSenderId(), d.getFingerPrintOfProtocal());
                                                    // A withdraw removes the row locally, then sends a
                                                    // push message with source 11 that carries the
                                                    // withdrawn message's fingerprint as its uuid and an
                                                    // empty observer.
                                                    listAdapter.removeItem(position);
                                                    PushMessage message = new PushMessage();
                                                    message.setMsg(localUserInfo.getNickname() + "撤回了一条消息");
                                                    message.setSenderId(d.getSenderId());
                                                    message.setUuid(d.getFingerPrintOfProtocal());
                                                    sendPlainPushMessageImpl(new Observer() {
                                                        @Override
                                                        public void update(Observable o, Object arg) {
                                                        }
                                                    }, 11, message);
                                                    break;
                                                case CONTEXT_MENU_ID_COLLECT:
                                                    // The message text, sender id, local uid and type
                                                    // are sent to the server collection; only a success
                                                    // toast is shown.
                                                    addCollect(d.getText(), d.getSenderId(), localUserInfo.getUser_uid(), d.getMsgType() + "");
                                                    break;
                                                case CONTEXT_MENU_ID_FORWARD:
                                                    // Forwarding passes the message text and type with
                                                    // transmitType 3 to the member picker, which does
                                                    // the sending.
                                                    Intent intent = new Intent(UnFriendChattingActivity.this, MessageForwardMemberActivity.class);
                                                    intent.putExtra("msgText", d.getText());
                                                    intent.putExtra("msgType", d.getMsgType());
                                                    intent.putExtra("transmitType",3);
                                                    UnFriendChattingActivity.this.startActivity(intent);
                                                    break;
                                                case CONTEXT_MENU_ID_SELECT:
                                                    // Enters multi-select: the transmit button shows but
                                                    // stays disabled until ItemOnClickListener counts at
                                                    // least one picked row, and the input bar is hidden.
                                                    isMulti = true;
                                                    btnTransmit.setVisibility(View.VISIBLE);
                                                    btnTransmit.setClickable(false);
                                                    rlBottom.setVisibility(View.GONE);
                                                    listAdapter.notifyDataSetChanged();

                                                    break;
                                                case CONTEXT_MENU_ID_REPLY:
                                                    // Switches the input to text mode and stores
                                                    // "name:text" in strReply; doSendTextMessage sends
                                                    // it as the quoted part of a ReplyBean.
                                                    btnCloseReply.setVisibility(View.VISIBLE);

                                                    btnSendVoice.setVisibility(View.GONE);
                                                    btnKey.setVisibility(View.GONE);
                                                    record_btn.setVisibility(View.GONE);
                                                    txtMsg.setVisibility(View.VISIBLE);
                                                    isReply = true;
                                                    String username = d.getSenderDisplayName();
                                                    if (d.getSenderDisplayName().equals("我")) {
                                                        username = localUserInfo.getNickname();
                                                    }
                                                    txtMsg.setHint("回复: " + username);
                                                    strReply = username + ":" + d.getText();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (isReadDel != 0) {
                                            ToastUtils.showShort("阅后即焚消息不允许操作");
                                        }
                                    }
                                });
                                // The menu opens at the raw position of the last finger-down,
                                // recorded in dispatchTouchEvent.
                                menu.show(floatMenuShowPoint);
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // Forwarding of the picked messages is handled by TransmitOnClickListener, which receives
        // this activity.
        btnTransmit.setOnClickListener(new TransmitOnClickListener(this));
    }

    private boolean upMove(int y) {
        // Screen Y grows downward, so a positive difference means the finger moved up. With a
        // press at 500, a finger at 410 gives 90 > 80 (cancel), while 430 gives 70 (send).
        return mLastY - y > UP_MOVE_CHECK_NUM;
    }

    /**
     * 方法描述：初始化未读消息气泡、聊天消息列表及其适配器
     */
    private void initListViewAndAdapter() {
        // An empty observable list is put in place so the adapter has data before initToFriend
        // replaces it with the first stored page.
        if (chattingDatas == null) {
            chattingDatas = new ArrayListObservable<>();
        }
        // Tapping the unread balloon scrolls to the newest message; onScrollToBottom then resets
        // its count.
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            @Override
            protected void fireOnClickBallon() {
                if (listAdapter != null) {
                    listAdapter.showLastItem();  //滚动到最后一条
                }
            }
        };

        // The adapter gets isReadTime as it is at creation; later values reach it through
        // setIsReadTime.
        listAdapter = new FriendChattingListAdapter(this, listView, friendUIDForInit, this, isReadTime);
        listView.setAdapter(listAdapter);
    }


    private void initChatFunctionsUI() {
        // Only the emoji panel is used from this wrapper; its function action callback is empty.
        chatFaceView = new AbstractEmojiUIWrapper(this, chatFaceViewBottomContent) {
            @Override
            protected void fireChatFunctionsAction(int index) {
            }
        };
        chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString ss) {
                // The face is appended to the end of the current text and the cursor is moved to
                // the end, wherever it was before.
                txtMsg.setText(txtMsg.getText().toString() + ss);
                txtMsg.setSelection(txtMsg.getText().toString().length());
            }

            @Override
            public void onGifFaceClick(String png) {
            }

            @Override
            public void onCollecionClick(String type) {
            }
        });
    }

    private void initMoreUIWrapper() {
        // Resets the stored consultation type to 0 before the function panel is built.
        SharedPreferencesUtils.putInt(this, "typeOfConsultation", 0);
        moreUIWrapper = new MoreUIWrapperX(this, layoutbottomContent, 0) {
            @Override
            protected void fireChatFunctionsAction(int index) {
                // Each panel index starts one action and then hides the panel; the request codes
                // used here match the branches in onActivityResult.
                switch (index) {
                    // 图片
                    case 1:
                        menuWindowForSendPic.doChoosePhoto();
                        // 隐藏
                        hide();
                        break;
                    // 拍摄
                    case 2:
                        // 启动照相动作并在拍完照后发送该照片给对方
                        menuWindowForSendPic.doTakePhoto();
                        // 隐藏
                        hide();

                        break;

                    // 语音聊天
                    case 3:
                        // Voice and video calls both need camera and audio permission first; the
                        // panel hides at once and does not wait for the permission result.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(UnFriendChattingActivity.this,
                                new Observer() {// 权限已经被App允许后要做的事情写在这个
                                    @Override
                                    public void update(Observable o, Object arg) {
                                        // A new call is refused with a toast while the app is
                                        // already in a P2P call group.
                                        if (MyApplication.getInstance(UnFriendChattingActivity.this).isInP2PVideoGroup()) {
                                            ToastUtils.showShort("正在通话中");
                                        } else {
                                            // The second argument is 1 for the voice call here and
                                            // 0 for the video call in case 4; the rest of the call
                                            // setup is the same.
                                            IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 1,
                                                    friendUIDForInit, viewNickName.getText().toString(),
                                                    AvatarHelper.getUserAvatarDownloadURL(UnFriendChattingActivity.this, friendUIDForInit), "info");
                                        }
                                    }
                                },
                                null);// 权限没被允许时这个observer为null哦
                        hide();
                        break;
                    // 视频聊天
                    case 4:
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(UnFriendChattingActivity.this,
                                new Observer() {// 权限已经被App允许后要做的事情写在这个
                                    @Override
                                    public void update(Observable o, Object arg) {
                                        if (MyApplication.getInstance(UnFriendChattingActivity.this).isInP2PVideoGroup()) {
                                            ToastUtils.showShort("正在通话中");
                                        } else {
                                            IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 0, friendUIDForInit,
                                                    viewNickName.getText().toString(),
                                                    AvatarHelper.getUserAvatarDownloadURL(UnFriendChattingActivity.this, friendUIDForInit), "info");
                                        }
                                    }
                                },
                                null);// 权限没被允许时这个observer为null哦
                        hide();
                        break;
                    // 红包
                    case 5:
                        // Request code 1013 brings the red packet result back to the matching
                        // branch of onActivityResult.
                        Intent intent = new Intent(UnFriendChattingActivity.this, SendRedPacketActivity.class);
                        intent.putExtra("friendUID", friendUIDForInit);
                        UnFriendChattingActivity.this.startActivityForResult(intent, 1013);
                        hide();
                        break;
                    // 文件
                    case 6:
                        // The file chooser returns under request code 1004, handled in
                        // onActivityResult.
                        SendFileHelper.openFileChooser(UnFriendChattingActivity.this);
                        hide();
                        break;
                    // 短视频
                    case 7:
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(UnFriendChattingActivity.this,
                                new Observer() {// 权限已经被App允许后要做的事情写在这个
                                    @Override
                                    public void update(Observable o, Object arg) {
                                        // The recorder returns under request code 1005 with the
                                        // path, duration and max-time flag that onActivityResult
                                        // reads.
                                        UnFriendChattingActivity.this.startActivityForResult(IntentFactory
                                                        .createShortVideoRecordActivityIntent(UnFriendChattingActivity.this),
                                                1005);
                                    }
                                },
                                null);// 权限没被允许时这个observer为null哦
                        hide();
                        break;

                    // 名片
                    case 8:
                        // Picking a contact returns under request code 1010, handled by the
                        // confirm dialog branch.
                        Intent intentContact = IntentFactory.createUserChooseActivityIntent(
                                UnFriendChattingActivity.this, 0, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit);
                        UnFriendChattingActivity.this.startActivityForResult(intentContact, 1010);
                        hide();
                        break;

                    // 位置
                    case 9:
                        // The location picker returns under request code 1012 with a LocationMeta.
                        Intent intentLocation = IntentFactory.createGetLocationActivityIntent(UnFriendChattingActivity.this);
                        UnFriendChattingActivity.this.startActivityForResult(intentLocation, 1012);
                        hide();
                        break;

                    // 转账
                    case 10:
                        // Request code 1018 brings the transfer result back to onActivityResult.
                        Intent intent1 = new Intent(UnFriendChattingActivity.this, TransferMoneyActivity.class);
                        intent1.putExtra("friendUID", friendUIDForInit);
                        UnFriendChattingActivity.this.startActivityForResult(intent1, 1018);
                        hide();
                        break;

                    // 收藏
                    case 11:
                        // Opens the local user's collection screen with the partner uid and the
                        // nickname shown in the title.
                        Intent intent2 = new Intent(UnFriendChattingActivity.this, MineCollectActivity.class);
                        intent2.putExtra("Id", friendUIDForInit);
                        intent2.putExtra("name", viewNickName.getText().toString());
                        UnFriendChattingActivity.this.startActivity(intent2);
                        hide();
                        break;

                    default:
                        break;
                }
            }
        };


    }

    /**
     * Multi-select flag shared with the adapter's getView; set by the Select action and cleared by
     * onBackPressed.
     */
    boolean isMulti;
    /**
     * 方法描述：给"聊天文本框"、"更多功能按钮"和消息列表都分别设置监听器
     * <p>
     * 来控制他们之间的互斥切换场景
     */
    private void initChatFunctionsLisnter() {
        // ** 文本消息发送旁的的"打开更多功能"按钮的点击事件
        btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ** 隐藏系统默认输入法
                ToolKits.hideInputMethod(UnFriendChattingActivity.this,
                        txtMsg);

                // ** 自动判断是需要隐藏还是显示"聊天功能面板"
                moreUIWrapper.auto();
                // ** 隐藏表情面板
                chatFaceView.hide();

                // ** 并滚到消息列表到最底部
                listAdapter.showLastItem();
                // After opening the panel it also shows the most recent screenshot preview, if one
                // is stored.
                shots();

            }
        });

        // ** 输入框的点击监听
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreUIWrapper.hide();
                // ** 隐藏表情面板
                chatFaceView.hide();
                // ** 并滚到消息列表到最底部
                listAdapter.showLastItem();
            }
        });

        // ** 输入框的焦点改变事件
        txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // ** 隐藏"聊天功能面板"
                if (hasFocus) {
                    // Gaining focus hides both panels; losing focus changes nothing.
                    moreUIWrapper.hide();
                    // ** 隐藏表情面板
                    chatFaceView.hide();
                }
            }
        });

        // ** 输入文本框的监听器
        txtMsg.addTextChangedListener(new TextWatcher() {

            // ** 文本框内容改变的时候被触发
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // ** 自动切换发送按键和打开更多功能按钮的显示（使文本框成空白时，显示打开更多功能按钮）
                autoSwitchSendAndPlusBtn();
            }

            // ** 文本框准备改变内容的时候被触发
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // ** 自动切换发送按键和打开更多功能按钮的显示（使文本框成空白时，显示打开更多功能按钮）
                autoSwitchSendAndPlusBtn();
            }

            // ** 文本框内容改变完成的时候被触发
            @Override
            public void afterTextChanged(Editable s) {
                // ** 自动切换发送按键和打开更多功能按钮的显示（使文本框成空白时，显示打开更多功能按钮）
                autoSwitchSendAndPlusBtn();
                // The draft is saved under the partner uid on every change, so it is restored when
                // the chat is reopened.
                SharedPreferencesUtils.putString(UnFriendChattingActivity.this, friendUIDForInit, s.toString());
            }

            /** ** 自动切换发送按键和打开更多功能按钮的显示（使文本框成空白时，显示打开更多功能按钮） */
            private void autoSwitchSendAndPlusBtn() {
                // Any non-empty text, even a single space, shows the send button in place of the
                // plus button.
                String textstr = txtMsg.getText().toString();
                if (textstr != null && textstr.length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }
        });

        // ** 聊天记录列表消息的在点击事件监听器中，增加对隐藏“面板布局”的代码
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // ** 隐藏系统默认输入法
                        ToolKits.hideInputMethod(UnFriendChattingActivity.this,
                                txtMsg);
                        // ** 隐藏最多功能面板
                        moreUIWrapper.hide();
                        // ** 隐藏表情面板
                        chatFaceView.hide();
                    // Down, move and up all hide the keyboard and both panels, because the three
                    // cases fall through to the same calls.
                    default:
                        break;
                }
                // Returning false lets the list still scroll and receive clicks and long presses.
                return false;
            }
        });

    }


    /**
     * 位置消息地图预览图保存完成的广播接收器对象
     */
    private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;

    /**
     * 方法描述：初始化此处注册的各种广播
     */
    protected void initBroadCastReciever() {
        // ** 初始化位置消息缩率图上传完成后的广播接收器
        locationMsgPreviewImgUploadedBR = new BroadcastReceiver() {
            // Any preview image saved for a location message redraws the whole list; the file name
            // is only logged.
            @Override
            public void onReceive(Context context, Intent intent) {
                String pimageFileName = intent.getStringExtra("fname");
                Log.i(TAG, "【好友聊天界面-收到位置消息地图预览图" + pimageFileName + "保存完成的通知！】");
                // ** 缩率图上传OK后，刷新之
                listAdapter.notifyDataSetChanged();
            }
        };
        // Registered while views are built and unregistered in onDestroy.
        BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(this, locationMsgPreviewImgUploadedBR);
    }

    // ** 会话的聊天消息
    private ArrayListObservable<Message> chattingDatas = null;
    // ** 会话的聊天数据观察者对象
    private Observer chattingDatasObserver = null;

    /**
     * Holds the avatar bitmaps for both sides; onUpdate can replace it and onDestroy releases it.
     */
    private AvatarGetWrapper avatarGetWrapper = null;// 头像获取的辅助类

    /**
     * 好友在线离线状态改变的观察者对象
     */
    private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    /**
     * The callbacks only switch the status text between online and offline and log the uid; the
     * new state info is ignored.
     */
    private Observer createFriendsLiveStatusChangeObs() {
        return new ObserverProvider.FriendLiveStatusChangeObs() {

            @Override
            protected void fireOnline(String pFriendUID, String pFriendNewStateInfo) {
                refreshLiveStatusUI(true);
                Log.i(TAG, MessageFormat.format($$(R.string.chat_friend_on_line), pFriendUID));
            }

            @Override
            protected void fireOffline(String pFriendUID, String pFriendNewStateInfo) {
                refreshLiveStatusUI(false);
                Log.d(TAG, MessageFormat.format($$(R.string.chat_friend_off_line), pFriendUID));
            }
        };
    }

    /**
     * Container for the function panel that initMoreUIWrapper fills.
     */
    private FrameLayout layoutbottomContent = null;// 聊天布局的下端部分的布局容器
    /**
     * Function panel wrapper built in initMoreUIWrapper; many listeners call hide on it, so it
     * must exist before any input event arrives.
     */
    private MoreUIWrapperX moreUIWrapper = null;// 聊天功能面板View的管理助手类的对象

    // 表情面板的容器
    private FrameLayout chatFaceViewBottomContent = null;
    // 表情面板
    private AbstractEmojiUIWrapper chatFaceView = null;

    /**
     * 文件上传状态改变的观察者，状态变化时刷新消息列表的显示。
     */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

    /**
     * Each file status change redraws the whole list; the observable and its argument are ignored.
     */
    private Observer createFileStatusChangedObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Decides whether doSendTextMessage sends a ReplyBean or plain text.
     */
    private boolean isReply;
    /**
     * Quoted part of a reply in the form "name:text", set by the Reply action.
     */
    private String strReply = "";

    /**
     * 方法描述：发送文本消息（回复状态下发送回复消息）
     *
     */
    private void doSendTextMessage() {
        // In reply mode the typed text and the stored quote go out together, and the observer
        // resets reply mode once the send reports back.
        if (isReply) {
            ReplyBean bean = new ReplyBean();
            bean.setMsg(txtMsg.getText().toString());
            bean.setReply(strReply);
            sendPlainTextReplyMessageImpl(bean, new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    txtMsg.setText("");
                    isReply = false;
                    strReply = "";
                    txtMsg.setHint("请输入消息");
                    btnCloseReply.setVisibility(View.GONE);
                    btnSendVoice.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Plain text sends clear the box only in the send observer, so the text stays until
            // the helper calls back.
            sendPlainTextMessageImpl(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    txtMsg.setText("");
                }
            });
        }
    }

    /**
     * Sends whatever is in the text box, an empty string included; the send button only shows when
     * the box has text.
     */
    protected void sendPlainTextMessageImpl(Observer sendObserver) {
        sendPlainTextMessageImpl(txtMsg.getText().toString(), sendObserver);
    }

    /**
     * Every plain text send from this screen goes to the partner uid and carries the current
     * isReadDel value.
     */
    public void sendPlainTextMessageImpl(String text, final Observer sendObserver) {
        MessageHelper.sendPlainTextMessageAsync(UnFriendChattingActivity.this, friendUIDForInit,
                text, sendObserver,isReadDel);
    }

    /**
     * Same as the overload below with the arguments reordered for callers that pass the observer
     * first, such as the withdraw action.
     */
    protected void sendPlainPushMessageImpl(final Observer sendObserver, int source, PushMessage message) {
        sendPlainPushMessageImpl(message, sendObserver, source);
    }

    public void sendPlainPushMessageImpl(PushMessage message, final Observer sendObserver, int source) {
        MessageHelper.sendPlainPushMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, message,
                sendObserver, source);
    }

    /**
     * Used by robRedPacket to tell the partner a red packet was picked up, with the source code
     * the caller gives.
     */
    public void sendPlainPushRedMessageImpl(final Observer sendObserver, PushRedPicketMessage message, int source) {
        MessageHelper.sendPlainPushRobRedMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, message,
                sendObserver, source);
    }

    /**
     * Reply sends go to the partner uid with the ReplyBean built in doSendTextMessage.
     */
    public void sendPlainTextReplyMessageImpl(ReplyBean text, final Observer sendObserver) {
        MessageHelper.sendPlainTextReplyMessageAsync(UnFriendChattingActivity.this, friendUIDForInit,
                text, sendObserver);
    }

    /**
     * 方法描述：初始化好友显示，同设置头部的好友昵称显示
     */
    private void initToFriend() {
        // 获取此联系人的信息对象（已不是好友时隐藏底部输入栏）
        friendRee = MyApplication.getInstance(this).getIMClientManager()
                .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
        // When the partner is not a friend, the input bar is hidden and the nickname and status
        // are not set here; refreshLiveStatusUIAuto shows offline later.
        if (friendRee == null) {
            ToastUtils.showShort("已经不是你的好友了，无法聊天");
            rlBottom.setVisibility(View.GONE);
        } else {
            viewNickName.setText(friendRee.getNickname());
            refreshLiveStatusUI(friendRee.isOnline());
        }
        // Redraws on every list change. An outgoing message always scrolls to the bottom. Any
        // other update scrolls only if the last row is already visible, and otherwise adds one to
        // the unread balloon for an add.
        chattingDatasObserver = new Observer() {
            @Override
            public void update(Observable o, Object obs) {
                listAdapter.notifyDataSetChanged();
                if (!isFirst) {
                    loadDoctorOrder();
                }
                if (obs != null) {
                    // The update argument is an ArrayListObservable.UpdateDataToObserver whose
                    // extra data, when present, is the changed Message.
                    ArrayListObservable.UpdateDataToObserver obs2 = (ArrayListObservable.UpdateDataToObserver) obs;
                    if (obs2.getExtraData() != null && ((Message) obs2.getExtraData())
                            .isOutgoing()) {
                        if (listAdapter != null) {
                            listAdapter.showLastItem();
                        }
                    } else {
                        if (!listAdapter.isLastItemVisible()) {
                            if (obs != null) {
                                if (obs2.getUpdateType() ==
                                        ArrayListObservable.UpdateTypeToObserver.add) {
                                    if (unreadMessageBallonWrapper != null) {
                                        unreadMessageBallonWrapper.addUnreadCount(1);
                                    }
                                }
                            }
                        } else {
                            if (listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                    }
                }
            }
        };
        // totalNum counts the messages stored for this pair of users and sets the number of pages
        // that scrolling can load.
        totalNum = MyApplication.getInstance(this).getIMClientManager()
                .getMessagesProvider().getDataCount(this, localUserInfo.getUser_uid(), friendUIDForInit);
        // Rounds up so a partial page counts: 31 messages with a page size of 15 give 3 pages, and
        // 0 messages give 0.
        pageNum = (int) Math.ceil((double) totalNum / pageSize);
        // The first page replaces the placeholder list only while currentPage is 1; older pages
        // are added by the scroll listener.
        if (currentPage == 1) {
            chattingDatas = MyApplication.getInstance(this).getIMClientManager()
                    .getMessagesProvider().getFirstPageMessages(this,
                            friendUIDForInit, currentPage, pageSize);
        }
        // The observer is attached to the provider's list, and deInitToFriend removes it from the
        // list the provider returns for this partner.
        chattingDatas.addObserver(chattingDatasObserver);

        // The adapter and the activity share the same list object, so rows the scroll listener
        // adds at the front show after a redraw.
        listAdapter.setListData(chattingDatas.getDataList());
        listAdapter.notifyDataSetChanged();
        listAdapter.showLastItem();
    }

    /**
     * 方法描述：反初始化本activity中的聊天数据观察者<br>
     * 本方法会在此activity的onDestroy()方法中被调用
     *
     * @param friendUIDForInit 要反初始化的聊天对象uid
     */
    private void deInitToFriend(String friendUIDForInit) {
        // Asks the provider again for this partner's list and removes the observer from it;
        // nothing is removed if either is null.
        chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().
                getMessages(this, friendUIDForInit);
        if (chattingDatas != null) {
            if (chattingDatasObserver != null) {
                chattingDatas.removeObserver(chattingDatasObserver);
            }
        }
    }

    /**
     * 方法描述：从好友列表取出聊天对方最新的在线状态和昵称并刷新到UI，
     * 已不在好友列表中时显示为离线。
     */
    private void refreshLiveStatusUIAuto() {
        // A partner who is missing from the friends list is shown as offline, and the nickname is
        // left unchanged.
        RosterElementEntity re = MyApplication.getInstance(this).getIMClientManager()
                .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
        if (re != null) {
            boolean isOnline = re.isOnline();
            refreshLiveStatusUI(isOnline);
            viewNickName.setText(re.getNickname());
        } else {
            refreshLiveStatusUI(false);
        }
    }

    /**
     * 方法描述：显示好友的"在线" 和 "离线" 两种状态的UI.
     *
     * @param online 是否是在线，true表示在线，false表示离线
     */
    private void refreshLiveStatusUI(boolean online) {
        // ** 显示在线
        if (online) {
            // Only the status text changes; nothing else in the layout depends on the online flag.
            viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
        }
        // ** 显示离线
        else {
            viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
        }
    }

    /**
     * 重写 onActivityResult 的时候加入选择图片的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ** 选择了图片或视频的回调
        if (requestCode == 1002) {
            // data.getData获取返回的图片路径，转化成file获取真实地址
            if (data != null) {
                // A picked item whose Uri string contains "video" is sent as a short video with
                // its measured duration; anything else goes to the image wrapper.
                if (data.getData().toString().contains("video")) {
                    String path = UriToFileHelper.uri2File(UnFriendChattingActivity.this, data.getData()).getAbsolutePath();
                    long localVideoDuration = UriToFileHelper.getLocalVideoDuration(path);
                    new SendShortVideoProcessor(UnFriendChattingActivity.this, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit, null, path, localVideoDuration, false,isReadDel).doSend();

                } else
                    menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
            }
        }
        // ** 做相机拍摄成功的回调
        else if (requestCode == 1001) {
            // Camera results go to the image wrapper even when data is null, because it handles
            // the photo it asked for.
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        }
        // ** 文件选择回调
        else if (requestCode == 1004) {
            // The chooser returns a list of paths under "paths"; an empty list sends nothing.
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("paths");
                if (list != null && list.size() > 0) {
                    Log.i(TAG, "【文件选择】选中了发送的文件" + list.get(0));
                    // ** 循环发送多个文件（逐一发送每个文件）
                    for (int i = 0; i < list.size(); i++) {
                        // Each path gets its own SendFileProcessor, so several chosen files go out
                        // as separate file messages.
                        new SendFileProcessor(UnFriendChattingActivity.this, Const.CHAT_TYPE_FREIDN$CHAT,
                                friendUIDForInit, null, list.get(i)).doSend();
                    }
                }
            } else {
                Log.w(TAG,"没有选中有效的文件路径，发送没有继续！");
            }
        }
        // ** 短视频发送回调
        else if (requestCode == 1005) {
            // Duration defaults to 0 ms and the max-time flag to false when the recorder does not
            // supply them.
            if (data != null) {
                String mp4Path = data.getStringExtra("path");
                long duration = data.getLongExtra("duration", 0);
                boolean reachedMaxRecordTime = data.getBooleanExtra(
                        "reachedMaxRecordTime", false);

                Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + duration + "ms)，存放路径为："
                        + mp4Path);

                new SendShortVideoProcessor(UnFriendChattingActivity.this, Const.CHAT_TYPE_FREIDN$CHAT,
                        friendUIDForInit, null, mp4Path, duration, reachedMaxRecordTime,isReadDel).doSend();

            } else {
                Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
            }
        }
        // ** 联系人选择发送的回调
        else if (requestCode == 1010) {
            // Contact, location, red packet and transfer results are dropped silently when the
            // partner is no longer a friend.
            if (data != null) {
                RosterElementEntity re = MyApplication.getInstance(this).getIMClientManager()
                        .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                if (re == null)
                    return;
                // ** 取得选择了联系人
                final ContactMeta cm = (ContactMeta) data
                        .getSerializableExtra("selected_user");
                // The dialog title and avatar show the partner, using the partner's uid, not the
                // chosen contact's.
                String title = re.getNickname();
                String toId = re.getUser_uid();
                // ** 显示“附带话语对话框”，用户将决定是just发，还是说点什么后再发
                new UserChooseResultConfirm(UnFriendChattingActivity.this, title, re.getUser_mail(), cm) {
                    // Loads the partner's cached avatar at 90 by 90 into the dialog.
                    @Override
                    protected void loadHeadIcon(ImageView iv) {
                        new ShowUserAvatar(UnFriendChattingActivity.this, toId, iv, true, 90, 90)
                                .showCahedAvatar();
                    }

                    @Override
                    protected void doClickOK(final String toSayContent) {
                        // 先发送“联系人”消息
                        MessageHelper.sendContactMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, cm,
                                new Observer() {
                                    @Override
                                    public void update(Observable o, Object arg) {
                                        // 再发送“附带话语...”消息
                                        if (!CommonUtils
                                                .isStringEmpty(toSayContent, true)) {
                                            // The optional text is sent only from the contact
                                            // send's callback, so it follows the contact message;
                                            // blank text is skipped.
                                            MessageHelper.sendPlainTextMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, toSayContent, null,isReadDel);
                                        }
                                    }
                                });
                    }

                    @Override
                    protected void afterClickOK(EditText textView) {
                        // 隐藏键盘
                        ToolKits.hideInputMethod(UnFriendChattingActivity.this, textView);

                        // ** 并滚到消息列表到最底部
                        listAdapter.showLastItem();
                    }

                    @Override
                    protected void doClickCancel(EditText textView) {
                        // 隐藏键盘
                        ToolKits.hideInputMethod(UnFriendChattingActivity.this, textView);
                    }
                };
            }
        }
        // ** 位置发地图位置发送的回调
        else if (requestCode == 1012) {
            // A null LocationMeta shows a prompt dialog instead of sending.
            if (data != null) {
                RosterElementEntity re = MyApplication.getInstance(this).getIMClientManager()
                        .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                if (re == null)
                    return;
                LocationMeta lm = (LocationMeta) data
                        .getSerializableExtra("selected_location");
                if (lm != null) {
                    Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> " + lm.getLocationTitle() + " ,"
                            + lm.getLocationContent() + " ,经度："
                            + lm.getLongitude() + "，纬度："
                            + lm.getLatitude() + ", 图片："
                            + lm.getPrewviewImgFileName());

                    MessageHelper.sendLocationMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, lm, null);
                } else {
                    WidgetUtils.showWithDialog(UnFriendChattingActivity.this, $$(R.string.general_prompt),
                            $$(R.string.get_location_is_null));
                }
            }
        } else if (requestCode == 1013) {
            // The red packet screen returns its result under "red"; a missing bean shows an error
            // dialog.
            if (data != null) {
                RosterElementEntity re = MyApplication.getInstance(this).getIMClientManager()
                        .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                if (re == null)
                    return;
                final SentRedPacketFriendBean redPacketInfo = (SentRedPacketFriendBean) data.getSerializableExtra("red");
                if (redPacketInfo != null) {
                    MessageHelper.sendRedMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, redPacketInfo, null);
                } else {
                    WidgetUtils.showWithDialog(UnFriendChattingActivity.this, $$(R.string.general_prompt),
                            "红包错误");
                }
            }
        } else if (requestCode == 1018) {
            // The transfer result uses the same bean class as red packets but under the "transfer"
            // key.
            if (data != null) {
                RosterElementEntity re = MyApplication.getInstance(this).getIMClientManager()
                        .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                if (re == null)
                    return;
                final SentRedPacketFriendBean redPacketInfo = (SentRedPacketFriendBean) data.getSerializableExtra("transfer");
                if (redPacketInfo != null) {
                    MessageHelper.sendTransferMessageAsync(UnFriendChattingActivity.this, friendUIDForInit, redPacketInfo, null);
                } else {
                    WidgetUtils.showWithDialog(UnFriendChattingActivity.this, $$(R.string.general_prompt),
                            "转账错误");
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch position is stored before dispatch, so a long press on a list row already has
        // its menu position set.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) event.getRawX();
            floatMenuShowPoint.y = (int) event.getRawY();
        }
        // Exceptions thrown while child views handle a touch are logged and the event is reported
        // as not handled instead of crashing the screen.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Checked by chattingDatasObserver before it calls loadDoctorOrder.
     */
    private boolean isFirst = false;
    /**
     * Holds the blocking users' uids joined by OtherUtil.strListToString in getMsgBlack.
     */
    private String strBlack = "";

    private void loadDoctorOrder() {
    }

    /**
     * Row click callback from the adapter. Type 10 rows are treated as red packets, 17 as
     * transfers, and 2 only records that the row was clicked.
     */
    @Override
    public void onclick(int pos, int type) {
        Message d = listAdapter.getItem(pos);
        uid = friendUIDForInit;
        // Whether the message was sent by the local user decides between opening details directly
        // and picking up or viewing as the receiver.
        boolean fb = d.isOutgoing();
        // 红包
        if (type == 10) {
            // The message's text object must be a SentRedPacketFriendBean for types 10 and 17, or
            // the cast throws.
            SentRedPacketFriendBean packetFriendBean = (SentRedPacketFriendBean) d.getTextObject();
            if (fb) {
                // The sender's own packet is marked open, written back into the message text as
                // JSON, stored, put back at pos in the shared list, and its detail screen opened.
                packetFriendBean.setIsOpen(1);
                d.setText(new Gson().toJson(packetFriendBean));
                MyApplication.getInstance(UnFriendChattingActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, d.getFingerPrintOfProtocal(), packetFriendBean);
                chattingDatas.set(pos, d);
                IntentFactory.launchRedDetailed(this, packetFriendBean.getOrderId(), 0);
            } else {
                // The receiver's copy is marked open locally before the server pickup;
                // getRedPacket decides whether to pick it up or just show details.
                packetFriendBean.setIsOpen(1);
                d.setText(new Gson().toJson(packetFriendBean));
                getRedPacket(packetFriendBean, d.getFingerPrintOfProtocal());
                chattingDatas.set(pos, d);
            }
        // 转账
        } else if (type == 17) {
            // Transfers are not marked open here; only the sender's side re-serializes and stores
            // the bean before the detail screen opens.
            SentRedPacketFriendBean packetFriendBean = (SentRedPacketFriendBean) d.getTextObject();
            if (fb) {
                d.setText(new Gson().toJson(packetFriendBean));
                MyApplication.getInstance(UnFriendChattingActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, d.getFingerPrintOfProtocal(), packetFriendBean);
                chattingDatas.set(pos, d);
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(packetFriendBean), uid, d.getFingerPrintOfProtocal(), 0);
            } else {
                // The last argument tells the detail screen which side opened it: 0 for the
                // sender, 1 for the receiver.
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(packetFriendBean), uid, d.getFingerPrintOfProtocal(), 1);
            }
        } else if (type == 2) {
            MyApplication.getInstance(UnFriendChattingActivity.this).
                    getIMClientManager().getMessagesProvider().
                    updateIsClick(this, d.getFingerPrintOfProtocal());
            d.setIsClick(1);
            chattingDatas.set(pos, d);
        }
    }


    /**
     * Binds the activity's shared chattingDatas and avatar bitmaps to the base chat list adapter.
     * getView adds checkbox handling for recycled rows of types 0, 1, 2, 5, 6 and 16 before the
     * base class draws the row, and the send and resend hooks go through MessageHelper and
     * ReSendHelper for this partner.
     */
    class FriendChattingListAdapter extends AbstractChattingListAdapter {
        public FriendChattingListAdapter(Activity context, ListView realListView, String ifForFriendUID, OnRecyclerMultipleClickListener onRecyclerMultipleClickListener, int isReadTime) {
            super(context, realListView, ifForFriendUID, true, onRecyclerMultipleClickListener,isReadTime);
        }

        @Override
        protected ArrayListObservable<Message> getChattingDatas() {
            return chattingDatas;
        }

        @Override
        protected Bitmap getLocalAvatarBitmap() {
            return avatarGetWrapper.getLocalAvatarBitmap();
        }

        @Override
        protected Bitmap getFriendAvatarBitmap() {
            return avatarGetWrapper.getFriendAvatarBitmap();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new click listener is made on every bind and attached only to rows in
            // multi-select, so each listener holds exactly one row's message.
            ItemOnClickListener i = new ItemOnClickListener();
            ChattingListViewHolder holder = new ChattingListViewHolder();
            Message d = getChattingDatas().get(position);
            int type = d.getMsgType();
            // Only recycled rows of the listed types get checkbox handling; a row bound for the
            // first time (convertView null) skips it.
            if (convertView != null && (type == 0 || type == 1 ||
                    type == 2 || type == 6 || type == 5 || type == 16)) {
                holder.evCbMulti = convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                // In multi-select the checkbox shows this message's current selected state and a
                // tap on the row toggles it.
                if (isMulti) {//设置单据是否可以被勾选（多选）
                    holder.evCbMulti.setVisibility(View.VISIBLE);
                    holder.evCbMulti.setChecked(d.isSelected());
                    convertView.setOnClickListener(i);
                } else {
                    // Outside multi-select every bind clears the row's selection, empties
                    // selectedList and restores the input bar while the partner is still a
                    // friend, so leaving multi-select drops all earlier picks.
                    d.setSelected(false);//清除
                    // Multi-select is already off in this branch, so the transmit button hides and
                    // the input bar returns if the partner is still a friend.
                    btnTransmit.setVisibility(View.GONE);
                    if (friendRee != null) {
                        rlBottom.setVisibility(View.VISIBLE);
                    }
                    holder.evCbMulti.setChecked(d.isSelected());
                    holder.evCbMulti.setVisibility(View.GONE);
                    selectedList.clear();
                    count = 0;
                }
                // The row's message is given to the listener after either branch, though the
                // listener is only attached in multi-select.
                i.setData(d);
            }
            // The base class builds or fills the row after this pre-pass and returns it.
            return super.getView(position, convertView, parent);
        }

        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(int type, boolean compressed, String thumbnailImage, String originImage) {
            // ** 用type来决定本次发送何种类型的消息：1为图片，2为语音
            if (compressed) {
                // Type 1 sends an image and type 2 a voice message, both with isReadDel;
                // uncompressed calls send nothing.
                if (type == 1) {
                    // ** 将消息发送给对像
                    MessageHelper.sendImageMessageAsync((Activity) context,friendUIDForInit, thumbnailImage, originImage, null,isReadDel);
                } else if (type == 2) {
                    // ** 将消息发送给对像
                    MessageHelper.sendVoiceMessageAsync((Activity) context, friendUIDForInit, thumbnailImage, originImage, null,isReadDel);
                }
            }
        }

        @Override
        protected void onScrollToBottom() {
            // ** 滚到底部时清空未读气泡计数
            if (unreadMessageBallonWrapper != null)
                unreadMessageBallonWrapper.resetUnreadCount();

        }

        @Override
        protected void reSendImpl(Message mm) {
            // Resending is left to ReSendHelper with the adapter's friend uid.
            ReSendHelper.reSend((Activity) context, mm, friendUID);
        }

        private class ItemOnClickListener implements View.OnClickListener {
            private Message message;

            public void setData(Message message) {
                this.message = message;
            }

            @Override
            public void onClick(View v) {

                // For the local user's own messages the display name is replaced with the real
                // nickname before the message is picked, so forwarded items show a name.
                if (message.getSenderId().equals(localUserInfo.getUser_uid())) {
                    message.setSenderDisplayName(localUserInfo.getNickname());
                }
                // count tracks picked rows: picking two rows gives 2, and unpicking one gives 1
                // with the transmit button still enabled; unpicking the other gives 0 and disables
                // it.
                if (message.isSelected()) {
                    count--;
                } else {
                    count++;
                }
                if (count != 0) {
                    btnTransmit.setClickable(true);
                } else {
                    btnTransmit.setClickable(false);
                }
                // Flips the message's flag and keeps selectedList in step, which is the list that
                // forwarding reads.
                if (message.isSelected()) {
                    message.setSelected(false);
                    selectedList.remove(message);
                } else {
                    message.setSelected(true);
                    selectedList.add(message);
                }

                // The redraw makes getView set each checkbox from the message flags.
                notifyDataSetChanged();
            }
        }

        /**
         * Number of rows currently picked; getView resets it to 0 whenever it binds a recyclable
         * row outside multi-select.
         */
        private int count = 0;
    }

    @Override
    public void onBackPressed() {
        // Back leaves multi-select before it leaves the screen; the redraw then clears picks
        // through getView.
        if (!isMulti) {
            super.onBackPressed();
        } else {
            isMulti = false;
            listAdapter.notifyDataSetChanged();
            btnTransmit.setVisibility(View.GONE);
            if (friendRee != null) {
                rlBottom.setVisibility(View.VISIBLE);
            }

        }
    }

    private void addCollect(String content, String toUser, String userId, String type) {
        // HttpUtil takes the type before the user id, so the arguments are passed in a different
        // order from this method's parameters.
        HttpUtil.addCollect(content, toUser, type, userId, "addCollect", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                ToastUtils.showShort("收藏成功");

            }
        });
    }

    private void getRedPacket(SentRedPacketFriendBean red, String fid) {
        HttpUtil.getRedPacket(localUserInfo.getUser_uid(), red.getOrderId(), "getRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                // An empty response shows a not-found toast; any other body is parsed as a
                // GetRedPacketBean.
                if (!StringUtils.isEmpty(t)) {
                    GetRedPacketBean bean = JSONObject.parseObject(t, GetRedPacketBean.class);
                    if (bean != null) {
                        // Result codes 0, 1 and 2 go on to the pickup call; any other code only
                        // opens the detail screen.
                        if (bean.getResult() == 0 || bean.getResult() == 1 || bean.getResult() == 2) {
                            robRedPacket(bean, red, fid);

                        } else {
                            IntentFactory.launchRedDetailed(UnFriendChattingActivity.this, bean.getOrderId(), 0);
                        }
                    }
                } else {
                    ToastUtils.showShort("不存在");
                }

            }
        });
    }

    /**
     * Messages picked in multi-select, in the order they were tapped; getView clears it outside
     * multi-select.
     */
    final List<Message> selectedList = new ArrayList<>();

    /**
     * Builds a pickup push message from the server's order id and sender name plus the local user.
     * It sends that message only after the server confirms the pickup, then stores the open flag
     * and opens the detail screen.
     */
    final void robRedPacket(GetRedPacketBean bean, SentRedPacketFriendBean beans, String fid) {
        final PushRedPicketMessage message = new PushRedPicketMessage();
        message.setRedId(bean.getOrderId());
        message.setSendName(bean.getNickName());
        message.setReceiveName(localUserInfo.getNickname());
        message.setReceiveId(localUserInfo.getUser_uid());
        // On error the server message is shown as a toast; the bean and the stored message are
        // left as they are.
        HttpUtil.robRedPacket(localUserInfo.getUser_uid(), bean.getOrderId(), "robRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                {
                    beans.setIsOpen(1);
                    sendPlainPushRedMessageImpl(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {

                        }
                    }, message, 13);
                    // Uses the uid field set in onclick to locate the stored conversation.
                    MyApplication.getInstance(UnFriendChattingActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(UnFriendChattingActivity.this, uid, fid, beans);
                    IntentFactory.launchRedDetailed(UnFriendChattingActivity.this, bean.getOrderId(), 0);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }

    private void shots() {
        // "No_Shots" is the marker for no stored screenshot; any other value is used as a file
        // path.
        String url = SharedPreferencesUtils.getString(this, "screen_shots", "No_Shots");
        if (!url.equals("No_Shots")) {
            try {
                File file = new File(url);
                b_shots_ll.setVisibility(View.VISIBLE);

                GlideUtil.display(this, file, b_shots_iv);

                // The preview shows for 5000 ms and then hides, and the stored path is reset, so
                // each screenshot is offered only once; the per-second tick does nothing.
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        b_shots_ll.setVisibility(View.GONE);
                        SharedPreferencesUtils.putString(UnFriendChattingActivity.this, "screen_shots", "No_Shots");
                    }
                }.start();

            } catch (Exception e) {
                // A bad stored path is only logged, and the preview stays as it was.
                Log.e("TAG", "截图地址异常");
            }
        }
    }

    private ImageView mChatBgIv;

    private void loadBackdrop() {
        // An empty value or "reset" clears the background; a path to a file that does not exist
        // leaves the current image in place.
        String str = SharedPreferencesUtils.getString(this, "chat_background_path", "reset");
        if (TextUtils.isEmpty(str) || str.equals("reset")) {
            mChatBgIv.setImageDrawable(null);
        } else {
            File file = new File(str);
            if (file.exists()) {
                // Files ending in "gif" in any letter case are loaded as animated images.
                if (str.toLowerCase().endsWith("gif")) {
                    GlideUtil.displayGif(this, str, mChatBgIv);
                } else {
                    GlideUtil.display(this, str, mChatBgIv);
                }

            }
        }
    }

    // 查询是否已被对方拉入黑名单
    private void getMsgBlack() {
        // Fetches the list of users who block the local user; the chat is locked only when the
        // partner's uid is in that list.
        HttpUtil.getMsgBlack(localUserInfo.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                if (!StringUtils.isEmpty(t)) {
                    List<User> contactList = JSONObject.parseArray(t, User.class);
                    List<String> myCircle = new ArrayList<>();
                    for (User userInfo : contactList) {
                        myCircle.add(userInfo.getUserUid());
                    }
                    // The friend counts as blocking us when their uid is among the returned
                    // users. Input is then disabled; otherwise it is enabled again and
                    // focused.
                    strBlack = OtherUtil.strListToString((myCircle));
                    // A blocked chat has its buttons made unclickable and the text box made
                    // non-focusable, and a warning hint and toast are shown.
                    if (myCircle.contains(friendUIDForInit)) {
                        btnSendImage.setClickable(false);
                        btnSendVoice.setClickable(false);
                        txtMsg.setFocusable(false);
                        btnOpenPlusFunctions.setClickable(false);
                        btnSend.setClickable(false);
                        txtMsg.setHint("已被对方拉入黑名单");
                        WidgetUtils.showToastLong(UnFriendChattingActivity.this, "已被对方拉入黑名单", WidgetUtils.ToastType.WARN);
                    } else {
                        btnSendImage.setClickable(true);
                        btnSendVoice.setClickable(true);
                        txtMsg.setFocusable(true);
                        btnOpenPlusFunctions.setClickable(true);
                        btnSend.setClickable(true);
                        txtMsg.setFocusableInTouchMode(true);
                        txtMsg.requestFocus();
                        txtMsg.findFocus();
                        txtMsg.setHint("请输入消息");
                    }
                } else {
                    // An empty response counts as not blocked and re-enables input, matching the
                    // non-matching branch above.
                    btnSendImage.setClickable(true);
                    btnSendVoice.setClickable(true);
                    txtMsg.setFocusable(true);
                    btnOpenPlusFunctions.setClickable(true);
                    btnSend.setClickable(true);
                    txtMsg.setFocusableInTouchMode(true);
                    txtMsg.requestFocus();
                    txtMsg.findFocus();
                    txtMsg.setHint("请输入消息");
                }
            }
        });
    }

    /**
     * Messages loaded per page, both for the first page and for each older page added on scroll.
     */
    private int pageSize = 15;
    /**
     * Page index starting at 1; initToFriend loads page 1 and the scroll listener raises it up to
     * pageNum.
     */
    private int currentPage = 1;

    private void roamRead() {
        // Posts the user pair to the server, and the response body is treated as a message
        // fingerprint.
        HttpClient.getInstance().post("msg/lastMsg", "roam")
                .params("userId", localUserInfo.getUser_uid())
                .params("toUserId", friendUIDForInit)
                .params("osType", 1)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        if (!StringUtils.isEmpty(t)) {
                            // The fingerprint is stored as read first, whether or not that message
                            // is currently loaded.
                            MyApplication.getInstance(UnFriendChattingActivity.this).getIMClientManager().getMessagesProvider().updateReadFpOnline(UnFriendChattingActivity.this, t, localUserInfo.getUser_uid(), friendUIDForInit);
                            // Rows are marked read only if the fingerprint matches a loaded row.
                            boolean isBl = false;
                            for (int b = 0; b < listAdapter.getListData().size(); b++) {
                                if (listAdapter.getListData().get(b).getFingerPrintOfProtocal().equals(t)) {
                                    isBl = true;
                                }
                            }
                            if (isBl) {
                                // Rows are marked read from the top down to and including the
                                // matching row, then the list redraws and the loop stops. With a
                                // match at row 6, rows 0 to 6 become read.
                                for (int c = 0; c < listAdapter.getListData().size(); c++) {
                                    listAdapter.getListData().get(c).setRead(true);
                                    if (listAdapter.getListData().get(c).getFingerPrintOfProtocal().equals(t)) {
                                        listAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }

                    }
                });
    }

    private void getBurnAfterReadingUser() {
        // Queries the burn-after-reading time the partner set for chats with the local user.
        HttpClient.getInstance().get("user/getBurnAfterReadingUser", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("burnAfterReadingId", friendUIDForInit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        if (!StringUtils.isEmpty(t)) {
                            List<UserBase> list = JSONObject.parseArray(t, UserBase.class);
                            // Only the first entry counts; a time of 0 leaves isReadTime
                            // unchanged, and a non-zero time is pushed to the adapter at once.
                            if (list.get(0).getTime() != 0) {
                                isReadTime = list.get(0).getTime();
                                listAdapter.setIsReadTime(isReadTime);
                            }
                        }
                    }
                });
    }

    private void getMyBurnAfterReadingUser() {
        // Queries the local user's own burn-after-reading setting for this partner, which controls
        // isReadDel.
        HttpClient.getInstance().get("user/getMyBurnAfterReadingUser", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("burnAfterReadingId", friendUIDForInit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        if (!StringUtils.isEmpty(t)) {
                            List<UserBase> list = JSONObject.parseArray(t, UserBase.class);
                            // A non-zero time turns on burn-after-reading and FLAG_SECURE; a zero
                            // time or an empty response turns both off.
                            if (list.get(0).getTime() != 0) {
                                isReadDel = list.get(0).getTime();
                                isReadTime = list.get(0).getTime();
                                // The adapter's isReadTime is not updated on this path.
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                            } else {
                                isReadDel = 0;
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        } else {
                            isReadDel = 0;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                });

    }

    private void getBlack() {
        // Checks whether the local user has blocked the partner; that check runs before the check
        // on whether the partner blocked the local user.
        HttpUtil.getMyBlackDetail(friendUIDForInit, localUserInfo.getUser_uid(), TAG, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                // A response of "1" locks input with a hint that the local user blocked the
                // partner. Any other value passes to getMsgBlack, which may lock input or turn it
                // back on.
                if (t.equals("1")) {
                    btnSendImage.setClickable(false);
                    btnSendVoice.setClickable(false);
                    txtMsg.setFocusable(false);
                    btnOpenPlusFunctions.setClickable(false);
                    btnSend.setClickable(false);
                    txtMsg.setHint("已将对方拉入黑名单");
                } else {
                    getMsgBlack();
                }
            }
        });
    }

}

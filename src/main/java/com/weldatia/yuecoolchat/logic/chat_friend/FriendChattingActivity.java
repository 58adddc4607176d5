/*
 * Drives the one-to-one chat screen for a single friend. It reads the friend uid and an optional
 * jump-to time from the launch intent, and loads the newest page of stored messages from the IM
 * client's MessagesProvider into an observable list that the inner FriendChattingListAdapter
 * draws. Older pages are prepended when the list settles at its top. Outgoing text, reply, voice,
 * image, file, card, location, red packet and transfer messages go through MessageHelper and the
 * send processors, most of them carrying the current burn-after-reading value isReadDel. onResume
 * installs observers and a wake lock and refreshes blacklist and burn settings from the server,
 * and onPause and onDestroy take them down again.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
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
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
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
 * Activity that also acts as the adapter's OnRecyclerMultipleClickListener, so taps on red packet,
 * transfer and type-2 rows come back through onclick. Its fields hold the widgets, paging
 * counters, reply state and burn state that the listeners and server callbacks below read and
 * change.
 */
public class FriendChattingActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {

    private static final String TAG = FriendChattingActivity.class.getSimpleName();

    // 聊天对方的uid
    String friendUIDForInit = null;
    // 是否要立刻触发实时语音通话请求
    private boolean startupRealTimeVoiceBeCallingForInit  = false;
    // 实时语音被动呼叫时携带过来的时间戳
    private long startupRealTimeVoiceBeCallingTimeForInit = 0;

    /**
     * Index taken from the launch intent; it is only forwarded as the "pos" extra when the title
     * area opens FriendDetailedActivity.
     */
    private int pos;

    /**
     * Human-readable date of a message to jump to. When it is non-empty, initViews selects the row
     * just above the last loaded message whose getDateHuman() equals it.
     */
    private String posTime;

    /**
     * Inner adapter; its getChattingDatas() returns the chattingDatas field of this activity, so
     * whatever list that field points to is what the rows show.
     */
    FriendChattingListAdapter listAdapter;

    private ListView listView;

    /**
     * Starts as an empty list and is replaced in initToFriend by the provider's first page.
     * chattingDatasObserver is attached to it there, so changes made to this list by other code
     * refresh the screen.
     */
    private ArrayListObservable<Message> chattingDatas = null;
    /**
     * Observer built in initToFriend and removed again in deInitToFriend from the provider's list
     * for this friend.
     */
    private Observer chattingDatasObserver = null;

    private EditText txtMsg;//消息编辑框
    private TextView viewNickName;//聊天界面title
    private TextView viewLiveStatus;//在线状态
    private Button btnBackToFriends = null;//返回键
    private TextView btnSeeMore = null;//更多选项
    private Button btnSendImage;//表情
    private Button btnSendVoice = null;//发送语音
    private Button btnKey = null;//切换回键盘
    private Button btnCloseReply = null;
    private Button btnSend;//发送消息
    private Button btnOpenPlusFunctions;//更多功能

    private LinearLayout rlBottom;//底部布局

    private Button btnTransmit;

    private ImageView b_shots_iv;//截图预览

    private ImageView mChatBgIv;//聊天界面背景图


    private FrameLayout layoutbottomContent = null;
    private MoreUIWrapperX moreUIWrapper = null;

    private FrameLayout chatFaceViewBottomContent = null;//emoji ,gif...
    private AbstractEmojiUIWrapper chatFaceView = null;

    private LinearLayout b_shots_ll;
    private LinearLayout layoutChattingRoot = null;
    private Button record_btn;
    private int messageType;

    /**
     * Holds the local and friend avatar bitmaps that the adapter asks for when drawing rows;
     * onDestroy releases them, and the "refresh" event rebuilds it.
     */
    private AvatarGetWrapper avatarGetWrapper = null;

    /**
     * 监听对方上、下线时的状态处理Observer对象实例.
     */
    private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    /**
     * Counter balloon for messages that arrive while the list is not scrolled to the bottom;
     * tapping it jumps to the last row, and reaching the bottom resets it.
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    /**
     * Set to the friend uid in onclick and used by robRedPacket as the chat id when it stores the
     * opened red packet.
     */
    private String uid;

    /**
     * True while row 0 is the first visible row; written by onScroll and read when scrolling stops
     * to decide whether to load an older page.
     */
    private boolean isDiv;
    /**
     * Holds the start and end times that the main-thread handler in onCreate compares with the
     * current time.
     */
    private ConsultationRecordBean mBean = new ConsultationRecordBean();//倒计时业务逻辑
    /**
     * Total number of pages of pageSize messages for this chat, computed once in initToFriend from
     * totalNum.
     */
    private int pageNum;
    private int curItem;
    private TimerTask task;
    /**
     * Cancelled in onDestroy; task posts what == 1 to the handler built in onCreate.
     */
    private Timer timer;
    /**
     * Stored message count for this pair of users, read from the provider in initToFriend.
     */
    private long totalNum;
    /**
     * Burn-after-reading time the local user set for this friend, with 0 meaning off. A non-zero
     * value keeps FLAG_SECURE on, refuses every long-press action and is passed to the text,
     * image, voice and short-video senders.
     */
    private int isReadDel = 0;

    /**
     * Burn time handed to the adapter. It is set from either server query only when the value
     * there is non-zero, and nothing in this class resets it to 0.
     */
    private int isReadTime = 0;

    //创建消息上下文菜单时的“复制”菜单项ID
    private final int CONTEXT_MENU_ID_COPY = 1;
    //创建消息上下文菜单时的“删除”菜单项ID
    private final int CONTEXT_MENU_ID_DELETE = 2;

    /**
     * These ids are matched in the FloatMenu2 click switch to tell the menu rows apart, so each
     * must stay distinct from the others.
     */
    private final int CONTEXT_MENU_ID_WITHDRAW = 3;

    private final int CONTEXT_MENU_ID_COLLECT = 4;

    private final int CONTEXT_MENU_ID_FORWARD = 5;

    private final int CONTEXT_MENU_ID_SELECT = 6;

    private final int CONTEXT_MENU_ID_REPLY = 7;


    // 长按消息时弹出菜单的位置
    private Point floatMenuShowPoint = new Point();

    private PowerManager powerManager = null;
    /**
     * Full wake lock created in initViews; onResume acquires it and onPause releases it, so the
     * screen stays on only while the chat is in front and each acquire has its release.
     */
    private PowerManager.WakeLock wakeLock = null;

    // 位置消息预览图保存完成的广播接收器
    private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;

    /**
     * Quoted part of a reply, built as the sender's nickname, a colon and the quoted text; it is
     * sent with the new text while isReply is true and cleared once the reply callback runs.
     */
    private String strReply = "";
    private boolean isReply = false;

    /**
     * Uids returned by getMsgBlack, joined into one string by OtherUtil.strListToString.
     */
    private String strBlack = ""; // 黑名单
    private boolean isFirst = false;
    /**
     * Page size shared by the first page load and by each older page fetched while scrolling.
     */
    private int pageSize = 15;
    /**
     * Highest page loaded so far; it starts at 1 so initToFriend loads the first page, and it
     * grows by one per older page until it equals pageNum.
     */
    private int currentPage = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    protected DataFromServer queryData(String... extra)
    {
        return null;
    }

    @Override
    protected void refreshToView(Object dfs)
    {
    }
    /**
     * Signed-in user's roster entry; its uid and nickname go into every server request, read
     * notice and push message sent from this screen.
     */
    RosterElementEntity localUserInfo = null;

    /**
     * Looked up in initToFriend; null means the uid is no longer in the friend list, and the input
     * bar is then hidden.
     */
    private RosterElementChangeEntity friendRee;

    public static final int REQUEST_CODE_SEND_RED_PT = 10;
    public static final int REQUEST_CODE_SEND_RED_KL = 11;
    public static final int REQUEST_CODE_SEND_RED_PSQ = 12;
    public static final int REQUEST_CODE_SEND_RED = 13;

    /**
     * True while multi-select mode is on; rows show check boxes and onBackPressed leaves the mode
     * instead of closing the screen.
     */
    boolean isMulti = false;
    /**
     * Messages ticked in multi-select mode, in tap order; ItemOnClickListener adds and removes
     * them and getView clears the list when rows are bound outside multi mode.
     */
    final List<Message> selectedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 实例化本地User对象
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // 注册已读事件

        EventBusUtil.register(this);
        Log.d(TAG, "isRegister: " + EventBus.getDefault().isRegistered(this));
        // Sends the read notice for this friend as soon as the screen is created; friendUIDForInit
        // must already be set by initDataFromIntent for the notice to name the right chat.
        SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());

        if (isReadDel != 0) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings while
            // burn-after-reading is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Main-thread handler: for what == 1 it shows the bottom input bar while
        // TableUtils.getTimeCompareSize returns true for mBean's start time, end time and the
        // current time, and hides the bar otherwise.
        @SuppressLint("HandlerLeak") Handler myHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    if (TableUtils.getTimeCompareSize(mBean.getStartTime(), mBean.getEndTime(), TimeUtils.getNowString())) {
                        rlBottom.setVisibility(View.VISIBLE);
                    } else {
                        rlBottom.setVisibility(View.GONE);
                    }
                }
                super.handleMessage(msg);
            }
        };

        timer = new Timer();
        // The task runs on the timer's own thread, so it only posts a message and leaves the view
        // change to myHandler on the main thread.
        task = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                android.os.Message message = new android.os.Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        };
        loadDoctorOrder();
        // 判断需要开启的应用是否有悬浮窗权限
        if (!PermissionUtils.checkPermission(FriendChattingActivity.this)) {
            MessageDialog messageDialog = MessageDialog.show(FriendChattingActivity.this, getString(R.string.general_tip), getString(R.string.set_Suspension_notification_permissions),
                    getString(R.string.general_confirm), getString(R.string.cancel));
            // 点击确定后申请悬浮窗权限
            messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // The callback reports whether the overlay permission was granted; a refusal
                    // only shows a toast asking the user to enable it.
                    PermissionUtils.requestPermission(FriendChattingActivity.this, isOpen -> {
                        if (!isOpen) {
                            ToastUtils.showLong("请打开悬浮窗权限");
                        }
                    });
                    return false;
                }
            });
        }
    }

    // 接收EventBus传递过来的数据
    // 监听是否已读信息, 用来刷新adapter
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdate(String type) {
        // The read-receipt key is the friend uid followed by the local uid, so friend "100" and
        // local user "200" give "100200". On a match every loaded message is flagged read and the
        // flags are written back through updateReadReceiptOnline before the rows redraw.
        if (type.equals(friendUIDForInit + localUserInfo.getUser_uid())) {
            for (int i = 0; i < listAdapter.getListData().size(); i++) {
                ((Message) listAdapter.getListData().get(i)).setRead(true);
            }
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateReadReceiptOnline(this, listAdapter.getListData());
            listAdapter.notifyDataSetChanged();

        } else if (type.equals("56")) {
            // The literal event "56" only sends the read notice to the friend again.
            SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());
        }
        if (type.equals("refresh")) {
            // "refresh" rebuilds the avatar wrapper with fresh bitmaps and redraws the rows so
            // they pick them up.
            avatarGetWrapper = new AvatarGetWrapper(FriendChattingActivity.this, this.friendUIDForInit);
            avatarGetWrapper.refreshAvatar(true);
            listAdapter.notifyDataSetChanged();
        }

        // Removing the sticky copy stops EventBus from handing the same event to this subscriber
        // again when it next registers.
        EventBus.getDefault().removeStickyEvent(type);
    }

    // 监听焚烧已读消息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageDel(MessageEventClickFire event) {
        if ("delete".equals(event.event)) {
            // The stored copy is deleted by fingerprint first, with an empty sender id.
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().deleteOneMsg(this, "", event.fbId);

            // 自定义已读消息显示
            String str = "已删除";
            // pos == -1 selects the "seen by the other side" text; any other pos shows "deleted".
            if (event.pos == -1) {
                str = "对方已查看";
            }

            // Every loaded row whose fingerprint matches event.fbId is handled.
            for (int i = 0; i < listAdapter.getChattingDatas().getDataList().size(); i++) {
                if (listAdapter.getChattingDatas().getDataList().get(i).getFingerPrintOfProtocal().equals(event.fbId)) {
                    // Text rows stay as placeholder rows showing the status text, with their burn
                    // flag cleared; rows of any other type are removed from the list.
                    if (listAdapter.getChattingDatas().get(i).getMsgType() == 0) { // 文本才设置隐藏和提示文字
                        listAdapter.getChattingDatas().getDataList().get(i).setIsReadDel(0);
                        listAdapter.getChattingDatas().getDataList().get(i).setText(str);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.removeItem(i);
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blacklistRefresh(String text) {
        if (text.equals("黑名单刷新")) {
            getBlack();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Marks this friend as the chat currently in front; onPause clears it.
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(this.friendUIDForInit);

        // 进入聊天界面时，需要安装
        RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);

        // Upload and download progress for large files redraws this list only while the screen is
        // in front; onPause sets the observer back to null.
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(this.fileStatusChangedObserver);

        wakeLock.acquire();

        // 进入聊天界面后，把当前聊天对应的alarm未读数重置为0
        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetFlagNum(4, this.friendUIDForInit, 0, true);

        // Re-reads online state and nickname from the friend list, since status changes while
        // paused were not observed.
        this.refreshLiveStatusUIAuto();

        // Burn settings in both directions and the blacklist are fetched from the server again on
        // every resume, and their callbacks update the UI when they return.
        getBurnAfterReadingUser();

        getMyBurnAfterReadingUser();

        getBlack();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each registration made in onResume is undone here, and the call-request observers are
        // cleared, so no further events reach this paused screen.
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(null);

        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);

        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);

        RosterElementEntity.setLiveStatusChangeObs(null);

        wakeLock.release();

        // The voice recording dialog is hidden but kept, so the next press of record_btn can show
        // it again.
        if (sendVoiceDialog != null) {
            sendVoiceDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // 退出本聊天界面时释放头像资源
        avatarGetWrapper.releaseAvatarBitmap();

        if (sendVoiceDialog != null) {
            sendVoiceDialog.dismiss();
        }

        if (listAdapter != null) {
            // Lets the adapter release what it holds before the activity goes away.
            listAdapter.forParentDestraoy();
        }

        // Detaches chattingDatasObserver so later message changes no longer call into this
        // destroyed screen.
        deInitToFriend(this.friendUIDForInit);

        // Unregisters the receiver that initBroadCastReciever registered.
        BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(this, this.locationMsgPreviewImgUploadedBR);

        EventBusUtil.unRegisterSticky(this);

        // Resets the stored "typeOfConsultation" value to 0, the same value initMoreUIWrapper
        // writes.
        SharedPreferencesUtils.putInt(FriendChattingActivity.this, "typeOfConsultation", 0);

        if (timer != null) {
            // Stops the timer thread so the task cannot post to the handler after the screen is
            // gone.
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * @see com.selsatec.android.DataLoadableActivity#initDataFromIntent()
     */
    @Override
    protected void initDataFromIntent() {
        // parseChatIntent returns values by position: 0 friend uid, 1 a Boolean, 2 a Long, 3 pos
        // and 4 posTime; the casts fail if that order or those types change.
        ArrayList ala = IntentFactory.parseChatIntent(this.getIntent(), 0);
        this.friendUIDForInit = (String) ala.get(0);
        this.startupRealTimeVoiceBeCallingForInit = (Boolean) ala.get(1);
        this.startupRealTimeVoiceBeCallingTimeForInit = (Long) ala.get(2);

        pos = (Integer) ala.get(3);
        posTime = (String) ala.get(4);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.chatting_list_view);

        // Read again here so it is set no matter which of onCreate or initViews touches it first.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        this.txtMsg = (EditText) this.findViewById(R.id.chatting_list_view_msgEdit);
        this.btnSendImage = (Button) this.findViewById(R.id.chatting_list_view_sendImgBtn);
        this.btnSendVoice = (Button) this.findViewById(R.id.chatting_list_view_voiceRecordBtn);
        this.btnKey = this.findViewById(R.id.chatting_list_view_voiceRecordBtn2);
        this.btnCloseReply = (Button) this.findViewById(R.id.chatting_list_view_reply);
        this.btnSend = (Button) this.findViewById(R.id.chatting_list_view_sendBtn);
        this.btnOpenPlusFunctions = (Button) this.findViewById(R.id.chatting_list_view_plusBtn);
        this.viewNickName = (TextView) this.findViewById(R.id.chatting_list_view_nickNameView);
        this.viewLiveStatus = (TextView) this.findViewById(R.id.chatting_list_view_liveStatusView);
        this.btnBackToFriends = (Button) this.findViewById(R.id.chatting_list_view_backToFriendsBtn);
        this.btnSeeMore = (TextView) this.findViewById(R.id.chatting_list_view_seeMoreBtn);
        this.record_btn = this.findViewById(R.id.record_btn);
        layoutChattingRoot = (LinearLayout) findViewById(R.id.chatting_list_view_rootLL);

        rlBottom = findViewById(R.id.rl_bottom);
        btnTransmit = findViewById(R.id.btn_transmit);
        layoutbottomContent = (FrameLayout) this.findViewById(R.id.chatting_list_view_bottomContentFL);
        chatFaceViewBottomContent = (FrameLayout) this.findViewById(R.id.chatting_list_view_emoji);

        this.listView = (ListView) this.findViewById(R.id.chatting_list_view_listView);
        // The adapter has to exist before initToFriend, which gives it the first page and scrolls
        // it to the bottom.
        this.initListViewAndAdapter();

        avatarGetWrapper = new AvatarGetWrapper(FriendChattingActivity.this, this.friendUIDForInit);
        avatarGetWrapper.refreshAvatar(true);

        b_shots_ll = (LinearLayout) this.findViewById(R.id.b_shots_ll);
        b_shots_iv = (ImageView) this.findViewById(R.id.b_shots_iv);

        this.initToFriend();

        // Picker and camera helper; onActivityResult routes request codes 1001 and 1002 back to
        // it.
        menuWindowForSendPic = new SendImageWrapper(this, this.layoutChattingRoot, this.friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but only acquired and released in onResume and onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");

        this.initChatFunctionsUI();

        this.initBroadCastReciever();

        setLoadDataOnCreate(false);

        if (!StringUtils.isEmpty(posTime)) {
            // Ends as the index of the last loaded message whose human date equals posTime, or 0
            // when none matches.
            int xz = 0;
            for (int i = 0; i < chattingDatas.getDataList().size(); i++) {
                if (chattingDatas.getDataList().get(i).getDateHuman().equals(posTime)) {
                    xz = i;
                }
            }
            // xz is never below 0 at this point, so the selection moves one row above the match: a
            // match at index 5 selects row 4, while no match or a match at index 0 gives -1.
            if (xz >= 0) {
                xz--;
            }
            listView.setSelection(xz);
        }

        // Typed text is passed through EmojiInputFilter.
        txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(this)});

        b_shots_ll.setOnClickListener(v -> {
            // Opens the preview-and-send screen for the saved screenshot path, or "No_Shots" when
            // none is stored.
            FriendChattingActivity.this.startActivity(IntentFactory.createPreviewAndSendActivityIntent(FriendChattingActivity.this,
                    0,
                    SharedPreferencesUtils.getString(FriendChattingActivity.this, "screen_shots", "No_Shots"),
                    friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT));
        });

        mChatBgIv = this.findViewById(R.id.chat_bg);
        // 设置聊天界面背景
        loadBackdrop();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动且位于顶部时加载上一页
                if (isDiv && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 31 stored messages and pageSize 15, pageNum is 3, so pages 2 and 3 can
                    // still be loaded and each settle at the top fetches the next one.
                    if (currentPage < pageNum) {
                        currentPage++;
                        List<Message> pageMessages = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getMessagesProvider().getPageMessages(FriendChattingActivity.this, friendUIDForInit, currentPage, pageSize);
                        // Older messages are inserted at the front of the adapter's list so the
                        // list stays in time order.
                        listAdapter.getChattingDatas().getDataList().addAll(0, pageMessages);
                        listAdapter.notifyDataSetChanged();
                        int count = pageMessages != null ? pageMessages.size() : 0;
                        // Selecting the row just after the inserted block keeps the previously top
                        // message in view; inserting 15 messages selects row 15.
                        listView.setSelection(count);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Row 0 being first visible is what lets the next idle scroll state load an older
                // page.
                isDiv = firstVisibleItem == 0;
                curItem = firstVisibleItem;
            }
        });
        // Asks the server which message the friend last read and marks messages up to it as read.
        roamRead();
        // Builds the plus panel, which the plus button and the input box listeners show and hide.
        initMoreUIWrapper();

        // 获取草稿
        String str = SharedPreferencesUtils.getString(FriendChattingActivity.this, friendUIDForInit, "");
        if (!StringUtils.isEmpty(str)) {
            txtMsg.setText(str);
            // setText also fires the TextWatcher; the send and plus buttons are set here as well
            // so a restored draft is ready to send.
            btnSend.setVisibility(View.VISIBLE);
            btnOpenPlusFunctions.setVisibility(View.GONE);
        }
        try {
            // Cancels the notification with id 7; any error from the notification service is
            // ignored.
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(7);
        } catch (Exception e) {

        }

    }

    @Override
    protected void initListeners() {
        // 点击标题区域进入好友详情
        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendChattingActivity.this, FriendDetailedActivity.class);
                intent.putExtra("friendUIDForInit", friendUIDForInit);
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        };
        viewLiveStatus.setOnClickListener(detailListener);
        viewNickName.setOnClickListener(detailListener);
        btnSeeMore.setOnClickListener(detailListener);
        // The right title area is made visible and opens the same friend detail screen as the name
        // and status.
        findViewById(R.id.widget_title_rightBtnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.widget_title_rightBtnLayout).setOnClickListener(detailListener);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends either a reply or a plain text message depending on isReply.
                doSendTextMessage();
                // 发送后清空草稿
                SharedPreferencesUtils.putString(FriendChattingActivity.this, friendUIDForInit, "");
            }
        });

        btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the plus panel, toggles the emoji panel through chatFaceView.auto(),
                // hides the keyboard and scrolls to the newest message.
                moreUIWrapper.hide();
                chatFaceView.auto();
                ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                listAdapter.showLastItem();
            }
        });

        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to voice mode happens only once RECORD_AUDIO is granted: the input box
                // and voice button hide, and the hold-to-talk button and keyboard button show.
                PermissionManager.requestPermission_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                        btnSendVoice.setVisibility(View.GONE);
                        record_btn.setVisibility(View.VISIBLE);
                        txtMsg.setVisibility(View.GONE);
                        btnKey.setVisibility(View.VISIBLE);
                        listAdapter.showLastItem();
                    }
                }, null);
            }
        });

        // Returns from voice mode to the text input box.
        btnKey.setOnClickListener(v -> {
            btnSendVoice.setVisibility(View.VISIBLE);
            record_btn.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
            btnKey.setVisibility(View.GONE);
        });

        // Leaves reply mode without sending; strReply keeps its old text, but it is only sent
        // while isReply is true.
        btnCloseReply.setOnClickListener(v -> {
            btnCloseReply.setVisibility(View.GONE);
            btnSendVoice.setVisibility(View.VISIBLE);
            isReply = false;
            txtMsg.setHint("请输入消息");
        });

        // 按住说话，上滑取消
        record_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastY = (int) event.getY();
                    // The dialog is created on first press and reused on later presses until
                    // onDestroy dismisses it.
                    if (sendVoiceDialog == null) {
                        sendVoiceDialog = new SendVoiceDialog(FriendChattingActivity.this, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
                    }
                    sendVoiceDialog.show();
                    record_btn.setText("松开发送");
                } else if (action == MotionEvent.ACTION_UP) {
                    // Lifting the finger more than UP_MOVE_CHECK_NUM pixels above the press point
                    // cancels the recording; otherwise it is sent and mLastY returns to 0.
                    if (!upMove((int) event.getY())) {
                        mLastY = 0;
                        sendVoiceDialog.send();
                    } else {
                        sendVoiceDialog.dismiss();
                    }
                    record_btn.setText("按住说话");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // While moving, the tip tells the user whether letting go now will cancel or
                    // send.
                    if (upMove((int) event.getY())) {
                        sendVoiceDialog.setTip("松开手指,取消发送");
                    } else {
                        sendVoiceDialog.setTip("手指上滑,取消发送");
                    }
                }
                // Returning false leaves the button's own touch handling in place.
                return false;
            }
        });

        initChatFunctionsLisnter();

        // 长按消息弹出操作菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listItemPosition, long id) {
                // Positions outside the adapter's data are ignored, but the long press is still
                // consumed.
                if (listAdapter.checkIndexValid(listItemPosition)) {
                    Message message = (Message) listAdapter.getListData().get(listItemPosition);
                    if (message != null) {
                        ArrayList<MenuItem> menuItemList = new ArrayList<>();
                        // Copy is offered only for type 0 messages, whose text is what gets
                        // copied.
                        if (message.getMsgType() == 0) {
                            menuItemList.add(new MenuItem().setItem("复制").setItemActionId(CONTEXT_MENU_ID_COPY)
                                    .setItemResId(R.mipmap.icon_copy));
                        }
                        // Types 10, 11, 17 and 18 get no menu at all, since the menu is only built
                        // and shown inside this branch.
                        if (message.getMsgType() != 10 && message.getMsgType() != 11 && message.getMsgType() != 17 && message.getMsgType() != 18) {
                            menuItemList.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE)
                                    .setItemResId(R.mipmap.icon_del));
                            // Type 8 messages can be deleted but not collected.
                            if (message.getMsgType() != 8) {
                                menuItemList.add(new MenuItem().setItem("收藏").setItemActionId(CONTEXT_MENU_ID_COLLECT)
                                        .setItemResId(R.mipmap.icon_collection));
                            }
                            if (message.getMsgType() != 18 && message.getMsgType() != 10) {
                                menuItemList.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD)
                                        .setItemResId(R.mipmap.icon_forward));
                                menuItemList.add(new MenuItem().setItem("多选").setItemActionId(CONTEXT_MENU_ID_SELECT)
                                        .setItemResId(R.mipmap.icon_select));
                            }
                            // 自己发出的消息两分钟内可撤回
                            long timeSpanByNow = TimeUtils.getTimeSpanByNow(message.getDate(), 60000);
                            // getTimeSpanByNow gives whole minutes from now, negative for the
                            // past: a message sent 90 seconds ago gives -1 and can be withdrawn,
                            // while one sent 130 seconds ago gives -2 and cannot; the sender must
                            // also be shown as "我".
                            if (-2L < timeSpanByNow && timeSpanByNow <= 0L && message.getSenderDisplayName().equals("我")) {
                                menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW)
                                        .setItemResId(R.mipmap.icon_recall));
                            }
                            FloatMenu2 menu = new FloatMenu2(FriendChattingActivity.this);
                            menu.items(menuItemList);
                            menu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    MenuItem item = menuItemList.get(position);
                                    // Every action, even copy and delete, is refused with a toast
                                    // while isReadDel is non-zero.
                                    if (item != null && isReadDel == 0) {
                                        switch (item.getItemActionId()) {
                                            case CONTEXT_MENU_ID_COPY:
                                                ToolKits.copyTextToClipborad(FriendChattingActivity.this, message.getText());
                                                WidgetUtils.showToast(FriendChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
                                                break;
                                            case CONTEXT_MENU_ID_DELETE:
                                                // Deletes the stored message by sender and
                                                // fingerprint, then drops the row at the
                                                // long-pressed position.
                                                MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getMessagesProvider()
                                                        .deleteOneMsg(FriendChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
                                                listAdapter.removeItem(listItemPosition);
                                                break;
                                            case CONTEXT_MENU_ID_WITHDRAW: {
                                                // A withdraw deletes locally like a delete, then
                                                // sends push code 11 whose uuid is the withdrawn
                                                // message's fingerprint and whose text names the
                                                // local nickname.
                                                MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getMessagesProvider()
                                                        .deleteOneMsg(FriendChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
                                                listAdapter.removeItem(listItemPosition);
                                                PushMessage pushMessage = new PushMessage();
                                                pushMessage.setMsg(localUserInfo.getNickname() + "撤回了一条消息");
                                                pushMessage.setSenderId(message.getSenderId());
                                                pushMessage.setUuid(message.getFingerPrintOfProtocal());
                                                sendPlainPushMessageImpl(new Observer() {
                                                    @Override
                                                    public void update(Observable o, Object arg) {
                                                    }
                                                }, 11, pushMessage);
                                                break;
                                            }
                                            case CONTEXT_MENU_ID_COLLECT:
                                                // Collects the message's text and type under the
                                                // local user's uid through the server.
                                                addCollect(message.getText(), message.getSenderId(), localUserInfo.getUser_uid(), "" + message.getMsgType());
                                                break;
                                            case CONTEXT_MENU_ID_FORWARD: {
                                                // Forwards this single message: the selection screen
                                                // receives its text, its type and transmitType 3.
                                                Intent intent = new Intent(FriendChattingActivity.this, MessageForwardMemberActivity.class);
                                                intent.putExtra("msgText", message.getText());
                                                intent.putExtra("msgType", message.getMsgType());
                                                intent.putExtra("transmitType", 3);
                                                startActivity(intent);
                                                break;
                                            }
                                            case CONTEXT_MENU_ID_SELECT:
                                                // Enters multi-select: the transmit button appears
                                                // but stays unclickable until a row is ticked, the
                                                // input bar hides and rows redraw with check boxes.
                                                isMulti = true;
                                                btnTransmit.setVisibility(View.VISIBLE);
                                                btnTransmit.setClickable(false);
                                                rlBottom.setVisibility(View.GONE);
                                                listAdapter.notifyDataSetChanged();
                                                break;
                                            case CONTEXT_MENU_ID_REPLY: {
                                                btnCloseReply.setVisibility(View.VISIBLE);
                                                btnSendVoice.setVisibility(View.GONE);
                                                btnKey.setVisibility(View.GONE);
                                                record_btn.setVisibility(View.GONE);
                                                txtMsg.setVisibility(View.VISIBLE);
                                                isReply = true;
                                                String senderDisplayName = message.getSenderDisplayName();
                                                if (message.getSenderDisplayName().equals("我")) {
                                                    senderDisplayName = localUserInfo.getNickname();
                                                }
                                                txtMsg.setHint("回复: " + senderDisplayName);
                                                strReply = senderDisplayName + ":" + message.getText();
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    } else if (isReadDel != 0) {
                                        ToastUtils.showShort("阅后即焚消息不允许操作");
                                    }
                                }
                            });
                            // The menu opens at the raw screen point dispatchTouchEvent stored on
                            // the last ACTION_DOWN.
                            menu.show(floatMenuShowPoint);
                        }
                    }
                }
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });

        // 转发多选的消息: 逐条转发 (transmitType 0) or 合并转发 (16)
        btnTransmit.setOnClickListener(new TransmitDialogClickListener(this));
    }

    private void initListViewAndAdapter() {
        if (this.chattingDatas == null) {
            this.chattingDatas = new ArrayListObservable<Message>();
        }

        // Tapping the unread balloon scrolls to the newest message; the adapter resets the count
        // when the bottom is reached.
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            @Override
            protected void fireOnClickBallon() {
                if (listAdapter != null) {
                    listAdapter.showLastItem();
                }
            }
        };

        // isReadTime is read only at construction; values that arrive later from the server are
        // pushed with setIsReadTime.
        listAdapter = new FriendChattingListAdapter(this, this.listView, this.friendUIDForInit, this, isReadTime);
        this.listView.setAdapter(listAdapter);
    }

    /**
     * 初始化“表情”的UI子视图等.
     */
    private void initChatFunctionsUI() {
        // Emoji panel wrapper; btnSendImage toggles it and the input box, list touches and plus
        // button hide it.
        chatFaceView = new AbstractEmojiUIWrapper(this, this.chatFaceViewBottomContent) {
            @Override
            protected void fireChatFunctionsAction(int functionId) {
            }
        };
        chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString spanStr) {
                // The emoji span is appended through toString(), so it lands at the end as plain
                // text whatever the cursor position, and the cursor then moves to the end.
                txtMsg.setText(txtMsg.getText().toString() + spanStr);
                txtMsg.setSelection(txtMsg.getText().toString().length());
            }

            @Override
            public void onCollecionClick(String url) {
            }

            @Override
            public void onGifFaceClick(String name) {
            }
        });
    }

    /**
     * 初始化聊天界面“更多（各种功能如发图、拍照、文件等）”UI子视图等.
     */
    private void initMoreUIWrapper() {
        // Writes 0 to "typeOfConsultation" before the panel is created.
        SharedPreferencesUtils.putInt(FriendChattingActivity.this, "typeOfConsultation", 0);
        // Maps the panel's function ids to actions; every case closes the panel right after
        // starting its action.
        moreUIWrapper = new MoreUIWrapperX(this, this.layoutbottomContent, 0) {
            @Override
            protected void fireChatFunctionsAction(int functionId) {
                switch (functionId) {
                    case 1:
                        // Ids 1 and 2 hand off to the image wrapper, whose results come back
                        // through onActivityResult.
                        menuWindowForSendPic.doChoosePhoto();
                        moreUIWrapper.hide();
                        break;
                    case 2:
                        menuWindowForSendPic.doTakePhoto();
                        moreUIWrapper.hide();
                        break;
                    case 3:
                        // 音频或视频通话等，需要先申请相机和录音的相关权限
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // 一次仅允许一个音视频通话
                                if (MyApplication.getInstance(FriendChattingActivity.this).isInP2PVideoGroup()) {
                                    ToastUtils.showShort("正在通话中");
                                    return;
                                }
                                IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 1, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(FriendChattingActivity.this, friendUIDForInit), "info");
                            }
                        }, null);

                        moreUIWrapper.hide();
                        break;
                    case 4:
                        // 音频或视频通话等，需要先申请相机和录音的相关权限
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // 一次仅允许一个音视频通话
                                if (MyApplication.getInstance(FriendChattingActivity.this).isInP2PVideoGroup()) {
                                    ToastUtils.showShort("正在通话中");
                                    return;
                                }
                                IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 0, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(FriendChattingActivity.this, friendUIDForInit), "info");
                            }
                        }, null);
                        moreUIWrapper.hide();
                        break;
                    case 5:
                        // 发送红包
                        Intent intent = new Intent(FriendChattingActivity.this, SendRedPacketActivity.class);
                        intent.putExtra("friendUID", friendUIDForInit);
                        // The red packet screen's result returns as request code 1013, where a
                        // "red" extra is sent as a red packet message.
                        startActivityForResult(intent, 1013);
                        moreUIWrapper.hide();

                        break;
                    case 6:
                        // The file chooser's result is handled under request code 1004 in
                        // onActivityResult.
                        SendFileHelper.openFileChooser(FriendChattingActivity.this);
                        moreUIWrapper.hide();
                        break;
                    case 7: // 小视频
                        // 拍摄小视频的相关权限
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // 相机和录音权限都申请OK后才可以进行小视频的相关操作
                                startActivityForResult(IntentFactory.createShortVideoRecordActivityIntent(FriendChattingActivity.this), 1005);
                            }
                        }, null);
                        moreUIWrapper.hide();
                        break;
                    // 名片
                    case 8:
                        Intent chooseIntent = IntentFactory.createUserChooseActivityIntent(FriendChattingActivity.this, 0, Const.CHAT_TYPE_FREIDN$CHAT, FriendChattingActivity.this.friendUIDForInit);
                        // The chosen contact comes back under request code 1010 as a
                        // "selected_user" extra.
                        startActivityForResult(chooseIntent, 1010);
                        moreUIWrapper.hide();
                        break;
                    // 位置
                    case 9:
                        Intent getLocationIntent = IntentFactory.createGetLocationActivityIntent(FriendChattingActivity.this);
                        // The picked location comes back under request code 1012 as a
                        // "selected_location" extra.
                        startActivityForResult(getLocationIntent, 1012);
                        moreUIWrapper.hide();
                        break;
                    case 10:
                        //转账
                        Intent Getintent = new Intent(FriendChattingActivity.this, TransferMoneyActivity.class);
                        Getintent.putExtra("friendUID", friendUIDForInit);
                        // The transfer screen's result returns as request code 1018, read from the
                        // "transfer" extra.
                        startActivityForResult(Getintent, 1018);
                        moreUIWrapper.hide();

                        break;
                    // 收藏
                    case 11:
                        // Opens the collection screen with this friend's uid and displayed
                        // nickname.
                        Intent intent1 = new Intent(FriendChattingActivity.this, MineCollectActivity.class);
                        intent1.putExtra("Id", friendUIDForInit);
                        intent1.putExtra("name", viewNickName.getText().toString());
                        startActivity(intent1);
                        moreUIWrapper.hide();
                        break;
                    default:
                        break;
                }
            }
        };
    } // end initMoreUIWrapper

    /**
     * 初始化键盘、表情、更多等功能的监听等.
     */
    private void initChatFunctionsLisnter() {
        btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                // The plus button hides the keyboard, toggles the plus panel, closes the emoji
                // panel and scrolls to the newest row.
                moreUIWrapper.auto();
                chatFaceView.hide();
                listAdapter.showLastItem();

                // Offers the last saved screenshot as a quick preview if one is stored.
                shots();
            }
        });

        //  聊天内容栏被单击时
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏当可能已经激活的“更多功能”tabView及其他
                moreUIWrapper.hide();
                chatFaceView.hide();
                listAdapter.showLastItem();
            }
        });

        txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus closes the panels; losing focus changes nothing.
                if (hasFocus) {
                    // 隐藏当可能已经激活的“更多功能”tabView及其他
                    moreUIWrapper.hide();
                    chatFaceView.hide();
                }
            }
        });

        //  聊天输入框内容发生变化时的监听
        txtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called before, during and after every edit so the send and plus buttons follow
                // the text as it changes.
                this.autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.autoSwitchSendAndPlusBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                this.autoSwitchSendAndPlusBtn();
                // Every edit is stored as the draft for this friend, keyed by the friend uid, and
                // restored the next time initViews runs.
                SharedPreferencesUtils.putString(FriendChattingActivity.this, friendUIDForInit, s.toString());
            }

            private void autoSwitchSendAndPlusBtn() {
                String content = txtMsg.getText().toString();
                // Non-empty text shows send and hides plus; empty text shows plus and hides send.
                if (content != null && content.length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // 触摸ListView时，让输入法消失
                        ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                        moreUIWrapper.hide();
                        chatFaceView.hide();
                        break;
                    default:
                        break;
                }
                // Returning false lets the list scroll and handle clicks as usual.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (data != null) {
                // The returned uri decides the path: one containing "video" is sent as a short
                // video with its measured duration and the current burn value, anything else goes
                // to the image wrapper.
                if (data.getData().toString().contains("video")) {
                    File file = UriToFileHelper.uri2File(this, data.getData());
                    String filePath = file.getAbsolutePath();
                    long duration = UriToFileHelper.getLocalVideoDuration(filePath);
                    SendShortVideoProcessor ffp = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit, null, filePath, duration, false, isReadDel);
                    ffp.doSend();
                } else {
                    menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1001) {
            // Code 1001 always goes to the image wrapper, which receives resultCode and data
            // unchanged.
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1004) { // 文件选择完成后的回调
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("paths");
                // 如果选择过来的列表不为空，则尝试发送他们
                if (paths != null && paths.size() > 0) {
                    Log.i(TAG, "【文件选择】选中了发送的文件" + paths.get(0));
                    // Each chosen path gets its own SendFileProcessor, so choosing three files
                    // sends three messages.
                    for (int i = 0; i < paths.size(); i++) {
                        new SendFileProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit, null, paths.get(i)).doSend();
                    }
                }
            } else {
                Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
            }
        } else if (requestCode == 1005) { // 短视频录制完成后的回调
            if (data != null) {
                String localPath = data.getStringExtra("path");
                long dulation = data.getLongExtra("duration", 0);
                // The recording screen reports whether it stopped at its maximum length; that flag
                // is passed to the processor with the path and duration.
                boolean isErrorUsing = data.getBooleanExtra("reachedMaxRecordTime", false);
                Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + dulation + "ms)，存放路径为：" + localPath);

                SendShortVideoProcessor ffp = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit, null, localPath, dulation, isErrorUsing, isReadDel);
                ffp.doSend();
            } else {
                Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
            }
        } else if (requestCode == 1010) {//名片点击确定后
            if (data != null) {
                // This branch and the location, red packet and transfer branches first look the
                // friend up again and drop the result silently if the friend is gone.
                RosterElementEntity toUserInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (toUserInfo == null) { // 对方已不是好友
                    return;
                }
                final ContactMeta selectedContactUser = (ContactMeta) data.getSerializableExtra("selected_user");
                String toUserNickName = toUserInfo.getNickname();
                final String toId = toUserInfo.getUser_uid();
                // Shows a confirmation with the friend's nickname and mail before the card is
                // sent.
                new UserChooseResultConfirm(this, toUserNickName, toUserInfo.getUser_mail(), selectedContactUser) {
                    @Override
                    protected void loadHeadIcon(ImageView header) {
                        // Shows the friend's cached avatar at 90 by 90 in the dialog header.
                        new ShowUserAvatar(FriendChattingActivity.this, toId, header, true, 90, 90).showCahedAvatar();
                    }

                    @Override
                    protected void doClickOK(final String toSayContent) {
                        // 名片发出后，如填写了附言则再发一条文本消息
                        Observer o = new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                if (!CommonUtils.isStringEmpty(toSayContent, true)) {
                                    MessageHelper.sendPlainTextMessageAsync(FriendChattingActivity.this, friendUIDForInit, toSayContent, null, isReadDel);
                                }
                            }
                        };
                        // The card is sent first; the optional note goes out as a separate text
                        // message from the card's callback.
                        MessageHelper.sendContactMessageAsync(FriendChattingActivity.this, friendUIDForInit, selectedContactUser, o);
                    }

                    @Override
                    protected void afterClickOK(EditText v) {
                        ToolKits.hideInputMethod(FriendChattingActivity.this, v);
                        listAdapter.showLastItem();
                    }

                    @Override
                    protected void doClickCancel(EditText v) {
                        ToolKits.hideInputMethod(FriendChattingActivity.this, v);
                    }
                };
            }
        } else if (requestCode == 1012) { // 地图位置获取到后的消息
            if (data != null) {
                RosterElementEntity toUserInfo = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (toUserInfo == null) { // 对方已不是好友
                    return;
                }
                LocationMeta lm = (LocationMeta) data.getSerializableExtra("selected_location");
                // A missing location shows a prompt dialog instead of sending.
                if (lm != null) {
                    Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> " + lm.getLocationTitle() + " ," + lm.getLocationContent() + " ,经度：" + lm.getLongitude()
                            + "，纬度：" + lm.getLatitude() + ", 图片：" + lm.getPrewviewImgFileName());
                    MessageHelper.sendLocationMessageAsync(FriendChattingActivity.this, this.friendUIDForInit, lm, null);
                } else {
                    WidgetUtils.showWithDialog(FriendChattingActivity.this, $$(R.string.general_prompt), $$(R.string.get_location_is_null));
                }

            }
        } else if (requestCode == 1013) { // 发红包
            if (data != null) {
                RosterElementEntity toUserInfo = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getFriendsListProvider()
                        .getFriendInfoByUid(this.friendUIDForInit);
                if (toUserInfo == null) { // 对方已不是好友
                    return;
                }

                SentRedPacketFriendBean red = (SentRedPacketFriendBean) data.getSerializableExtra("red");
                if (red != null) {
                    // Sends the red packet message built from the bean the red packet screen
                    // returned.
                    MessageHelper.sendRedMessageAsync(FriendChattingActivity.this, friendUIDForInit, red, null);
                } else {
                    WidgetUtils.showWithDialog(FriendChattingActivity.this, $$(R.string.general_prompt), "红包错误");
                }
            }
        } else if (requestCode == 1018) { // 转账
            if (data != null) {
                RosterElementEntity toUserInfo = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (toUserInfo == null) { // 对方已不是好友
                    return;
                }

                SentRedPacketFriendBean red = (SentRedPacketFriendBean) data.getSerializableExtra("transfer");
                if (red != null) {
                    // Transfers reuse SentRedPacketFriendBean but are sent through
                    // sendTransferMessageAsync.
                    MessageHelper.sendTransferMessageAsync(FriendChattingActivity.this, friendUIDForInit, red, null);
                } else {
                    WidgetUtils.showWithDialog(FriendChattingActivity.this, $$(R.string.general_prompt), "转账错误");
                }
            }
        }
    } // end onActivityResult

    /* 手指向上滑动的阀值
     * 当mLastY和手指抬起时的Y坐标差值大于UP_MOVE_CHECK_NUM时，手指抬起
     * 则取消发送语音*/
    private final int UP_MOVE_CHECK_NUM = 80;
    private int mLastY = 0;

    /*判断手指滑动的距离*/
    private boolean upMove(int y) {
        // Compares the press point with the current y in pixels: pressing at 500 and moving to 410
        // gives 90, which is above 80 and means cancel.
        if (mLastY - y > UP_MOVE_CHECK_NUM) {
            return true;
        }
        return false;
    }

    private void shots() {
        // "No_Shots" in preferences means there is no screenshot to offer.
        final String shots = SharedPreferencesUtils.getString(FriendChattingActivity.this, "screen_shots", "No_Shots");
        if (shots.equals("No_Shots"))
            return;
        try {
            File file = new File(shots);
            b_shots_ll.setVisibility(View.VISIBLE);
            GlideUtil.display(this, file, b_shots_iv);

            // The preview stays for 5000 ms, then hides, and the stored path is reset so the same
            // screenshot is offered only once.
            CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    b_shots_ll.setVisibility(View.GONE);
                    SharedPreferencesUtils.putString(FriendChattingActivity.this, "screen_shots", "No_Shots");
                }
            };
            countDownTimer.start();

        } catch (Exception e) {
            Log.e("TAG", "截图地址异常");
        }

    }

    /**
     * 加载聊天界面背景图.
     */
    private void loadBackdrop() {
        String path = SharedPreferencesUtils.getString(this, "chat_background_path", "reset");
        // An empty path or "reset" clears the background image.
        if (!TextUtils.isEmpty(path) && !path.equals("reset")) {
            // A stored path whose file no longer exists leaves the current background as it is.
            if (new File(path).exists()) {
                // A path ending in "gif" is loaded as an animated gif.
                if (path.toLowerCase().endsWith("gif")) {
                    GlideUtil.displayGif(this, path, mChatBgIv);
                } else {
                    GlideUtil.display(this, path, mChatBgIv);
                }
            }
            return;
        }
        mChatBgIv.setImageDrawable(null);
    }

    /**
     * 查询自己是否已被对方拉入黑名单.
     */
    private void getMsgBlack() {
        HttpUtil.getMsgBlack(localUserInfo.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (!StringUtils.isEmpty(info)) {
                    // info is a JSON array of users; their uids are collected and joined into
                    // strBlack.
                    List<User> list = JSONObject.parseArray(info, User.class);
                    List<String> uidList = new ArrayList<>();
                    for (User user : list) {
                        uidList.add(user.getUserUid());
                    }
                    strBlack = OtherUtil.strListToString(uidList);
                    // If the friend's uid is in the returned list, sending is locked and the hint
                    // and a toast say the user has been blacklisted by the friend; otherwise
                    // sending is unlocked and the input box takes focus.
                    if (uidList.contains(friendUIDForInit)) {
                        btnSendImage.setClickable(false);
                        btnSendVoice.setClickable(false);
                        txtMsg.setFocusable(false);
                        btnOpenPlusFunctions.setClickable(false);
                        btnSend.setClickable(false);
                        txtMsg.setHint("已被对方拉入黑名单");
                        WidgetUtils.showToastLong(FriendChattingActivity.this, "已被对方拉入黑名单", WidgetUtils.ToastType.WARN);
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
                    // An empty response unlocks sending the same way as a list without the friend.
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
     * 获取对方最后已读的消息，并把此前的消息标记为已读.
     */
    private void roamRead() {
        // The server answers with the fingerprint of the last message the friend read; it is
        // written to the provider first, then applied to the loaded rows.
        HttpClient.getInstance().post("msg/lastMsg", "roam")
                .params("userId", localUserInfo.getUser_uid()).params("toUserId", friendUIDForInit)
                .params("osType", 1).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (!StringUtils.isEmpty(info)) {
                    MessagesProvider messagesProvider = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getMessagesProvider();
                    messagesProvider.updateReadFpOnline(FriendChattingActivity.this, info, localUserInfo.getUser_uid(), friendUIDForInit);
                    boolean found = false;
                    for (int i = 0; i < listAdapter.getListData().size(); i++) {
                        // First pass only checks whether that fingerprint is among the loaded
                        // rows.
                        if (((Message) listAdapter.getListData().get(i)).getFingerPrintOfProtocal().equals(info)) {
                            found = true;
                        }
                    }
                    if (found) {
                        // Rows from the top down to and including the matching one are flagged
                        // read, then the loop stops; with five rows and a match at index 2, rows
                        // 0, 1 and 2 change and rows 3 and 4 keep their state.
                        for (int i = 0; i < listAdapter.getListData().size(); i++) {
                            ((Message) listAdapter.getListData().get(i)).setRead(true);
                            if (((Message) listAdapter.getListData().get(i)).getFingerPrintOfProtocal().equals(info)) {
                                listAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询对方对我设置的阅后即焚时间.
     */
    private void getBurnAfterReadingUser() {
        HttpClient.getInstance().get("user/getBurnAfterReadingUser", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("burnAfterReadingId", friendUIDForInit).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (!StringUtils.isEmpty(info)) {
                    List<UserBase> list = JSONObject.parseArray(info, UserBase.class);
                    // Only the first entry of the returned list is read; a time of 0 leaves
                    // isReadTime and the adapter untouched.
                    if (list.get(0).getTime() != 0) {
                        isReadTime = list.get(0).getTime();
                        listAdapter.setIsReadTime(isReadTime);
                    }
                }
            }
        });
    }

    /**
     * 查询我对对方设置的阅后即焚时间.
     */
    private void getMyBurnAfterReadingUser() {
        HttpClient.getInstance().get("user/getMyBurnAfterReadingUser", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("burnAfterReadingId", friendUIDForInit).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (!StringUtils.isEmpty(info)) {
                    List<UserBase> list = JSONObject.parseArray(info, UserBase.class);
                    if (list.get(0).getTime() != 0) {
                        // A non-zero time turns burn mode on for this screen and blocks
                        // screenshots; 0 or an empty reply turns it off and clears FLAG_SECURE.
                        isReadDel = list.get(0).getTime();
                        isReadTime = list.get(0).getTime();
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

    /**
     * 查询自己是否已把对方拉入黑名单.
     */
    private void getBlack() {
        HttpUtil.getMyBlackDetail(friendUIDForInit, localUserInfo.getUser_uid(), TAG, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // "1" means the local user has blacklisted the friend, so sending is locked; any
                // other reply goes on to check whether the friend has blacklisted the local user.
                if (info.equals("1")) {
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

    private void loadDoctorOrder() {
    }

    /**
     * 监听和处理位置消息预览图保存完成的广播.
     */
    protected void initBroadCastReciever() {
        // ** 位置消息图片预览图下载的实时通知广播注册
        this.locationMsgPreviewImgUploadedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fileNameOnly = intent.getStringExtra("fname");
                Log.i(TAG, "【好友聊天界面-收到位置消息地图预览图" + fileNameOnly + "保存完成的通知！】");
                listAdapter.notifyDataSetChanged();
            }
        };
        // Registered here and unregistered in onDestroy.
        BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(this, this.locationMsgPreviewImgUploadedBR);
    }

    /**
     * 好友实时在线状态变化通知Observer.
     */
    private Observer createFriendsLiveStatusChangeObs() {
        // Online and offline notices only switch the status text; the sender uid goes to the log.
        return new ObserverProvider.FriendLiveStatusChangeObs() {
            @Override
            protected void fireOffline(String from, String data1) {
                refreshLiveStatusUI(false);

                Log.d(TAG, MessageFormat.format($$(R.string.chat_friend_off_line), from));
            }

            @Override
            protected void fireOnline(String from, String data) {
                refreshLiveStatusUI(true);

                Log.i(TAG, MessageFormat.format($$(R.string.chat_friend_on_line), from));
            }
        };
    }

    /**
     * 大文件（如文件和短视频）上传/下载状态变化的通知Observer，收到通知后刷新列表.
     */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

    private Observer createFileStatusChangedObserver() {
        // Any file status change redraws every row rather than the one affected.
        return new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 执行发送文本消息（普通或回复）.
     */
    private void doSendTextMessage() {
        // Reply mode sends the typed text together with strReply; on completion the input, reply
        // state, hint and buttons go back to normal text mode.
        if (isReply) {
            ReplyBean bean = new ReplyBean();
            bean.setMsg(txtMsg.getText().toString());
            bean.setReply(strReply);
            sendPlainTextReplyMessageImpl(bean, new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    txtMsg.setText("");
                    isReply = false;
                    strReply = "";
                    txtMsg.setHint("请输入消息");
                    btnCloseReply.setVisibility(View.GONE);
                    btnSendVoice.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A plain text send clears the input box once the send callback runs.
            sendPlainTextMessageImpl(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    txtMsg.setText("");
                }
            });
        }
    }

    protected void sendPlainTextMessageImpl(Observer o) {
        // Sends whatever is in the input box, including an empty string.
        sendPlainTextMessageImpl(this.txtMsg.getText().toString(), o);
    }

    public void sendPlainTextMessageImpl(String s, Observer o) {
        // Plain text messages carry isReadDel so the receiver applies the burn time.
        MessageHelper.sendPlainTextMessageAsync(this, this.friendUIDForInit, s, o, isReadDel);
    }

    protected void sendPlainPushMessageImpl(final Observer o, int code, PushMessage pm) {
        // Same as the other overload with the argument order changed; the code is passed as the
        // push type.
        sendPlainPushMessageImpl(pm, o, code);
    }

    public void sendPlainPushMessageImpl(PushMessage pm, final Observer o, int code) {
        MessageHelper.sendPlainPushMessageAsync(this, this.friendUIDForInit, pm, o, code);
    }

    public void sendPlainPushRedMessageImpl(final Observer o, PushRedPicketMessage pm, int code) {
        // Used by robRedPacket to announce an opened red packet with push code 13.
        MessageHelper.sendPlainPushRobRedMessageAsync(this, this.friendUIDForInit, pm, o, code);
    }

    public void sendPlainTextReplyMessageImpl(ReplyBean bean, final Observer o) {
        // Replies are sent without the isReadDel value.
        MessageHelper.sendPlainTextReplyMessageAsync(this, this.friendUIDForInit, bean, o);
    }

    /**
     * 初始化好友状态等.
     */
    private void initToFriend() {
        // The friend must still be in the local friend list; otherwise a toast is shown and the
        // input bar hides, but messages still load below.
        friendRee = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
        //检测是否是自己的好友
        if (friendRee == null) {
            ToastUtils.showShort("已经不是你的好友了，无法聊天");
            rlBottom.setVisibility(View.GONE);
        } else {
            this.viewNickName.setText(friendRee.getNickname());
            this.refreshLiveStatusUI(friendRee.isOnline());
        }
        // Runs on every change to chattingDatas: it redraws, then decides whether to scroll or
        // count an unread message from the update's extra data.
        this.chattingDatasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
                if (!isFirst) {
                    loadDoctorOrder();
                }
                if (data != null) {
                    // When data is present it is assumed to be an UpdateDataToObserver, and its
                    // extra data, if any, a Message.
                    ArrayListObservable.UpdateDataToObserver uo = (ArrayListObservable.UpdateDataToObserver) data;
                    // 如果是因“发送了消息”而通知的观察者消息，则直接跳到列表底部
                    if (uo.getExtraData() != null && ((Message) uo.getExtraData()).isOutgoing()) {
                        if (listAdapter != null) {
                            listAdapter.showLastItem();
                        }
                    }
                    else {
                        // 如果可视item不是列表的最后一个item，就要显示“未读信息条提示”了
                        if (!listAdapter.isLastItemVisible()) {
                            if (uo != null && uo.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add) {
                                if (unreadMessageBallonWrapper != null) {
                                    unreadMessageBallonWrapper.addUnreadCount(1);
                                }
                            }
                        }
                        // 如果已在底部，则直接滚动到底部即可
                        else {
                            if (listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                    }
                }
            }
        };

        totalNum = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getDataCount(this, localUserInfo.getUser_uid(), this.friendUIDForInit);
        // Rounds up, so 31 messages with pageSize 15 give ceil(2.07) = 3 pages, and 0 messages
        // give 0 pages.
        pageNum = (int) Math.ceil((double) totalNum / (double) pageSize);
        // 如果需要加载第一页数据
        if (currentPage == 1) {
            // Replaces the empty list made in initListViewAndAdapter with the provider's first
            // page for this friend.
            chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getFirstPageMessages(this, friendUIDForInit, currentPage, pageSize);
        }
        // The observer goes on the provider's list, so messages added there for this friend update
        // the screen.
        chattingDatas.addObserver(this.chattingDatasObserver);
        listAdapter.setListData(chattingDatas.getDataList());
        listAdapter.notifyDataSetChanged();
        // 初始化时界面要自动定位到最后一项
        listAdapter.showLastItem();
    }

    /**
     * 当关闭当前对应好友的“一对一聊天界面”时，执行通知的解除.
     *
     * @param friendUID 好友uid
     */
    private void deInitToFriend(String friendUID)
    {
        // 当离开聊天界面时，就要马上移除observer了
        this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, friendUID);
        if (this.chattingDatas != null && this.chattingDatasObserver != null)
            this.chattingDatas.removeObserver(this.chattingDatasObserver);
    }

    /**
     * 主动刷新在线状态UI和昵称.
     */
    private void refreshLiveStatusUIAuto() {
        // Called from onResume; a friend who is no longer listed is shown as offline and the
        // nickname is left unchanged.
        RosterElementEntity tempFriendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
        if (tempFriendInfo != null) {
            this.refreshLiveStatusUI(tempFriendInfo.isOnline());
            viewNickName.setText(tempFriendInfo.getNickname());
        } else {
            this.refreshLiveStatusUI(false);
        }
    }

    /**
     * 刷新在线状态UI.
     *
     * @param isOnline
     */
    private void refreshLiveStatusUI(boolean isOnline) {
        if (isOnline) {
            this.viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
        } else {
            this.viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
        }
    }

    /**
     * 用于发送图片时的对象.
     */
    private SendImageWrapper menuWindowForSendPic = null;
    /**
     * 语音录制对话框
     */
    private SendVoiceDialog sendVoiceDialog = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 记录按下的位置，用于显示长按菜单
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every ACTION_DOWN stores the raw screen point so the long-press menu later opens
            // under the finger.
            floatMenuShowPoint.x = (int) event.getRawX();
            floatMenuShowPoint.y = (int) event.getRawY();
        }
        // Exceptions thrown while dispatching a touch are logged and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    @Override
    public void onclick(int position, int type) {
        // Called by the adapter with the row position and a type code naming what was tapped.
        Message message = listAdapter.getItem(position);

        uid = friendUIDForInit;
        boolean isOut = message.isOutgoing();
        // Type 10: the sender opens the detail screen for an already stored red packet after
        // marking it opened; the receiver marks it opened locally and claims it through
        // getRedPacket.
        if (type == 10) {
            SentRedPacketFriendBean red = (SentRedPacketFriendBean) message.getTextObject();
            if (isOut) {
                red.setIsOpen(1);
                message.setText(new Gson().toJson(red));
                MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, message.getFingerPrintOfProtocal(), red);
                // Writing the message back through chattingDatas.set notifies the list observer,
                // which redraws the rows.
                chattingDatas.set(position, message);
                IntentFactory.launchRedDetailed(this, red.getOrderId(), 0);
            } else {
                red.setIsOpen(1);
                message.setText(new Gson().toJson(red));
                getRedPacket(red, message.getFingerPrintOfProtocal());
                chattingDatas.set(position, message);
            }
        } else if (type == 17) {
            // Type 17: both sides open the transfer detail screen, the last argument 0 for the
            // sender and 1 for the receiver; only the sender's side re-stores the bean first.
            SentRedPacketFriendBean transfer = (SentRedPacketFriendBean) message.getTextObject();
            if (isOut) {
                message.setText(new Gson().toJson(transfer));
                MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, message.getFingerPrintOfProtocal(), transfer);
                chattingDatas.set(position, message);
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(transfer), uid, message.getFingerPrintOfProtocal(), 0); //type = 0 发 1 收
            } else {
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(transfer), uid, message.getFingerPrintOfProtocal(), 1); //type = 0 发 1 收
            }
        } else if (type == 2) {
            // Type 2: the click is recorded in the store and on the message, then written back so
            // the row redraws.
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateIsClick(this, message.getFingerPrintOfProtocal());
            message.setIsClick(1);
            chattingDatas.set(position, message);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode, showing the input bar again; only a second back
        // closes the screen.
        if (!isMulti) {
            super.onBackPressed();
        } else {
            isMulti = false;
            listAdapter.notifyDataSetChanged();
            btnTransmit.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    private void addCollect(String text, String senderId, String userId, String msgType) {
        // HttpUtil.addCollect takes the message type before the user id, the reverse of this
        // method's parameter order.
        HttpUtil.addCollect(text, senderId, msgType, userId, "addCollect", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                ToastUtils.showShort("收藏成功");
            }
        });
    }

    private void getRedPacket(SentRedPacketFriendBean bean, String fingerPrint) {
        // Fetches the red packet's details for the local user, then claims it with robRedPacket.
        HttpUtil.getRedPacket(localUserInfo.getUser_uid(), bean.getOrderId(), "getRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                GetRedPacketBean redPacketBean = JSONObject.parseObject(info, GetRedPacketBean.class);
                robRedPacket(redPacketBean, bean, fingerPrint);
            }
        });
    }

    final void robRedPacket(GetRedPacketBean bean, SentRedPacketFriendBean beans, String fid) {
        // The push message names the red packet's order id, its sender nickname, and the local
        // user as receiver.
        PushRedPicketMessage message = new PushRedPicketMessage();
        message.setRedId(bean.getOrderId());
        message.setSendName(bean.getNickName());
        message.setReceiveName(localUserInfo.getNickname());
        message.setReceiveId(localUserInfo.getUser_uid());
        HttpUtil.robRedPacket(localUserInfo.getUser_uid(), bean.getOrderId(), "robRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only after the server confirms the claim is the packet marked opened, the sender
                // told with push code 13, the stored copy updated and the detail screen opened.
                beans.setIsOpen(1);
                sendPlainPushRedMessageImpl(new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                    }
                }, message, 13);
                MessagesProvider messagesProvider = MyApplication.getInstance(FriendChattingActivity.this).getIMClientManager().getMessagesProvider();
                messagesProvider.updateRedPacket(FriendChattingActivity.this, uid, fid, beans);
                IntentFactory.launchRedDetailed(FriendChattingActivity.this, bean.getOrderId(), 0);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed claim shows the server's message as a toast and changes nothing stored.
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Chat list adapter that reads this activity's message list and adds multi-select check boxes
     * on top of the base adapter's rows.
     */
    class FriendChattingListAdapter extends AbstractChattingListAdapter {
        public FriendChattingListAdapter(Activity context, ListView listView, String friendUID, OnRecyclerMultipleClickListener listener, int isReadTime)
        {
            // Passes the friend uid, the activity as click listener and the current isReadTime to
            // the base adapter.
            super(context, listView, friendUID, true, listener,isReadTime);
        }

        /**
         * Number of ticked rows, kept in step with selectedList; the transmit button is clickable
         * only while it is non-zero.
         */
        private int count = 0;


        @Override
        protected ArrayListObservable<Message> getChattingDatas()
        {
            // Reads the activity field on every call, so replacing chattingDatas changes which
            // list the rows come from.
            return FriendChattingActivity.this.chattingDatas;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemOnClickListener clickListener = new ItemOnClickListener();
            ChattingListViewHolder viewHolder = new ChattingListViewHolder();
            Message message = this.getChattingDatas().get(position);
            int dataType = message.getMsgType();

            // 多选模式下可选中的消息类型
            if (convertView != null
                    && (dataType == 0 || dataType == 1 || dataType == 2 || dataType == 6 || dataType == 5 || dataType == 16)) {
                // The check box is looked up in the recycled row view, so only rows drawn into an
                // existing view get this handling.
                viewHolder.evCbMulti = (CheckBox) convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                if (isMulti) {
                    viewHolder.evCbMulti.setVisibility(View.VISIBLE);
                    viewHolder.evCbMulti.setChecked(message.isSelected());
                    // In multi mode a tap on the row toggles its selection through
                    // ItemOnClickListener.
                    convertView.setOnClickListener(clickListener);
                } else {
                    // Outside multi mode each bound selectable row clears its own tick and resets
                    // selectedList and count, so leaving the mode and redrawing drops every
                    // choice.
                    message.setSelected(false);
                    btnTransmit.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.VISIBLE);
                    viewHolder.evCbMulti.setChecked(message.isSelected());
                    viewHolder.evCbMulti.setVisibility(View.GONE);
                    selectedList.clear();
                    count = 0;
                }
                clickListener.setData(message);
            }

            // The base adapter builds and fills the row after the multi-select state is set.
            View v = super.getView(position, convertView, parent);

            return v;
        } // end getView

        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(int pathType, boolean start0OrEnd1, String toId, String path) {
            // Only calls with start0OrEnd1 true send; pathType 1 sends an image and 2 a voice
            // message, both with the current isReadDel.
            if (start0OrEnd1)
            {
                if (pathType == 1)
                    MessageHelper.sendImageMessageAsync((Activity) FriendChattingListAdapter.this.context, friendUIDForInit, toId, path, null, isReadDel);
                else if (pathType == 2) {
                    MessageHelper.sendVoiceMessageAsync((Activity) FriendChattingListAdapter.this.context, friendUIDForInit, toId, path, null, isReadDel);
                }
            }
        }

        @Override
        protected void onScrollToBottom() {
            // Reaching the bottom of the list clears the unread balloon count.
            if (unreadMessageBallonWrapper != null)
                unreadMessageBallonWrapper.resetUnreadCount();
        }


        @Override
        protected Bitmap getLocalAvatarBitmap() {
            return FriendChattingActivity.this.avatarGetWrapper.getLocalAvatarBitmap();
        }

        @Override
        protected Bitmap getFriendAvatarBitmap() {
            return FriendChattingActivity.this.avatarGetWrapper.getFriendAvatarBitmap();
        }

        /**
         * 消息“重发”时的接口实现.
         */
        @Override
        protected void reSendImpl(Message msgObj) {
            // Resends the failed message to this adapter's friend uid.
            ReSendHelper.reSend((Activity) this.context, msgObj, this.friendUID);
        }

        /**
         * Per-row click handler used in multi mode; setData binds it to the message drawn in that
         * row.
         */
        private class ItemOnClickListener implements View.OnClickListener {
            private Message message;

            public void setData(Message message) {
                this.message = message;
            }

            @Override
            public void onClick(View v) {
                // Own messages show "我" as sender. The real nickname is written in before the
                // message joins selectedList, so a merged forward names the sender.
                if (message.getSenderId().equals(localUserInfo.getUser_uid())) {
                    message.setSenderDisplayName(localUserInfo.getNickname());
                }
                // 如果是选中状态，次数减一，否则加一
                if (message.isSelected())
                    count--;
                else count++;
                // With one row ticked count is 1 and the button can be pressed; unticking it
                // brings count back to 0 and disables the button.
                btnTransmit.setClickable(count != 0);
                if (message.isSelected()) {
                    message.setSelected(false);
                    // The message object is removed from selectedList by reference, then every row
                    // redraws to show the new tick state.
                    selectedList.remove(message);
                } else {
                    message.setSelected(true);
                    selectedList.add(message);
                }
                FriendChattingListAdapter.this.notifyDataSetChanged();
            }
        }
    }


}

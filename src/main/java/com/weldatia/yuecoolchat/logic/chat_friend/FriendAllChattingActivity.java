/*
 * Runs the one-to-one chat screen for a single friend. It reads the friend's uid and an optional
 * jump-to date from the launch intent, loads that friend's stored messages into an observable
 * list, and shows them through an inner adapter whose rows support multi-select for forwarding.
 * Text, replies, push notices, red packets, transfers, contact cards, locations, files and short
 * videos are sent through MessageHelper. Many of these start from the plus panel and finish in
 * onActivityResult by request code. Observers, the EventBus subscription, the wake lock and the
 * broadcast receiver are attached in onCreate, initViews or onResume and detached in onPause or
 * onDestroy, so each pair must stay matched.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.ChatFaceView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.android.widget.emoji.AbstractEmojiUIWrapper;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.noober.floatmenu.FloatMenu2;
import com.noober.floatmenu.MenuItem;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.bean.User;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MoreUIWrapperX;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.ObserverProvider;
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
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友聊天界面。
 */
public class FriendAllChattingActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {

    /**
     * Public request codes for red packet variants. The plus panel in this class starts the red
     * packet screen with request code 1013, and onActivityResult handles the returned bean under
     * that code.
     */
    public static final int REQUEST_CODE_SEND_RED_PT = 10;
    public static final int REQUEST_CODE_SEND_RED_KL = 11;
    public static final int REQUEST_CODE_SEND_RED_PSQ = 12;
    public static final int REQUEST_CODE_SEND_RED = 13;


    // 日志TAG
    private static final String TAG = FriendAllChattingActivity.class.getSimpleName();

    //后阅后即焚
    private int isReadDel = 0;

    /**
     * 给定本地好友uid，而显示他的聊天界面
     */
    String friendUIDForInit = null;
    /**
     * 给定本地好友uid，如果需要马上视频聊天，则需要给这个初始化参数赋值
     */
    private boolean startupRealTimeVoiceBeCallingForInit = false;
    /**
     * 给定本地好友uid，如果需要马上视频聊天，则需要给这个初始化参数赋值
     */
    private long startupRealTimeVoiceBeCallingTimeForInit = 0L; // value为对方发起语音时的时间戳哦

    /**
     * Fourth entry of the parsed chat intent. It is passed on as "pos" to FriendDetailedActivity
     * when the title, status or see-more view is tapped.
     */
    private int pos;

    /**
     * Fifth entry of the parsed chat intent. When it is non-empty, initToFriend scrolls to the
     * message whose human-readable date equals this string.
     */
    private String posTime;

    private int curItem;

    private boolean isDiv;

    /**
     * 提示：在本程序中，chattingDatas建议只在UI线程中操作，否则可能为引起逻辑混乱哦！
     */
    private ArrayListObservable<Message> chattingDatas = null;
    /**
     * Created in initToFriend only when the friend is found in the roster. deInitToFriend removes
     * it from the provider's list, so null here means no observer was ever attached.
     */
    private Observer chattingDatasObserver = null;

    /**
     * Chat background view, filled by loadBackdrop from the path saved under
     * "chat_background_path".
     */
    private ImageView mChatBgIv;

    //broadcastReceiver
    private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;

    /**
     * Built in initListViewAndAdapter. Many listeners and observers call it without a null check,
     * so they depend on initViews having run first.
     */
    FriendChattingListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the local user. onUpdate, the long-press menu, red packet claims and the
        // blacklist request all read its uid or nickname.
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // Paired with EventBusUtil.unRegisterSticky in onDestroy. Because onUpdate is a sticky
        // subscriber, EventBus hands it the last posted sticky String as soon as this registration
        // happens.
        EventBusUtil.register(this);
        Log.d(TAG, "isRegister: " + EventBus.getDefault().isRegistered(this));
        //告诉对方，我已经读过和他的聊天信息了
        SendUtils.sendRead(this, friendUIDForInit, u.getUser_uid());
    }

    /**
     * Handles string events on the main thread. A string equal to the friend's uid followed by the
     * local uid marks every loaded message read, saves the receipts and redraws. The string "56"
     * sends a fresh read notice to the friend. Example: friend uid "100" and local uid "7" match
     * the event "1007".
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdate(String msg) {
        if (msg.equals(friendUIDForInit + u.getUser_uid())) {
            for (int i = 0; i < listAdapter.getListData().size(); i++) {
                ((Message) listAdapter.getListData().get(i)).setRead(true);
            }
            // Persists the read flags for the whole adapter list before the redraw, so the flags
            // survive reopening the chat.
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateReadReceiptOnline(this, listAdapter.getListData());
            listAdapter.notifyDataSetChanged();
        } else if (msg.equals("56")) {
            SendUtils.sendRead(this, friendUIDForInit, u.getUser_uid());
        }
        // Runs even when neither case matched, so any sticky String reaching this subscriber is
        // consumed and not redelivered on the next registration.
        EventBus.getDefault().removeStickyEvent(msg);
    }

    /**
     * Registers this screen as the front chat and installs the live-status and file-transfer
     * observers. It also takes the wake lock, clears the friend's unread count and re-reads online
     * status. onPause undoes each registration and releases the lock, so the two methods must
     * change together.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //** 记录当前前台聊天的好友 **//
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(friendUIDForInit);
        // ** for 把自己注册成为好友在线状态的观察者 **//
        RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);
        // ** 把自己注册成文件上传和下载的观察者（观察者模式） **//
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);
        //保持屏幕常亮
        wakeLock.acquire();
        //清除未读数据
        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetFlagNum(4, friendUIDForInit, 0, true);
        // ** 刷新在线状态
        refreshLiveStatusUIAuto();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //** 取消当前前台聊天的好友 **//
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(null);
        // ** for 当本聊天界面将要不可见时，取消观察者对本界面的观察 **//
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        // Also clears the video and voice call request observers on the transport listener. No
        // matching setter appears in onResume in this class.
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);
        // ** 当不在聊天前台时取消文件上传/下载的观察者哦 **//
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);
        // Clears the observer installed through the static setter in onResume, so status changes
        // stop reaching this screen while it is in the background.
        RosterElementEntity.setLiveStatusChangeObs(null);
        //释放屏幕常亮锁
        wakeLock.release();
        //语音
        if (sendVoiceDialog != null) {
            // Only hides the dialog, so the same SendVoiceDialog object is reused on the next
            // press; onDestroy dismisses it.
            sendVoiceDialog.hide();
        }
    }

    /**
     * Tears down in order: it releases the avatar bitmaps, dismisses the voice dialog, lets the
     * adapter clean up, detaches the message observer, unregisters the location preview receiver
     * and drops the sticky EventBus subscription. After that it calls the superclass.
     */
    @Override
    protected void onDestroy() {
        // ** 销毁在自己自己对头像使用过的bitmap **//
        avatarGetWrapper.releaseAvatarBitmap();

        if (sendVoiceDialog != null) {
            sendVoiceDialog.dismiss();
        }

        if (listAdapter != null)
            listAdapter.forParentDestraoy();

        // ** 好友聊天界面的析构函数 **//
        deInitToFriend(friendUIDForInit);

        // 注销广播接收者
        BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(this, locationMsgPreviewImgUploadedBR);
        // Counterpart of EventBusUtil.register in onCreate.
        EventBusUtil.unRegisterSticky(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Unpacks the positional list from IntentFactory.parseChatIntent. Index 0 is the friend uid, 1
     * the incoming-voice flag, 2 its timestamp, 3 the list position and 4 the date string. The
     * casts expect exactly these types at these indexes. A list of another shape throws
     * ClassCastException or IndexOutOfBoundsException, and unboxing a null at index 3 throws
     * NullPointerException.
     */
    @Override
    protected void initDataFromIntent() {
        ArrayList<?> chatInfoArray = IntentFactory.parseChatIntent(getIntent(), 0);
        this.friendUIDForInit = (String) chatInfoArray.get(0);
        this.startupRealTimeVoiceBeCallingForInit = ((Boolean) chatInfoArray.get(1)).booleanValue();
        this.startupRealTimeVoiceBeCallingTimeForInit = ((Long) chatInfoArray.get(2)).longValue();
        this.pos = (Integer) chatInfoArray.get(3);
        this.posTime = (String) chatInfoArray.get(4);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binds the views, builds the adapter and avatar loader, loads the friend's messages, then
        // sets up the image helper, wake lock, panels and broadcast receiver.
        // initListViewAndAdapter must come before initToFriend, which hands data to listAdapter.
        // initChatFunctionsUI creates the panels that the button listeners later call.
        setContentView(R.layout.chatting_list_view);
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        // 获得布局控件对象
        this.txtMsg = findViewById(R.id.chatting_list_view_msgEdit);
        //语音，图片，+，发送按钮，reply关闭
        this.btnSendImage = findViewById(R.id.chatting_list_view_sendImgBtn);
        this.btnSendVoice = findViewById(R.id.chatting_list_view_voiceRecordBtn);
        this.btnKey = findViewById(R.id.chatting_list_view_voiceRecordBtn2);
        this.btnCloseReply = findViewById(R.id.chatting_list_view_reply);
        this.btnSend = findViewById(R.id.chatting_list_view_sendBtn);
        this.btnOpenPlusFunctions = findViewById(R.id.chatting_list_view_plusBtn);

        this.viewNickName = (TextView) findViewById(R.id.chatting_list_view_nickNameView);
        this.viewLiveStatus = (TextView) findViewById(R.id.chatting_list_view_liveStatusView);
        this.btnBackToFriends = (Button) findViewById(R.id.chatting_list_view_backToFriendsBtn);
        this.btnSeeMore = (TextView) findViewById(R.id.chatting_list_view_seeMoreBtn);
        this.record_btn = (Button) findViewById(R.id.record_btn);

        this.layoutChattingRoot = (LinearLayout) findViewById(R.id.chatting_list_view_rootLL);
        rlBottom = findViewById(R.id.rl_bottom);
        btnTransmit = findViewById(R.id.btn_transmit);

        this.layoutbottomContent = (FrameLayout) findViewById(R.id.chatting_list_view_bottomContentFL);
        this.chatFaceViewBottomContent = (FrameLayout) findViewById(R.id.chatting_list_view_emoji);
        this.listView = (ListView) findViewById(R.id.chatting_list_view_listView);

        // ** 初始化好友聊天界面List **//
        initListViewAndAdapter();
        // ** 好友头像管理器封装类的初始化 **//
        avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
        // ** 好友头像数据自动加载并刷新 **//
        avatarGetWrapper.refreshAvatar(true);

        // The screenshot preview views must be bound before any path reaches shots(), which
        // toggles b_shots_ll.
        b_shots_ll = findViewById(R.id.b_shots_ll);
        b_shots_iv = findViewById(R.id.b_shots_iv);
        // ** 好友聊天界面初始化 **//
        initToFriend();

        // ** 发送图片/拍照的管理类初始化 **//
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on while chatting. It is acquired in onResume and
        // released in onPause, and PowerManager wake locks are reference counted by default, so
        // every acquire needs its matching release.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");
        // ** 初始化 更多 功能界面的UI封装类 **//
        initChatFunctionsUI();

        // --------------------------------------------- for 广播接收
        initBroadCastReciever();

        // Passes false to the base class's load-on-create switch. queryData and refreshToView in
        // this class do no work either.
        setLoadDataOnCreate(false);

        // Installs only the emoji filter. setFilters replaces any filters already on the view,
        // including a length limit coming from the layout.
        txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(this)});

        // Tapping the screenshot preview opens the preview-and-send screen with the path saved
        // under "screen_shots", or the "No_Shots" marker if nothing is stored.
        b_shots_ll.setOnClickListener((view) -> {
            startActivity(IntentFactory.createPreviewAndSendActivityIntent(this, 0, SharedPreferencesUtils.getString(this, "screen_shots", "No_Shots"), friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT));
        });

        mChatBgIv = findViewById(R.id.chat_bg);
        // loadBackdrop and getMsgBlack run last because they use u, set a few lines above, and the
        // input views bound earlier in this method.
        loadBackdrop();
        getMsgBlack();
    }

    @Override
    protected void initListeners() {
        // A single listener shared by the nickname, status, see-more and title-right views. Each
        // opens the friend detail screen with the friend uid and pos.
        View.OnClickListener onToFriendInfoClickL = new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FriendAllChattingActivity.this, FriendDetailedActivity.class);
                intent.putExtra("friendUIDForInit", friendUIDForInit);
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        };
        viewLiveStatus.setOnClickListener(onToFriendInfoClickL);
        // set 监听器
        viewNickName.setOnClickListener(onToFriendInfoClickL);
        btnSeeMore.setOnClickListener(onToFriendInfoClickL);
        findViewById(R.id.widget_title_rightBtnLayout).setOnClickListener(onToFriendInfoClickL);
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doSendTextMessage();
            }
        });
        btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Despite its name, the image button toggles the emoji panel. It hides the plus panel,
        // flips the emoji panel with auto(), hides the keyboard and scrolls to the newest message.
        btnSendImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ** 隐藏更多功能UI **//
                moreUIWrapper.hide();
                // 切换表情UI
                chatFaceView.auto();
                // 隐藏软键盘
                ToolKits.hideInputMethod(FriendAllChattingActivity.this, txtMsg);
                listAdapter.showLastItem();
            }
        });

        /** 语音按钮 */
        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to hold-to-talk mode only inside the permission callback, so the mode
                // stays unchanged unless that callback runs after the record-audio permission
                // request.
                PermissionManager.requestPermission_RECORD_AUDIO(FriendAllChattingActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        ToolKits.hideInputMethod(FriendAllChattingActivity.this, txtMsg);
                        btnSendVoice.setVisibility(View.GONE);
                        record_btn.setVisibility(View.VISIBLE);
                        txtMsg.setVisibility(View.GONE);
                        btnKey.setVisibility(View.VISIBLE);
                        listAdapter.showLastItem();
                    }
                }, null);

            }
        });
        /** 语音键盘按钮 */
        btnKey.setOnClickListener(view -> {
            // Returns to keyboard mode. It restores the voice button and the text box and hides
            // the record and keyboard buttons.
            btnSendVoice.setVisibility(View.VISIBLE);
            record_btn.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
            btnKey.setVisibility(View.GONE);
        });

        /** reply关闭按钮 */
        btnCloseReply.setOnClickListener(view -> {
            // Leaves reply mode. strReply keeps its old value, but doSendTextMessage reads it only
            // while isReply is true.
            btnCloseReply.setVisibility(View.GONE);
            btnSendVoice.setVisibility(View.VISIBLE);
            isReply = false;
            txtMsg.setHint("请输入消息");
        });

        /** 按住录音 */
        record_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Implements drag-to-cancel recording. DOWN stores the start y and shows the
                // dialog, creating it once and reusing it after that. MOVE updates the tip. UP
                // cancels when the finger rose more than UP_MOVE_CHECK_NUM pixels, otherwise it
                // sends. Example: down at y=500 and up at y=410 gives 90 > 80, so the recording is
                // dismissed; up at y=430 gives 70, so it is sent.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {//手指触摸时
                    mLastY = (int) event.getY();
                    if (sendVoiceDialog == null) {
                        sendVoiceDialog = new SendVoiceDialog(FriendAllChattingActivity.this, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
                    }
                    sendVoiceDialog.show();
                    record_btn.setText("松开发送");
                } else if (action == MotionEvent.ACTION_UP) {//手指离开（抬起）时
                    if (upMove((int) event.getY())) {
                        sendVoiceDialog.dismiss();//取消录音
                    } else {
                        mLastY = 0;
                        sendVoiceDialog.send();//发送录音
                    }
                    record_btn.setText("按住说话");
                } else if (action == MotionEvent.ACTION_MOVE) {//手指滑动时
                    if (upMove((int) event.getY())) {
                        sendVoiceDialog.setTip("松开手指,取消发送");
                    } else {
                        sendVoiceDialog.setTip("手指上滑,取消发送");
                    }
                }
                // Returns false so the button's own touch handling still runs after this listener.
                return false;
            }
        });


//		初始化更多功能按钮UI监听器
        this.initChatFunctionsLisnter();

        // Builds the menu from the message type. Copy is offered only for type 0. Delete, collect,
        // forward, multi-select and possibly recall are offered for every type except 10, 11, 17
        // and 18. For those four types no menu opens, yet returning true still consumes the long
        // press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int listItemPosition, long id) {
                if (listAdapter.checkIndexValid(listItemPosition)) {
                    // 获得本条消息对象
                    Message msg = (Message) listAdapter.getListData().get(listItemPosition);
                    if (msg != null) {
                        //item菜单数据
                        ArrayList<MenuItem> menuItemList = new ArrayList<>();
                        if (msg.getMsgType() == 0) {
                            menuItemList.add(new MenuItem().setItem("复制").setItemActionId(1).setItemResId(R.mipmap.icon_copy));
                        }
                        if (msg.getMsgType() != 10 &&
                                msg.getMsgType() != 11 &&
                                msg.getMsgType() != 17 &&
                                msg.getMsgType() != 18) {
                            menuItemList.add(new MenuItem().setItem("删除").setItemActionId(2).setItemResId(R.mipmap.icon_del));
                            menuItemList.add(new MenuItem().setItem("收藏").setItemActionId(4).setItemResId(R.mipmap.icon_collection));
                            menuItemList.add(new MenuItem().setItem("转发").setItemActionId(5).setItemResId(R.mipmap.icon_forward));
                            menuItemList.add(new MenuItem().setItem("多选").setItemActionId(6).setItemResId(R.mipmap.icon_select));
                            // 判断此消息是否为 2分钟内发出的，是则提供撤回菜单
                            long until = TimeUtils.getTimeSpanByNow(msg.getDate(), 60000);
                            if (-2 < until && until <= 0) {
                                // Recall is offered only when the display name is the literal "我",
                                // which this class uses to mark the local user's own messages.
                                // Case 7 and ItemOnClickListener both swap that literal for the
                                // real nickname.
                                if (msg.getSenderDisplayName().equals("我")) {
                                    menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(3).setItemResId(R.mipmap.icon_recall));
                                }
                            }

                            FloatMenu2 menu = new FloatMenu2(FriendAllChattingActivity.this);
                            menu.items(menuItemList);
                            menu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // position indexes menuItemList in the order items were added,
                                    // which changes with the message type. For that reason the
                                    // switch keys on the stored action id rather than on position.
                                    MenuItem item = menuItemList.get(position);
                                    if (item != null) {
                                        switch (item.getItemActionId()) {
                                            case 1:
                                                //复制
                                                ToolKits.copyTextToClipborad(FriendAllChattingActivity.this, msg.getText());
                                                WidgetUtils.showToast(FriendAllChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
                                                break;
                                            case 2:
                                                // 从app levcel删除（不影响已发送的消息，只影响app内messages表）
                                                MyApplication.getInstance(FriendAllChattingActivity.this).getIMClientManager().getMessagesProvider().deleteOneMsg(
                                                        FriendAllChattingActivity.this,
                                                        msg.getSenderId(), msg.getFingerPrintOfProtocal());
                                                // 从界面上移除（内部无需要刷新）
                                                listAdapter.removeItem(listItemPosition);
                                                break;
                                            case 3: {
                                                // 从app levcel删除（不影响已发送的消息，只影响app内messages表）
                                                MyApplication.getInstance(FriendAllChattingActivity.this).getIMClientManager().getMessagesProvider().deleteOneMsg(
                                                        FriendAllChattingActivity.this,
                                                        msg.getSenderId(), msg.getFingerPrintOfProtocal());
                                                // 从界面上移除（内部无需要刷新）
                                                listAdapter.removeItem(listItemPosition);

                                                // 静默消息撤回消息
                                                PushMessage m = new PushMessage();
                                                // After the local delete, a push of type 11 goes to
                                                // the friend. It carries the recalled message's
                                                // fingerprint as uuid and the local nickname in its
                                                // text. The observer passed in does nothing.
                                                m.setMsg(u.getNickname() + "撤回了一条消息");
                                                m.setSenderId(msg.getSenderId());
                                                m.setUuid(msg.getFingerPrintOfProtocal());
                                                sendPlainPushMessageImpl(new Observer() {
                                                    @Override
                                                    public void update(Observable o, Object arg) {
                                                    }
                                                }, 11, m);
                                                break;
                                            }
                                            // Collects using the message text, the sender uid as
                                            // collect id, the local uid, and the type number
                                            // converted to a string.
                                            case 4:
                                                //收藏
                                                addCollect(msg.getText(), msg.getSenderId(), u.getUser_uid(), "" + msg.getMsgType());
                                                break;
                                            // Forwards one message with transmitType 3. The
                                            // multi-select forward dialog uses 0 for single
                                            // recipients and 16 for a merged forward.
                                            case 5: {
                                                //转发
                                                Intent intent = new Intent(FriendAllChattingActivity.this, MessageForwardMemberActivity.class);
                                                intent.putExtra("msgText", msg.getText());
                                                intent.putExtra("msgType", msg.getMsgType());
                                                intent.putExtra("transmitType", 3);
                                                startActivity(intent);
                                                break;
                                            }
                                            // Enters multi-select. The forward button appears but
                                            // stays unclickable until ItemOnClickListener counts a
                                            // selection. The input bar is hidden, and the redraw
                                            // lets getView show checkboxes on recycled rows.
                                            case 6: {
                                                //多选
                                                isMulti = true;
                                                btnTransmit.setVisibility(View.VISIBLE);
                                                btnTransmit.setClickable(false);
                                                rlBottom.setVisibility(View.GONE);
                                                listAdapter.notifyDataSetChanged();
                                                break;
                                            }

                                            // Enters reply mode. The hint names the replied-to
                                            // sender, using the local nickname in place of "我".
                                            // strReply holds "name:text" for doSendTextMessage to
                                            // send inside a ReplyBean.
                                            case 7: {
                                                btnCloseReply.setVisibility(View.VISIBLE);
                                                btnSendVoice.setVisibility(View.GONE);
                                                btnKey.setVisibility(View.GONE);
                                                record_btn.setVisibility(View.GONE);
                                                txtMsg.setVisibility(View.VISIBLE);
                                                isReply = true;
                                                String reply = msg.getSenderDisplayName();
                                                if (msg.getSenderDisplayName().equals("我")) {
                                                    reply = u.getNickname();
                                                }
                                                txtMsg.setHint("回复: " + reply);
                                                strReply = reply + ":" + msg.getText();
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                            // Shows the menu at the raw screen coordinates that dispatchTouchEvent
                            // recorded on the last ACTION_DOWN.
                            menu.show(floatMenuShowPoint);
                        }
                    }
                }
                return true;
            }
        });

        // Opens a bottom dialog to forward the selected messages. One option forwards them with
        // transmitType 0, the other with 16 plus the friend's nickname. Both leave multi-select
        // before starting the forward screen.
        btnTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.show(FriendAllChattingActivity.this, R.layout.dialog_group_transmit, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView tvTransmitSingle = v.findViewById(R.id.tv_transmit_single);
                        tvTransmitSingle.setOnClickListener(view -> {
                            dialog.doDismiss();
                            isMulti = false;
                            listAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(FriendAllChattingActivity.this, MessageForwardMemberActivity.class);
                            // The extra refers to selectedList itself. getView empties that list
                            // once isMulti is false, so the list must be handed to startActivity
                            // within this same handler, before the redraw requested above runs.
                            intent.putExtra("transmitList", (Serializable) selectedList);
                            intent.putExtra("transmitType", 0);
                            startActivity(intent);
                        });
                        TextView tvTransmitGroup = v.findViewById(R.id.tv_transmit_group);
                        tvTransmitGroup.setOnClickListener(view -> {
                            RosterElementEntity ree = MyApplication.getInstance(FriendAllChattingActivity.this).getIMClientManager()
                                    .getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                            dialog.doDismiss();
                            isMulti = false;
                            listAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(FriendAllChattingActivity.this, MessageForwardMemberActivity.class);
                            intent.putExtra("transmitList", (Serializable) selectedList);
                            intent.putExtra("transmitType", 16);
                            intent.putExtra("friend_name", ree.getNickname());
                            startActivity(intent);
                        });
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        tvCancel.setOnClickListener(view -> {
                            dialog.doDismiss();
                        });
                    }
                }).setAlign(BaseDialog.ALIGN.BOTTOM);
            }
        });

    }

    /**
     * Finger y recorded at ACTION_DOWN on the record button. upMove measures upward travel against
     * it.
     */
    private int mLastY = 0;
    /**
     * Upward travel, in pixels, beyond which releasing the record button cancels instead of
     * sending.
     */
    private final int UP_MOVE_CHECK_NUM = 80;

    /**
     * True when the finger is more than 80 pixels above where it went down. Moving down gives a
     * negative difference, so it never cancels.
     */
    private boolean upMove(int y) {
        if (mLastY - y > UP_MOVE_CHECK_NUM) {//上移
            return true;
        }
        return false;
    }

    /**
     * Created in initViews. onResume acquires it and onPause releases it.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    /**
     * Creates an empty observable list if none exists yet, the unread balloon whose tap scrolls to
     * the end, and the adapter. initToFriend later replaces chattingDatas with the provider's list
     * for this friend.
     */
    private void initListViewAndAdapter() {
        if (chattingDatas == null) {
            chattingDatas = new ArrayListObservable<>();
        }
        // ** 【加载并呈现“未读信息”提示气泡UI】 **//
        this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            protected void fireOnClickBallon() {
                if (listAdapter != null)
                    listAdapter.showLastItem();
            }
        };

        // 初实化好友消息记录列表
        listAdapter = new FriendChattingListAdapter(this, listView, friendUIDForInit, this);
        listView.setAdapter(listAdapter);
    }

    // ** 发送语音按钮 **//
    private Button btnSendVoice = null;

    // ** 消息数据输入框 **//
    private EditText txtMsg = null; // 消息数据输入框

    // ** 发送图片的管理类 **//
    private SendImageWrapper menuWindowForSendPic = null; // 发送图片的管理类

    // ** 好友聊天列表 **//
    private ListView listView = null;
    // ** 发送图片按钮 **//
    private Button btnSendImage = null;
    // ** 发送聊天消息按钮 **//
    private Button btnSend = null;
    // ** 更多聊天功能按钮：发送表情和文件的按钮 **//
    private Button btnOpenPlusFunctions = null;

    // ** 获得当前好友昵称 **//
    private TextView viewNickName = null;
    // ** 获得当前好友在线状况 **//
    private TextView viewLiveStatus = null;
    private Button btnBackToFriends = null;
    // ** 查看朋友详情 **//
    private TextView btnSeeMore = null;

    // ** 按下说话btn **//
    private Button record_btn = null;

    private LinearLayout layoutChattingRoot = null;        // * 总整体布局
    private LinearLayout rlBottom = null;
    private Button btnTransmit = null;

    private FrameLayout layoutbottomContent = null;        // * 聊天功能UI需要在其上面绘制的层（简称：聊天功能层）

    // ** 发送语音dialog **//
    private SendVoiceDialog sendVoiceDialog = null;

    private FrameLayout chatFaceViewBottomContent = null;    // * 表情UI需要在其上面绘制的层
    private ImageView b_shots_iv;//截屏内容
    private LinearLayout b_shots_ll;//截屏内容

    /**
     * 【加载并呈现“未读信息”提示气泡UI】的代理封装对象
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    /**
     * 好友头像管理器封装类
     */
    private AvatarGetWrapper avatarGetWrapper = null;

    /**
     * 聊天功能UI中的“更多”封装类（构成聊天更多功能的操作单位的包括：拍照功能、选取图片功能等）
     */
    private MoreUIWrapperX moreUIWrapper = null;                // * 封装对象
    private AbstractEmojiUIWrapper chatFaceView = null;            // * 封装对象


    /**
     * Creates the emoji panel and the plus panel, each drawing into its own FrameLayout.
     * Plus-panel action ids 1 to 11 map to album, camera, video call, voice call, red packet,
     * file, short video, contact card, location, transfer and collections, and each branch hides
     * the panel afterwards.
     */
    private void initChatFunctionsUI() {
        chatFaceView = new AbstractEmojiUIWrapper(FriendAllChattingActivity.this, chatFaceViewBottomContent) {
            @Override
            protected void fireChatFunctionsAction(int actionId) {
            }
        };
        chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString face) {
                // Appends the emoji at the end of the text rather than at the cursor, then moves
                // the cursor to the end. Going through toString drops any spans already in the
                // input text.
                txtMsg.setText(txtMsg.getText().toString() + face);
                txtMsg.setSelection(txtMsg.getText().toString().length());
            }

            @Override
            public void onCollecionClick(String s) {
            }

            @Override
            public void onGifFaceClick(String s) {

            }
        });

//		底部更多 按钮
        moreUIWrapper = new MoreUIWrapperX(FriendAllChattingActivity.this, layoutbottomContent, 0) {
            @Override
            protected void fireChatFunctionsAction(int actionId) {
                // Album and camera go through SendImageWrapper. onActivityResult forwards request
                // codes 1001 and 1002 back to it.
                if (actionId == 1) {
                    // ** 选取相册 **//
                    menuWindowForSendPic.doChoosePhoto();
                    hide();
                } else if (actionId == 2) {
                    // ** 拍照 **//
                    menuWindowForSendPic.doTakePhoto();
                    hide();
                } else if (actionId == 3) {
                    // 视频通话
                    PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendAllChattingActivity.this, new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            if (MyApplication.getInstance(FriendAllChattingActivity.this).isInP2PVideoGroup()) {
                                ToastUtils.showShort("正在通话中");
                            } else
                                IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 1, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(FriendAllChattingActivity.this, friendUIDForInit), "info");
                        }
                    }, null);
                    hide();
                } else if (actionId == 4) {
                    // 语音通话
                    PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendAllChattingActivity.this, new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            if (MyApplication.getInstance(FriendAllChattingActivity.this).isInP2PVideoGroup()) {
                                ToastUtils.showShort("正在通话中");
                            } else
                                IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 0, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(FriendAllChattingActivity.this, friendUIDForInit), "info");
                        }
                    }, null);
                    hide();
                } else if (actionId == 5) {
                    // 发红包
                    Intent intent = new Intent(FriendAllChattingActivity.this, SendRedPacketActivity.class);
                    intent.putExtra("friendUID", friendUIDForInit);
                    // The result comes back under request code 1013, where the returned red packet
                    // bean is sent as a message.
                    startActivityForResult(intent, 1013);
                    hide();
                } else if (actionId == 6) {
                    // 发送文件
                    SendFileHelper.openFileChooser(FriendAllChattingActivity.this);
                    hide();
                } else if (actionId == 7) {
                    // 短视频 + 拍摄
                    PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendAllChattingActivity.this, new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            // The recorder result returns under request code 1005 with path,
                            // duration and the max-time flag.
                            startActivityForResult(IntentFactory.createShortVideoRecordActivityIntent(FriendAllChattingActivity.this), 1005);
                        }
                    }, null);
                    hide();
                } else if (actionId == 8) {
                    // vCard
                    Intent intent = IntentFactory.createUserChooseActivityIntent(FriendAllChattingActivity.this, 0, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit);
                    // The chosen contact returns under 1010, which opens a confirm dialog before
                    // sending the card.
                    startActivityForResult(intent, 1010);
                    hide();
                } else if (actionId == 9) {
                    // 位置消息
                    Intent intent = IntentFactory.createGetLocationActivityIntent(FriendAllChattingActivity.this);
                    // The chosen location returns under 1012. Transfers below return under 1018.
                    startActivityForResult(intent, 1012);
                    hide();
                } else if (actionId == 10) {
                    // * 发送转账
                    Intent intent = new Intent(FriendAllChattingActivity.this, TransferMoneyActivity.class);
                    intent.putExtra("friendUID", friendUIDForInit);
                    startActivityForResult(intent, 1018);
                    hide();
                } else if (actionId == 11) {
                    // * 收藏
                    Intent intent = new Intent(FriendAllChattingActivity.this, MineCollectActivity.class);
                    intent.putExtra("Id", friendUIDForInit);
                    intent.putExtra("name", viewNickName.getText().toString());
                    startActivity(intent);
                    hide();
                }
            }
        };
    }

    /**
     * 初始化"更多"按钮、文本输入框和聊天列表的监听器。
     */
    private void initChatFunctionsLisnter() {
        /**
         * 聊天功能界面 + 按钮 "显示更多功能页面"按钮点击监听器
         */
        this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() { // 按下：更多 按钮
            public void onClick(View v) {

                // 隐藏软键盘
                ToolKits.hideInputMethod(FriendAllChattingActivity.this, txtMsg);
                // auto() toggles the plus panel while the emoji panel is forced closed, so at most
                // one bottom panel shows. shots() then displays a saved screenshot preview if one
                // exists.
                moreUIWrapper.auto();
                chatFaceView.hide();
                listAdapter.showLastItem();
                shots();
            }
        });
        /**
         * 聊天功能界面"文本输入框"点击监听器
         */
        this.txtMsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping or focusing the input closes both bottom panels so the keyboard takes
                // their place.
                moreUIWrapper.hide();
                chatFaceView.hide();
                listAdapter.showLastItem();
            }
        });
        this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreUIWrapper.hide();
                    chatFaceView.hide();
                }
            }
        });
        this.txtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three TextWatcher hooks call this. In beforeTextChanged the text is still
                // the old value, and the later hooks settle the final state.
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoSwitchSendAndPlusBtn();
            }

            private void autoSwitchSendAndPlusBtn() {
                String inputText = FriendAllChattingActivity.this.txtMsg.getText().toString();

                // 输入框有内容时要显示"发送聊天内容"
                if (inputText != null && inputText.length() > 0) {
                    FriendAllChattingActivity.this.btnSend.setVisibility(View.VISIBLE);
                    FriendAllChattingActivity.this.btnOpenPlusFunctions.setVisibility(View.GONE);
                }
                // 否则只显示出"更多聊天功能按钮"
                else {
                    FriendAllChattingActivity.this.btnSend.setVisibility(View.GONE);
                    FriendAllChattingActivity.this.btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 聊天列表点击，隐藏聊天功能
         */
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard and both bottom panels.
                switch (event.getAction()) {
                    // ** 当手指触点、滑动、放开时都隐藏功能界面
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE: {
                        // ** 隐藏软键盘
                        ToolKits.hideInputMethod(FriendAllChattingActivity.this, txtMsg);
                        moreUIWrapper.hide();
                        chatFaceView.hide();
                        break;
                    }
                    default:
                        break;
                }

                // Returns false so the list still scrolls and receives item clicks and long
                // presses.
                return false;
            }
        });
    }

    /**
     * 初始化广播接收者BroadCastReceiver.
     */
    protected void initBroadCastReciever() {
        // Only redraws the list. The file name extra is used just for the log line, not to pick a
        // row.
        locationMsgPreviewImgUploadedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ** 收到Intent：通知文件已经保存完成，你可以刷新界面了 **//
                String fileFullFileName = intent.getStringExtra("fname");

                Log.i(TAG, "【好友聊天界面-收到位置消息地图预览图" + fileFullFileName + "保存完成的通知！】");

                listAdapter.notifyDataSetChanged();
            }
        };
        /**
         * 注册广播接收者：当地理位置消息的预览地图下载完成时的接收通知哦。
         */
        BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(this, locationMsgPreviewImgUploadedBR);
    }

    /**
     * 好友上线、下线的观察者对象。
     */
    private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    /**
     * Online and offline callbacks set the status text to online or offline. The uid argument
     * appears only in the log line.
     */
    private Observer createFriendsLiveStatusChangeObs() {
        return new ObserverProvider.FriendLiveStatusChangeObs() {
            @Override
            protected void fireOnline(String friendUID, String friendName) {
                refreshLiveStatusUI(true);

                Log.i(TAG, MessageFormat.format($$(R.string.chat_friend_on_line), friendUID));
            }

            @Override
            protected void fireOffline(String friendUID, String friendName) {
                refreshLiveStatusUI(false);

                Log.d(TAG, MessageFormat.format($$(R.string.chat_friend_off_line), friendUID));
            }
        };
    }

    /**
     * 文件状态改变的观察者。
     */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

    /**
     * Any upload or download status change redraws the whole list.
     */
    private Observer createFileStatusChangedObserver() {
        return new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 发送聊天消息.
     */
    private void doSendTextMessage() {
        // In reply mode, the text and strReply go out as a ReplyBean, and once the send observer
        // fires the input and reply state are reset. Otherwise a plain text message is sent and
        // only the input is cleared. There is no emptiness check here; the send button is hidden
        // while the input is empty.
        if (isReply) {
            ReplyBean bean = new ReplyBean();
            bean.setMsg(txtMsg.getText().toString());
            bean.setReply(strReply);
            sendPlainTextReplyMessageImpl(bean, new Observer() {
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
            sendPlainTextMessageImpl(new Observer() {
                public void update(Observable o, Object arg) {
                    txtMsg.setText("");
                }
            });
        }

    }

    /**
     * 定义发送文字消息的异步任务。 增加了对"后阅后即焚"消息的处理（因根据逻辑多处会用到，故在此方法中实现）。
     */
    protected void sendPlainTextMessageImpl(Observer observer) {
        // Sends whatever the input box holds at the moment of the call.
        sendPlainTextMessageImpl(this.txtMsg.getText().toString(), observer);
    }

    /**
     * 定义发送文字消息的异步任务, 增加了对"后阅后即焚"消息的处理（因根据逻辑多处会用到，故在此方法中实现）。
     */
    public void sendPlainTextMessageImpl(String text, Observer observer) {
        // isReadDel is passed as the burn-after-reading flag. It starts at 0 and no code in this
        // class assigns it again.
        MessageHelper.sendPlainTextMessageAsync(this, friendUIDForInit, text, observer, isReadDel);
    }

    /**
     * 发送静默消息
     *
     * @param observer
     * @param title
     * @param pushMessage
     */
    protected void sendPlainPushMessageImpl(Observer observer, int title, PushMessage pushMessage) {
        // Overload that takes the observer first. The int is the push type, for example 11 for a
        // recall.
        sendPlainPushMessageImpl(pushMessage, observer, title);
    }

    /**
     * 发送静默消息
     *
     * @param pushMessage
     * @param observer
     * @param title
     */
    public void sendPlainPushMessageImpl(PushMessage pushMessage, Observer observer, int title) {
        MessageHelper.sendPlainPushMessageAsync(this, friendUIDForInit, pushMessage, observer, title);
    }

    public void sendPlainPushRedMessageImpl(Observer observer, PushRedPicketMessage pushMessage, int title) {
        // Used with push type 13 after a red packet is claimed.
        MessageHelper.sendPlainPushRobRedMessageAsync(this, friendUIDForInit, pushMessage, observer, title);
    }

    /**
     * 发送聊天回复消息
     *
     * @param replyBean
     * @param observer
     */
    public void sendPlainTextReplyMessageImpl(ReplyBean replyBean, Observer observer) {
        MessageHelper.sendPlainTextReplyMessageAsync(this, friendUIDForInit, replyBean, observer);
    }

    /*****************************以下是TO_FRIEND功能相关的代码实现******************************/

    private RosterElementChangeEntity friendRee = null;
    /**
     * Local user, set in onCreate and again in initViews.
     */
    RosterElementEntity u = null;

    /**
     * 好友聊天控件的初始化.
     */
    private void initToFriend() {
        // ** 初始化界面
        this.friendRee = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);

        // Without a roster entry, a prompt is shown whose button finishes the activity. No
        // observer is attached in that case, and chattingDatas keeps the empty list from
        // initListViewAndAdapter.
        if (this.friendRee == null) {
            // ** 友情提示，界面不能继续^
            new AlertDialog.Builder(this)
                    .setTitle($$(R.string.general_prompt))
                    .setMessage(MessageFormat.format($$(R.string.chat_has_been_not_lover_hint), this.friendUIDForInit))
                    .setPositiveButton($$(R.string.general_got_it), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            // *昵称
            this.viewNickName.setText(this.friendRee.getNickname());
            // ** 在线状态信息 **//
            this.refreshLiveStatusUI(this.friendRee.isOnline());

            this.chattingDatasObserver = new Observer() {
                public void update(Observable o, Object data) {
                    // Every change redraws the list. When data carries an UpdateDataToObserver, an
                    // outgoing message always scrolls to the end. An incoming one, or one with no
                    // extra data, scrolls only if the last row is visible; otherwise an added
                    // message raises the unread balloon by one.
                    listAdapter.notifyDataSetChanged();

                    /*
                     * 以下新加代码用于" 用户发送新消息/收到新消息时文字列表自动滚动。 "功能哦.
                     */
                    if (data != null) {
                        // ** 获得消息刷新通知的补充数据对象（本处为一个封装后的Message对象）
                        ArrayListObservable.UpdateDataToObserver msgForUpdate = (ArrayListObservable.UpdateDataToObserver) data;

                        // ** 如果这是自已发出的新消息
                        if (msgForUpdate.getExtraData() != null ? ((Message) msgForUpdate.getExtraData()).isOutgoing() : false) {
                            // * 自动滚至最后一行
                            if (listAdapter != null)
                                listAdapter.showLastItem();
                        }
                        // ** 如果这是别人发来的新消息
                        else {
                            // 当前不在列表底部（比如正翻阅历史消息时收到新消息），则只显示未读气泡提醒
                            if (!listAdapter.isLastItemVisible()) {
                                // ** 如果因插入了一条消息而刷新^
                                if (null != msgForUpdate && msgForUpdate.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add && unreadMessageBallonWrapper != null) {
                                    // * 显示“xxx条未读”的悬浮气泡^
                                    unreadMessageBallonWrapper.addUnreadCount(1);
                                }
                            }
                            // 否则已处于底部，新消息自动显示出来
                            else {
                                // * 自动滚至最后一行
                                if (listAdapter != null)
                                    listAdapter.showLastItem();
                            }
                        }
                    }
                }
            };

            // Counts the stored messages between the two users. Example: 47 messages with pageSize
            // 15 give pageNum = ceil(47/15.0) = 4. The double cast avoids integer division, which
            // would give 3.
            totalNum = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getDataCount(this, u.getUser_uid(), friendRee.getUser_uid());
            pageNum = (int) Math.ceil((double) totalNum / pageSize);

            // ** 消息
            this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessagesAll(this, this.friendRee.getUser_uid());
            // The observer is attached to the provider's list, so messages the provider adds later
            // redraw this screen until deInitToFriend detaches it.
            this.chattingDatas.addObserver(chattingDatasObserver);

            // 初始化聊天界面数据列表
            listAdapter.setListData(this.chattingDatas.getDataList());
            listAdapter.notifyDataSetChanged();
            listAdapter.showLastItem();
        }

        // Jump to a date. The loop keeps the last index whose getDateHuman equals posTime,
        // starting from 0, and then selects one row above it. Example: matches at 4 and 9 give 9,
        // so row 8 is selected. No match leaves 0, which becomes -1.
        if (!StringUtils.isEmpty(posTime)) {
            int position = 0;
            for (int i = 0; i < chattingDatas.getDataList().size(); i++) {
                if (((Message) chattingDatas.getDataList().get(i)).getDateHuman().equals(posTime)) {
                    position = i;
                }
            }
            if (position >= 0) {
                position = position - 1;
            }
            listView.setSelection(position);
        }
    }

    /**
     * 好友聊天控件的析构.
     */
    private void deInitToFriend(String friendUID) {
        // ** 注销"消息数量改变时界面的观察者对象"
        this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, friendUID);
        // The field is overwritten with a fresh provider lookup for this uid, and the observer is
        // removed from that list.
        if (this.chattingDatas != null && this.chattingDatasObserver != null)
            this.chattingDatas.removeObserver(this.chattingDatasObserver);
    }

    /**
     * 外部调用恢复Activity显示时，可调用本方法进行在线状态的自动刷新.
     */
    private void refreshLiveStatusUIAuto() {
        // ** 初始化界面
        RosterElementEntity ree = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
        // A friend no longer in the roster is shown as offline, and the nickname keeps its last
        // value.
        if (ree != null) {
            this.refreshLiveStatusUI(ree.isOnline());
            this.viewNickName.setText(ree.getNickname());// ** 刷新昵称
        } else {
            // ** 已不是好友时按离线显示
            this.refreshLiveStatusUI(false);
        }
    }

    /**
     * 刷新控件数据到UI上.
     *
     * @param online true表示在线，否则离线
     */
    private void refreshLiveStatusUI(boolean online) {
        if (online)
            this.viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
        else
            this.viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
    }

    /**
     * Dispatches by request code: 1001 and 1002 for images, with 1002 also catching gallery
     * videos; 1010 contact card; 1004 files; 1005 short video; 1012 location; 1013 red packet;
     * 1018 transfer. Apart from 1001 and 1002, which pass resultCode on, each branch acts only on
     * whether data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // 转发至发送图片的管理类处理
            this.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1002) {
            // A picked item whose URI text contains "video" is sent as a short video with its
            // measured duration and reachedMaxRecordTime false, then the method returns. Anything
            // else goes to the image helper.
            if (null != data) {
                //相册中选中了视频
                if (data.getData().toString().contains("video")) {
                    File file = UriToFileHelper.uri2File(this, data.getData());
                    String sPath = file.getAbsolutePath();
                    long duration = UriToFileHelper.getLocalVideoDuration(sPath);
                    SendShortVideoProcessor ssvp = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT, this.friendUIDForInit, null, sPath, duration, false);
                    ssvp.doSend();
                    return;
                }
                //图片
                this.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1010) {
            if (null != data) {
                // The friend must still be in the roster. The confirm dialog shows the friend's
                // name, mail and avatar with the chosen contact. On OK it sends the card and then,
                // once that send reports back, any typed words as a separate text message.
                RosterElementEntity ree = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (ree == null)
                    return;

                ContactMeta friendUIDChoosedMeta = (ContactMeta) data.getSerializableExtra("selected_user");

                String to_NickName = ree.getNickname();
                String to_UserMail = ree.getUser_mail();

                final String to_UID2 = ree.getUser_uid();
                new UserChooseResultConfirm(this, to_NickName, to_UserMail, friendUIDChoosedMeta) {
                    @Override
                    protected void loadHeadIcon(ImageView headIV) {

                        ShowUserAvatar imgLoader = new ShowUserAvatar(FriendAllChattingActivity.this,
                                to_UID2, headIV, true, 90, 90);
                        imgLoader.showCahedAvatar();
                    }

                    @Override
                    protected void doClickOK(final String toSayContent) {
                        Observer o = new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                if (!CommonUtils.isStringEmpty(toSayContent, true)) {
                                    MessageHelper.sendPlainTextMessageAsync(FriendAllChattingActivity.this, friendUIDForInit, toSayContent, null, isReadDel);
                                }
                            }
                        };
                        MessageHelper.sendContactMessageAsync(FriendAllChattingActivity.this, friendUIDForInit, friendUIDChoosedMeta, o);
                    }

                    @Override
                    protected void afterClickOK(EditText et) {
                        ToolKits.hideInputMethod(FriendAllChattingActivity.this, et);
                        listAdapter.showLastItem();
                    }

                    @Override
                    protected void doClickCancel(EditText et) {
                        ToolKits.hideInputMethod(FriendAllChattingActivity.this, et);
                    }
                };
            }
        } else if (requestCode == 1004) {
            if (data != null) {
                ArrayList<?> paths = data.getStringArrayListExtra("paths");
                // Each selected path starts its own upload and send, while the log line shows only
                // the first path.
                if (paths != null && paths.size() > 0) {
                    Log.i(TAG, "【文件选择】选中了发送的文件" + (String) paths.get(0));
                    // ** 启动文件的上传与发送 **//
                    for (int i = 0; i < paths.size(); i++) {
                        SendFileProcessor sfp = new SendFileProcessor(this,
                                Const.CHAT_TYPE_FREIDN$CHAT, this.friendUIDForInit, null, (String) paths.get(i));
                        sfp.doSend(); /* 开始发送 */
                    }
                }
            } else {
                Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
            }
        } else if (requestCode == 1005) {
            if (data != null) {
                String sPath = data.getStringExtra("path");
                long duration = data.getLongExtra("duration", 0);
                // Duration defaults to 0 ms and the max-time flag to false when the extras are
                // missing.
                boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);

                Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + duration + "ms)，存放路径为：" + sPath);

                SendShortVideoProcessor ssvp = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT, this.friendUIDForInit, null, sPath, duration, reachedMaxRecordTime);
                ssvp.doSend();
            } else {
                Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
            }
        } else if (requestCode == 1012) {
            if (data != null) {
                // 检查好友状态.
                RosterElementEntity ree = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (ree != null) {
                    LocationMeta meta = (LocationMeta) data.getSerializableExtra("selected_location");
                    // A missing location meta shows a prompt instead of sending. The red packet
                    // and transfer branches below follow the same pattern with their own bean
                    // extras.
                    if (meta != null) {
                        Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> " + meta.getLocationTitle() + " ," +
                                meta.getLocationContent() + " ," + "经度：" + meta.getLongitude() +
                                "，纬度：" + meta.getLatitude() + ", 图片：" + meta.getPrewviewImgFileName());
                        MessageHelper.sendLocationMessageAsync(this, this.friendUIDForInit, meta, null);
                    } else {
                        WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), $$(R.string.get_location_is_null));
                    }
                }
            }
        } else if (requestCode == 1013) {
            if (data != null) {
                RosterElementEntity ree = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (ree != null) {
                    SentRedPacketFriendBean result = (SentRedPacketFriendBean) data.getSerializableExtra("red");
                    if (result != null) {
                        MessageHelper.sendRedMessageAsync(this, friendUIDForInit, result, null);
                    } else {
                        WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), "红包错误");
                    }
                }
            }
        } else if (requestCode == 1018) {
            if (data != null) {
                // 检查好友状态.
                RosterElementEntity ree = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUIDForInit);
                if (ree != null) {
                    SentRedPacketFriendBean result = (SentRedPacketFriendBean) data.getSerializableExtra("transfer");
                    if (result != null) {
                        MessageHelper.sendTransferMessageAsync(this, friendUIDForInit, result, null);
                    } else {
                        WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), "转账错误");
                    }
                }
            }
        }

    }

    /**********************************************************************************************************/
    // ** 聊天消息长按菜单ID定义
    final private int CONTEXT_MENU_ID_COPY = Menu.FIRST;
    /**
     * Menu ids counting up from Menu.FIRST, which is 1: copy 1, delete 2, withdraw 3, collect 4,
     * forward 5, select 6, reply 7. These equal the action ids set by hand in the long-press menu.
     */
    final private int CONTEXT_MENU_ID_DELETE = Menu.FIRST + 1;
    final private int CONTEXT_MENU_ID_WITHDRAW = Menu.FIRST + 2;
    final private int CONTEXT_MENU_ID_COLLECT = Menu.FIRST + 3;
    final private int CONTEXT_MENU_ID_FORWARD = Menu.FIRST + 4;
    final private int CONTEXT_MENU_ID_SELECT = Menu.FIRST + 5;
    final private int CONTEXT_MENU_ID_REPLY = Menu.FIRST + 6;

    // 长按菜单的显示位置（最近一次按下的屏幕坐标）
    private Point floatMenuShowPoint = new Point();

    /**
     * Returning false tells Android not to display an options menu for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 取消菜单项（这里面没有需要显示的菜单项）
        return false;
    }

    /**
     * Records the raw screen position of every ACTION_DOWN before dispatch, so the long-press menu
     * opens where the finger is. Any exception thrown during dispatch is logged and the event is
     * reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) ev.getRawX();
            floatMenuShowPoint.y = (int) ev.getRawY();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * 好友聊天消息列表的Adapter，支持多选转发。
     */
    class FriendChattingListAdapter extends AbstractChattingListAdapter {
        /**
         * Number of messages currently selected in multi-select. It decides whether the forward
         * button is clickable and is reset to 0 whenever getView runs outside multi-select.
         */
        private int count = 0;

        public FriendChattingListAdapter(Activity chattingAct, ListView listView, String userChatingWithUid, OnRecyclerMultipleClickListener listener) {
            super(chattingAct, listView, userChatingWithUid, true, listener, 0);
        }

        /**
         * Returns the activity's current field, so the adapter follows initToFriend's replacement
         * of chattingDatas.
         */
        protected ArrayListObservable<Message> getChattingDatas() {
            return FriendAllChattingActivity.this.chattingDatas;
        }

        protected Bitmap getLocalAvatarBitmap() {
            return avatarGetWrapper.getLocalAvatarBitmap();
        }

        @Override
        protected Bitmap getFriendAvatarBitmap() {
            return avatarGetWrapper.getFriendAvatarBitmap();
        }

        /**
         * Only recycled rows of types 0, 1, 2, 5, 6 and 16 get checkbox handling. In multi-select
         * the checkbox mirrors the message flag and a row click toggles selection. Outside it, the
         * flag is cleared, the forward button hidden, the input bar shown, selectedList emptied
         * and count reset. Leaving multi-select depends on this branch running during the redraw.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
            ChattingListViewHolder holderWrapper = new ChattingListViewHolder();
            Message msg = (Message) getChattingDatas().get(position);
            int msgType = msg.getMsgType();
            if (convertView != null) {
                if (msgType == 0 || msgType == 1 ||
                        msgType == 2 || msgType == 6 ||
                        msgType == 5 || msgType == 16) {
                    holderWrapper.evCbMulti = (CheckBox) convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                    if (isMulti) {
                        holderWrapper.evCbMulti.setVisibility(View.VISIBLE);
                        holderWrapper.evCbMulti.setChecked(msg.isSelected());
                        convertView.setOnClickListener(itemOnClickListener);
                    } else {
                        msg.setSelected(false);
                        btnTransmit.setVisibility(View.GONE);
                        rlBottom.setVisibility(View.VISIBLE);
                        holderWrapper.evCbMulti.setChecked(msg.isSelected());
                        holderWrapper.evCbMulti.setVisibility(View.GONE);
                        selectedList.clear();
                        count = 0;
                    }
                    itemOnClickListener.setData(msg);
                }
            }
            return super.getView(position, convertView, parent);
        }

        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(int msgType, boolean enable, String path, String thumbPath) {
            // Sends only images (type 1) and voice (type 2), and only when enable is true. Other
            // types are ignored, and isReadDel is passed along as in text sends.
            if (enable) {
                // 发送文件图片的实现
                if (msgType == 1) {
                    MessageHelper.sendImageMessageAsync((Activity) context, FriendAllChattingActivity.this.friendUIDForInit, path, thumbPath, null, isReadDel);
                }
                // 发送文件语音的实现
                else if (msgType == 2) {
                    MessageHelper.sendVoiceMessageAsync((Activity) context, FriendAllChattingActivity.this.friendUIDForInit, path, thumbPath, null, isReadDel);
                }
            }
        }

        /* 滚动到列表底部时清除未读数 */
        @Override
        protected void onScrollToBottom() {
            // * 清除“xxx条未读”的悬浮气泡（因为已经在底端了哦）^
            if (unreadMessageBallonWrapper != null) {
                unreadMessageBallonWrapper.resetUnreadCount();
            }
        }

        @Override
        protected void reSendImpl(Message message) {
            ReSendHelper.reSend((Activity) context, message, friendUID);
        }

        /**
         * Toggles one message's selection. count moves by one, the forward button is clickable
         * only while count is non-zero, and the message is added to or removed from selectedList.
         * Own messages first get the local nickname as display name in place of "我". Example:
         * selecting two rows and then unselecting one leaves count at 1 and the button clickable.
         */
        private class ItemOnClickListener implements View.OnClickListener {

            private Message message;

            public void setData(Message message) {
                this.message = message;
            }

            @Override
            public void onClick(View v) {
                if (message.getSenderId().equals(FriendAllChattingActivity.this.u.getUser_uid())) {
                    message.setSenderDisplayName(FriendAllChattingActivity.this.u.getNickname());
                }
                if (((Message) message).isSelected()) {
                    count--;
                } else {
                    count++;
                }
                btnTransmit.setClickable(count != 0);
                if (((Message) message).isSelected()) {
                    ((Message) message).setSelected(false);
                    selectedList.remove(message);
                } else {
                    ((Message) message).setSelected(true);
                    selectedList.add(message);
                }
                notifyDataSetChanged();
            }
        }
    }

    /*****************************以下是红包点击及数据请求相关的代码实现******************************/
    private int currentPage = 1;
    /**
     * Page size used only for the pageNum calculation in initToFriend.
     */
    private int pageSize = 15;
    private long totalNum;
    private int pageNum;
    /**
     * Set to the friend uid on every adapter click. robRedPacket uses it as the conversation id
     * when it updates the stored packet.
     */
    private String uid;
    /**
     * Reply state: the flag chooses the reply send path, and strReply holds "name:text" for the
     * ReplyBean.
     */
    private boolean isReply = false;
    private String strReply = "";
    private int messageType;

    private Button btnKey = null;
    private Button btnCloseReply = null;

    private String strBlack = "";

    /**
     * Messages picked in multi-select. ItemOnClickListener fills and drains it, getView clears it
     * when multi-select is off, and the forward dialog passes it whole to the forward screen.
     */
    final List<Message> selectedList = new ArrayList<>();
    boolean isMulti = false;

    /**
     * Handles row content clicks by textId: 10 for a red packet, 17 for a transfer, 2 to mark a
     * message clicked. Own red packets are marked opened, saved and open the detail screen. Others
     * are marked opened in memory and claimed over HTTP through getRedPacket. Transfers open the
     * detail screen with mode 0 for the sender and 1 for the receiver.
     */
    @Override
    public void onclick(int position, int textId) {
        Message message = listAdapter.getItem(position);
        uid = friendUIDForInit;

        boolean isMy = message.isOutgoing();

        if (textId == 10) {
            //红包
            SentRedPacketFriendBean bean = (SentRedPacketFriendBean) message.getTextObject();
            if (isMy) {//是否是本人发的
                bean.setIsOpen(1);
                // The message text is the bean serialised as JSON, so it is re-serialised after
                // isOpen changes.
                message.setText(new Gson().toJson(bean));
                MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, message.getFingerPrintOfProtocal(), bean);
                chattingDatas.set(position, message);
                //跳转到红包详情
                IntentFactory.launchRedDetailed(this, bean.getOrderId(), 0);
            } else {
                bean.setIsOpen(1);
                message.setText(new Gson().toJson(bean));
                getRedPacket(bean, message.getFingerPrintOfProtocal());
                chattingDatas.set(position, message);
            }
        } else if (textId == 17) {//转账
            SentRedPacketFriendBean bean = (SentRedPacketFriendBean) message.getTextObject();
            if (isMy) {//是否是本人
                message.setText(new Gson().toJson(bean));
                MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, message.getFingerPrintOfProtocal(), bean);
                chattingDatas.set(position, message);
                //跳转到转账详情
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(bean), uid, message.getFingerPrintOfProtocal(),0);

            } else {
                //跳转到转账详情
                IntentFactory.launchTransferDetailed(this, new Gson().toJson(bean), uid, message.getFingerPrintOfProtocal(),1);

            }
        } else if (textId == 2) {
            //标记为已点击
            MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateIsClick(this, message.getFingerPrintOfProtocal());
            message.setIsClick(1);
            chattingDatas.set(position, message);
        }
    }

    /**
     * Back first leaves multi-select and restores the forward button and input bar. Only a back
     * press outside multi-select closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isMulti) {
            super.onBackPressed();
        } else {
            isMulti = false;
            listAdapter.notifyDataSetChanged();
            btnTransmit.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows a toast on success. The HTTP call takes content, collect id, type and then the set id,
     * which is a different order from this method's parameters.
     */
    private void addCollect(String collectContent, String collectId, String setId, String dataType) {
        HttpUtil.addCollect(collectContent, collectId, dataType, setId, "addCollect", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("收藏成功");
            }
        });
    }

    /**
     * Queries the packet over HTTP. Status 0 shows a dialog with the sender name, greeting and an
     * avatar looked up by the bean's userId, and its open button calls robRedPacket. Any other
     * status goes straight to the red packet detail screen.
     */
    private void getRedPacket(SentRedPacketFriendBean bean, String fingerPrintOfProtocal) {
        HttpUtil.getRedPacket(u.getUser_uid(), bean.getOrderId(), "getRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                GetRedPacketBean resp = JSONObject.parseObject(data, GetRedPacketBean.class);
                if (resp.getStatus() == 0) {//抢到红包
                    CustomDialog.show(FriendAllChattingActivity.this, R.layout.dialog_check_red, new CustomDialog.OnBindView() {
                        SimpleDraweeView head;
                        TextView name, count;
                        ImageView iconImg, open, close;

                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            head = v.findViewById(R.id.head);
                            name = v.findViewById(R.id.name);
                            count = v.findViewById(R.id.count);
                            iconImg = v.findViewById(R.id.iconImg);
                            open = v.findViewById(R.id.open);
                            close = v.findViewById(R.id.close);

                            name.setText(resp.getNickName());
                            count.setText(resp.getGreetings());
                            head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(FriendAllChattingActivity.this, "" + bean.getUserId()));

                            close.setOnClickListener(view -> {
                                dialog.doDismiss();
                            });
                            open.setOnClickListener(view -> {
                                dialog.doDismiss();
                                //发送领取红包消息
                                robRedPacket(resp, bean, fingerPrintOfProtocal);
                            });
                        }
                    });
                } else {//没抢到
                    IntentFactory.launchRedDetailed(FriendAllChattingActivity.this, bean.getOrderId(), 0);
                }
            }
        });
    }

    /**
     * Builds the claim notice before the HTTP call. On success the bean is marked opened, a push
     * of type 13 goes to the friend, the stored packet for uid and the message fingerprint is
     * updated, and the detail screen opens. uid already holds the friend uid because onclick sets
     * it before getRedPacket starts this chain.
     */
    final void robRedPacket(GetRedPacketBean be, SentRedPacketFriendBean bean, String fingerPrintOfProtocal) {
        final PushRedPicketMessage m = new PushRedPicketMessage();
        m.setRedId(be.getOrderId());
        m.setSendName(be.getNickName());
        m.setReceiveName(u.getNickname());
        m.setReceiveId(u.getUser_uid());
        HttpUtil.robRedPacket(u.getUser_uid(), be.getOrderId(), "robRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                bean.setIsOpen(1);

                //静默消息通知抢红包
                sendPlainPushRedMessageImpl(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                    }
                }, m, 13);
                MyApplication.getInstance(FriendAllChattingActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(FriendAllChattingActivity.this, uid, fingerPrintOfProtocal, bean);
                //跳转到红包详情
                IntentFactory.launchRedDetailed(FriendAllChattingActivity.this, be.getOrderId(), 0);
            }
        });
    }

    //获取截屏图片
    private void shots() {
        // "No_Shots" means nothing to show. Otherwise the saved screenshot is shown for five
        // seconds, then hidden, and the stored value is reset to "No_Shots" so the same screenshot
        // appears only once.
        String photoPath = SharedPreferencesUtils.getString(this, "screen_shots", "No_Shots");
        if (photoPath.equals("No_Shots")) {
            return;
        }
        try {
            File file = new File(photoPath);
            b_shots_ll.setVisibility(View.VISIBLE);
            GlideUtil.display(this, file, b_shots_iv);
            // 5000 ms in total with 1000 ms ticks. Only onFinish does any work.
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    b_shots_ll.setVisibility(View.GONE);
                    SharedPreferencesUtils.putString(FriendAllChattingActivity.this, "screen_shots", "No_Shots");
                }
            }.start();
        } catch (Exception e) {
            Log.e("TAG", "截图地址异常");
        }
    }

    /**
     * "reset" or an empty value clears the background image. A path whose file is missing returns
     * without touching the view, leaving whatever it shows. Paths ending in "gif" in any letter
     * case, such as "BG.GIF", load as animations.
     */
    private void loadBackdrop() {
        String mBackdropPath = SharedPreferencesUtils.getString(this, "chat_background_path", "reset");
        if (TextUtils.isEmpty(mBackdropPath) || mBackdropPath.equals("reset")) {
            mChatBgIv.setImageDrawable(null);
            return;
        }
        File file = new File(mBackdropPath);
        if (!file.exists()) {
            return;
        }
        if (mBackdropPath.toLowerCase().endsWith("gif")) {
            GlideUtil.displayGif(this, mBackdropPath, mChatBgIv);
        } else {
            GlideUtil.display(this, mBackdropPath, mChatBgIv);
        }
    }

    private void getMsgBlack() {
        HttpUtil.getMsgBlack(u.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // An empty response leaves strBlack unchanged and all inputs enabled.
                if (!StringUtils.isEmpty(data)) {
                    List<User> userList = JSONObject.parseArray(data, User.class);
                    List<String> ids = new ArrayList<>();
                    for (User user : userList) {
                        ids.add(user.getUserUid());
                    }
                    // Keeps the fetched uids as one string built by OtherUtil.strListToString.
                    strBlack = OtherUtil.strListToString(ids);

                    // The match is an exact test against the blacklist UIDs. On a match,
                    // sending images, voice and text and the plus panel are disabled, and a
                    // warning is shown.
                    if (ids.contains(friendUIDForInit)) {
                        btnSendImage.setClickable(false);
                        btnSendVoice.setClickable(false);
                        txtMsg.setFocusable(false);
                        btnOpenPlusFunctions.setClickable(false);
                        btnSend.setClickable(false);
                        WidgetUtils.showToastLong(FriendAllChattingActivity.this, "你已被对方拉入黑名单", WidgetUtils.ToastType.WARN);
                    }
                }
            }
        });
    }


    /**
     * No server query runs for this screen. Together with setLoadDataOnCreate(false) and the empty
     * refreshToView, the base class's load path does nothing here.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }


    @Override
    protected void refreshToView(Object data) {
    }
}

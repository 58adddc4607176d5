/*
 * Runs a one-to-one chat screen whose input bar follows the status of an appointment fetched with
 * the id from the intent. The first page of stored messages is bound through an observable list
 * whose observer redraws, scrolls and counts unread rows, and older pages are prepended when the
 * list reaches the top. Sends go through the shared message helpers with the burn-after-reading
 * value, nicknames and appointment id held here. Picker, recorder, card, location, red-packet and
 * transfer screens report back through onActivityResult by request code. Server calls refresh
 * blacklist, last-read and burn-after-reading state, and onResume and onPause pair up observers
 * and the wake lock.
 */
package com.galvorio;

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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.constant.TimeConstants;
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
import com.guoxuerongmei.app.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.noober.floatmenu.FloatMenu2;
import com.noober.floatmenu.MenuItem;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.bean.User;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.SendRedPacketActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.TransferMoneyActivity;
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

/** 用户聊天界面 */
public class ChattingConsultationActivity extends DataLoadableActivity
		implements OnRecyclerMultipleClickListener {
	private static final String TAG = ChattingConsultationActivity.class
			.getSimpleName();
	
	/**
	 * 长按弹出菜单中的菜单项定义
	 */
	private final int CONTEXT_MENU_ID_COPY = 1;
	private final int CONTEXT_MENU_ID_DELETE = 2;
	private final int CONTEXT_MENU_ID_WITHDRAW = 3;
	private final int CONTEXT_MENU_ID_COLLECT = 4;
	private final int CONTEXT_MENU_ID_FORWARD = 5;
	private final int CONTEXT_MENU_ID_SELECT = 6;
	private final int CONTEXT_MENU_ID_REPLY = 7;

	public static final int REQUEST_CODE_SEND_RED_KL = 11;
	public static final int REQUEST_CODE_SEND_RED_PT = 10;
	public static final int REQUEST_CODE_SEND_RED_PSQ = 12;
	public static final int REQUEST_CODE_SEND_RED = 13;
	/**
	 * Screenshot preview strip that shots() shows for five seconds; tapping it opens the
	 * preview-and-send screen for the stored screenshot path.
	 */
	private LinearLayout b_shots_ll;
	private ImageView b_shots_iv;
	/**
	 * Peer nickname from the intent; it fills the title and is passed with myNickName to the text,
	 * image, voice and short-video send helpers.
	 */
	private String nickName;
	private String myNickName;
	
	/** 当前正在聊天的朋友的uid（对方uid） */
	String friendUIDForInit = null;
	/** 进入此页面是否同时发起了与此好友的语音聊 */
	private boolean startupRealTimeVoiceBeCallingForInit = false;
	/** 发起实时语音时邀请命令发出的时间（只在"startupRealTimeVoiceBeCallingForInit==true"时才有意义），单位：ms 毫秒*/
	private long startupRealTimeVoiceBeCallingTimeForInit = 0;

	private int messageType;

	/** 聊天记录数据集合 */
	private ArrayListObservable<Message> chattingDatas = null;
	/** 聊天记录数据更新观察者 */
	private Observer chattingDatasObserver = null;
	/** 聊天界面聊天消息列表控件 */
	private ListView listView;
	/** 聊天界面聊天消息列表控件ListView的适配器 */
	FriendChattingListAdapter listAdapter;

	private EditText txtMsg;
	private Button btnSendImage;
	private Button btnSendVoice;
	private Button btnKey;
	/**
	 * Visible only in reply mode; tapping it leaves that mode and brings the voice button back.
	 */
	private Button btnCloseReply;
	private Button btnSend;
	private Button btnOpenPlusFunctions;

	/** 头像显示和下载的辅助累 */
	private AvatarGetWrapper avatarGetWrapper = null;

	private TextView viewLiveStatus;

	private TextView viewNickName;
	/** 标题栏的返回按钮 */
	private Button btnBackToFriends;

	private TextView btnSeeMore;
	private LinearLayout rlBottom;
	/**
	 * Forward button shown during multi-select; it becomes clickable only while at least one row
	 * is ticked.
	 */
	private Button btnTransmit;
	/**
	 * Backdrop image view that loadBackdrop fills from the stored background path.
	 */
	private ImageView mChatBgIv;
	/**
	 * Integer from intent slot 3; it is sent as the id of the appointment-details request and
	 * passed to the send helpers with every message that takes it.
	 */
	private int pos;
	/**
	 * When non-empty, the human-readable message date the list scrolls to right after the first
	 * page is bound.
	 */
	private String posTime;
	/**
	 * Peer entity whose uid drives the message count and every page query.
	 */
	private RosterElementChangeEntity friendRee;

	/**
	 * Page count derived in initToFriend from the stored message total; older pages are requested
	 * only while currentPage is below it.
	 */
	private int pageNum;
	private long totalNum;

	/**
	 * True while the first row is visible, as set in onScroll; the idle-scroll handler loads an
	 * older page only then.
	 */
	private boolean isDiv;
	private int curItem;
	/**
	 * Number of pages already loaded; it starts at 1 for the first page bound in initToFriend and
	 * grows by one per older page.
	 */
	private int currentPage = 1;
	private int pageSize = 15;

	/**
	 * Hold-to-talk button that replaces the text box after audio permission is granted; its touch
	 * handler drives the voice dialog.
	 */
	private Button record_btn;
	private ConsultationRecordBean mBean = new ConsultationRecordBean();

	/**
	 * Burn-after-reading time for the local user's own sends, set by getMyBurnAfterReadingUser.
	 * Non-zero blocks every long-press action, keeps FLAG_SECURE on, and is passed to each send
	 * helper that takes it.
	 */
	private int isReadDel = 0;
	/**
	 * Burn-after-reading time handed to the adapter; both burn-after-reading requests set it when
	 * the server returns a non-zero time.
	 */
	private int isReadTime = 0;
	private Handler myHandler;
	private TimerTask task;
	private Timer timer;

	/** 是否处于回复消息状态 */
	private boolean isReply = false;
	/** 被回复的消息内容 */
	private String strReply = "";
	/**
	 * While false, each change to the message list re-requests the appointment status.
	 */
	private boolean isFirst = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here and again in initViews; the EventBus handlers and HTTP requests need the local
		// uid.
		localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		// Undone in onDestroy with unRegisterSticky; the sticky handlers below also receive
		// matching events posted before this registration.
		EventBusUtil.register(this);
		Log.d(TAG, "isRegister: "+EventBus.getDefault().isRegistered(this));
		//发送已读
		SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());
		if(isReadDel!= 0){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		myHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1){
					if (TableUtils.getTimeCompareSize(mBean.getStartTime(),mBean.getEndTime(), TimeUtils.getNowString())){
						rlBottom.setVisibility(View.VISIBLE);
					}else {
						moreUIWrapper.hide();
						chatFaceView.hide();
						rlBottom.setVisibility(View.GONE);
					}
				}
				super.handleMessage(msg);
			}
		};
		// Requests the appointment status. The request's finish also creates the plus-panel
		// wrapper, so moreUIWrapper stays null until then and its callers check for null.
		loadDoctorOrder();
		//判断是否有悬浮窗权限
		if(!PermissionUtils.checkPermission(this)){
			// The prompt's OK button asks for the overlay permission and shows a toast when it is
			// still not granted.
			MessageDialog.show(this, getString(R.string.general_tip), getString(R.string.set_Suspension_notification_permissions),getString(R.string.general_confirm), getString(io.agora.edu.R.string.cancel))
					.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
						@Override
						public boolean onClick(BaseDialog baseDialog, View v) {
							PermissionUtils.requestPermission(ChattingConsultationActivity.this, isOpen -> {
								if (!isOpen) {
									ToastUtils.showLong("请打开悬浮窗权限");
								}
							});

							return false;
						}
					});
		}
	}
	/**
	 * Handles sticky String events on the main thread. A string equal to the peer uid followed by
	 * the local uid marks every loaded message read, saves the receipts and redraws. "56" re-sends
	 * the read receipt, and "refresh" rebuilds the avatar wrapper before redrawing. Example: peer
	 * "a1" and local "b2" match only "a1b2".
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onUpdate(String xmppChat) {
		if(xmppChat.equals(friendUIDForInit+localUserInfo.getUser_uid())) {
			for (int i = 0; i < listAdapter.getListData().size() ; i++) {
				listAdapter.getListData().get(i).setRead(true);
			}
			MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().updateReadReceiptOnline(ChattingConsultationActivity.this,listAdapter.getListData());
			listAdapter.notifyDataSetChanged();
		}else if (xmppChat.equals("56")) {
			//发送已读
			SendUtils.sendRead(this, friendUIDForInit, localUserInfo.getUser_uid());
		}
		if (xmppChat.equals("refresh")){
			avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
			avatarGetWrapper.refreshAvatar(true);
			listAdapter.notifyDataSetChanged();
		}

		// Every string reaching this handler is removed, matched or not, so a later sticky
		// registration does not receive it again.
		EventBus.getDefault().removeStickyEvent(xmppChat);
	}
	/**
	 * For a "delete" event, deletes the message with that fingerprint from storage. A matching
	 * loaded text message (type 0) becomes a placeholder with its burn flag cleared, and a match
	 * of any other type is removed. The placeholder reads "对方已查看" when the event's pos is -1 and
	 * "已删除" otherwise.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void messageDel(MessageEventClickFire messageEventBusFire){
		if ("delete".equals(messageEventBusFire.event)){
			MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().deleteOneMsg(this,"",messageEventBusFire.fbId);
			String str = "已删除";
			if (messageEventBusFire.pos == -1){
				str = "对方已查看";
			}
			for (int i = 0; i < listAdapter.getChattingDatas().getDataList().size() ; i++) {
				if (listAdapter.getChattingDatas().getDataList().get(i).getFingerPrintOfProtocal().equals(messageEventBusFire.fbId)){
					 if (listAdapter.getChattingDatas().get(i).getMsgType()==0){
						 listAdapter.getChattingDatas().getDataList().get(i).setIsReadDel(0);
						 listAdapter.getChattingDatas().getDataList().get(i).setText(str);
						 listAdapter.notifyDataSetChanged();
					 }else {
						 listAdapter.removeItem(i);
					 }
				}
			}
		}
	}

	/**
	 * 黑名单刷新通知
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void blacklistRefresh(String xmppChat) {
		// A non-sticky String subscriber, so it sees the same strings as onUpdate; only the
		// blacklist-refresh text triggers a new blacklist request.
		if (xmppChat.equals("黑名单刷新")) {
			getMsgBlack();
		}
	}

	
	/**
	 * Registers this chat as the foreground one and attaches the live-status and file-progress
	 * observers, which onPause clears. It also acquires the wake lock created in initViews;
	 * onPause releases it, so each acquire has a matching release.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 记录当前正在前台聊天的好友
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(friendUIDForInit);

		// 注册好友上下线状态变化通知监听器
		RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);

		// 文件上传或下载信息通知的监听器
		MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);

		// 让屏幕不锁屏
		wakeLock.acquire();

		// 重置本好友聊天界面的未读消息数量
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetFlagNum(4, friendUIDForInit, 0, true);
		// 用户信息是有可能在后台被修改过的,因此需要每次界面展示给用户时都刷新下
		refreshLiveStatusUIAuto();

		// Both requests run on every resume, so burn-after-reading settings changed elsewhere
		// reach the adapter, the window flag and later sends.
		getBurnAfterReadingUser();
		getMyBurnAfterReadingUser();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// 离开聊天界面时清空当前前台聊天对象
		MyApplication.getInstance(this).getIMClientManager()
				.setCurrentFrontChattingUserUID(null);

		// 离开界面时取消好友上下线状态变化通知监听器
		RosterElementEntity.setLiveStatusChangeObs(null);

		// 离开界面时取消音视频聊天请求的监听
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);

		// 文件上传或下载信息通知的监听器
		MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);

		// 让屏幕能够自动锁屏
		wakeLock.release();

		// Only hidden here so the record button can reuse the same dialog instance; it is
		// dismissed for good in onDestroy.
		if (sendVoiceDialog != null) {
			sendVoiceDialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		// Relies on initViews having created the avatar wrapper.
		avatarGetWrapper.releaseAvatarBitmap();

		if (sendVoiceDialog != null) {
			sendVoiceDialog.dismiss();
		}

		if (listAdapter != null) {
			listAdapter.forParentDestraoy();
		}

		// Detaches the list observer so storage updates no longer reach this activity.
		deInitToFriend(friendUIDForInit);

		BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(this, locationMsgPreviewImgUploadedBR);
		//移除
		EventBusUtil.unRegisterSticky(this);
		// Resets to 0 the consultation type that loadDoctorOrder stores when the appointment
		// status is "2".
		SharedPreferencesUtils.putInt(this,"typeOfConsultation",0);
		if (timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Unpacks the list built by IntentFactory.parseChatOrderIntent by position: 0 is the peer uid,
	 * 1 and 2 the voice-call flag and time, 3 the appointment id, 4 the scroll-to date, and 5 and
	 * 6 the peer and local nicknames. Each cast throws if a slot holds another type.
	 */
	@Override
	protected void initDataFromIntent() {
		ArrayList<Object> datas = IntentFactory.parseChatOrderIntent(this.getIntent(), 0);
		friendUIDForInit = (String)datas.get(0);
		// 是否发起了实时语音通话
		startupRealTimeVoiceBeCallingForInit = (Boolean)datas.get(1);
		// 实时语音邀请命令发出的时间
		startupRealTimeVoiceBeCallingTimeForInit = (Long)datas.get(2);

		pos = (int)datas.get(3);
		posTime = (String) datas.get(4);
		nickName = (String) datas.get(5);
		myNickName = (String)datas.get(6);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initViews(Bundle savedInstanceState) {
        //加载"聊天列表ListView面板"的ui布局文件
		setContentView(R.layout.chatting_list_view);
		// The adapter and initToFriend read the local uid, so it is loaded before either runs.
		localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		txtMsg = (EditText) findViewById(R.id.chatting_list_view_msgEdit);
		btnSendImage = (Button) findViewById(R.id.chatting_list_view_sendImgBtn);
		btnSendVoice = (Button) findViewById(R.id.chatting_list_view_voiceRecordBtn);
		btnKey = (Button) findViewById(R.id.chatting_list_view_voiceRecordBtn2);
		btnCloseReply = (Button) findViewById(R.id.chatting_list_view_reply);
		btnSend = (Button) findViewById(R.id.chatting_list_view_sendBtn);

		btnOpenPlusFunctions = (Button) findViewById(R.id.chatting_list_view_plusBtn);
		viewNickName = (TextView) findViewById(R.id.chatting_list_view_nickNameView);
		viewLiveStatus = (TextView) findViewById(R.id.chatting_list_view_liveStatusView);
		btnBackToFriends = (Button) findViewById(R.id.chatting_list_view_backToFriendsBtn);
		btnSeeMore = (TextView) findViewById(R.id.chatting_list_view_seeMoreBtn);
		record_btn = (Button) findViewById(R.id.record_btn);
		layoutChattingRoot = (LinearLayout) findViewById(R.id.chatting_list_view_rootLL);
		rlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
		btnTransmit = (Button) findViewById(R.id.btn_transmit);
		layoutbottomContent = (FrameLayout) findViewById(R.id.chatting_list_view_bottomContentFL);
		chatFaceViewBottomContent= (FrameLayout) findViewById(R.id.chatting_list_view_emoji);

		listView = (ListView) findViewById(R.id.chatting_list_view_listView);
		// Must run before initToFriend, which hands the loaded messages to listAdapter.
		initListViewAndAdapter();
		
		// The adapter takes both avatars from this wrapper whenever it draws a row.
		avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
		avatarGetWrapper.refreshAvatar(true);

		b_shots_ll = findViewById(R.id.b_shots_ll);
		b_shots_iv = findViewById(R.id.b_shots_iv);

		//初始化与好友相关的内容
		initToFriend();

		//选择并发送图片的辅助类
		menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot,
				friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
		
		// 获取保持屏幕常亮而不锁屏时的操作实例
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen lit while held; the tag string only labels the lock.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");

		// Creates chatFaceView, which the listeners registered later call without a null check.
		initChatFunctionsUI();

		initBroadCastReciever();
		setLoadDataOnCreate(false);

		// Finds the last message whose human-readable date equals posTime and selects the row one
		// above it; a match at index 5 selects row 4.
		if (!StringUtils.isEmpty(posTime)){
			int a = 0;
			for (int i = 0; i < chattingDatas.getDataList().size() ; i++) {
				if (chattingDatas.getDataList().get(i).getDateHuman().equals(posTime)){
					a = i;
				}
			}
			if (a >= 0){
				a = a-1;
			}
			listView.setSelection(a);
		}
		// setFilters replaces any filters from the layout, leaving EmojiInputFilter as the only
		// one.
		txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(this)});
		// Sends the screenshot path stored under "screen_shots" to the preview screen, addressed
		// to this peer as a friend chat.
		b_shots_ll.setOnClickListener(view -> { startActivity(IntentFactory.createPreviewAndSendActivityIntent(ChattingConsultationActivity.this, 0, SharedPreferencesUtils.getString(ChattingConsultationActivity.this,"screen_shots","No_Shots"),friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT));});
		mChatBgIv = findViewById(R.id.chat_bg);
		loadBackdrop();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
											 int scrollState) {
				//当视图滚到顶部的时候,获取下一页数据开始
				if (isDiv && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Example: 31 stored messages with 15 per page give 3 pages, so at most two
					// older pages can follow the first.
					if (currentPage < pageNum){
						++currentPage;
						ArrayList<Message> pageMessages = MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().getPageMessages(ChattingConsultationActivity.this,friendRee.getUser_uid(), currentPage, pageSize);
						// Older messages go in at the front of the same list the adapter draws.
						// Selecting the count of inserted rows keeps the row that was on top in
						// place: 15 inserted rows select row 15.
						listAdapter.getChattingDatas().getDataList().addAll(0,pageMessages);
						listAdapter.notifyDataSetChanged();
						listView.setSelection(pageMessages != null ? pageMessages.size() : 0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Recorded on every scroll so the idle callback knows whether the top has been
				// reached.
				isDiv = (firstVisibleItem == 0);
				curItem = firstVisibleItem;
			}
		});
		// The blacklist and the peer's last-read message are fetched once per creation; the
		// blacklist is fetched again only on its refresh event.
		getMsgBlack();
		roamRead();
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels notification id 7; any exception here is ignored so the screen still opens.
			notificationManager.cancel(7);
		}catch (Exception e){

		}
	}

	/**
	 * True when the finger rose more than UP_MOVE_CHECK_NUM pixels above the touch-down point.
	 * Down at y=500 and up at y=400 gives 100 > 80, so the recording is cancelled; up at y=450
	 * gives 50 and it is sent.
	 */
	private boolean upMove(int y) {
		return (mLastY - y) > UP_MOVE_CHECK_NUM;
	}
	
	/**
	 * Wires the title, send, back, emoji, voice, reply, record, long-press and forward controls;
	 * the bottom-panel listeners are added by initChatFunctionsLisnter.
	 */
	@Override
	protected void initListeners() {
		//初始化与好友个人信息相关的点击监听器
		View.OnClickListener detailClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到好友详细界面
				Intent intent = new Intent(ChattingConsultationActivity.this, FriendDetailedActivity.class);
				intent.putExtra("friendUIDForInit", friendUIDForInit);
				startActivity(intent);
			}
		};
		// 点击在线状态时
		viewLiveStatus.setOnClickListener(detailClickListener);
		// 点击好友昵称时
		viewNickName.setOnClickListener(detailClickListener);
		// The status label, nickname, see-more button and title's right layout all share one
		// listener that opens the peer's detail screen with the peer uid.
		btnSeeMore.setOnClickListener(detailClickListener);
		findViewById(R.id.widget_title_rightBtnLayout).setOnClickListener(detailClickListener);

		//发送按钮的事件监听器
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSendTextMessage();
			}
		});
		//返回按钮的事件监听器
		btnBackToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Toggles the emoji panel, closes the plus panel and keyboard, and scrolls to the newest
		// message.
		btnSendImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreUIWrapper != null)
					moreUIWrapper.hide();
				chatFaceView.auto();
				ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);

				listAdapter.showLastItem();
			}
		});
		// Switches to voice input only from inside the permission callback, that is, once
		// RECORD_AUDIO is granted.
		btnSendVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionManager.requestPermission_RECORD_AUDIO(ChattingConsultationActivity.this, new Observer() {
					//申请录音权限通过后的回调函数
					@Override
					public void update(Observable o, Object arg) {
						// 隐藏软件盘
						ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);
						btnSendVoice.setVisibility(View.GONE);
						record_btn.setVisibility(View.VISIBLE);
						txtMsg.setVisibility(View.GONE);
						btnKey.setVisibility(View.VISIBLE);

						listAdapter.showLastItem();
					}
				}, null);
			}
		});
		// Reverses the voice-mode swap and brings the text box back.
		btnKey.setOnClickListener(view -> {
			this.btnSendVoice.setVisibility(View.VISIBLE);
			this.record_btn.setVisibility(View.GONE);
			this.txtMsg.setVisibility(View.VISIBLE);
			this.btnKey.setVisibility(View.GONE);
		});
		// Leaving reply mode makes the next send a plain text message again.
		btnCloseReply.setOnClickListener(view -> {
			this.btnCloseReply.setVisibility(View.GONE);
			this.btnSendVoice.setVisibility(View.VISIBLE);
			this.isReply = false;
			this.txtMsg.setHint("请输入消息");
		});
		// Touch-down creates the voice dialog on first use and shows it. Lifting the finger sends,
		// unless it moved up past the threshold, in which case the dialog is dismissed. Moving
		// switches the tip between the two outcomes, and returning false leaves the event to the
		// button's own handling.
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int action = e.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastY = (int) e.getY();
					if(sendVoiceDialog == null)
						sendVoiceDialog = new SendVoiceDialog(ChattingConsultationActivity.this, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
					sendVoiceDialog.show();
					record_btn.setText("松开发送");
				} else if (action == MotionEvent.ACTION_UP) {
					if (!upMove((int) e.getY())) {
						// Reset only on send; after a cancelled gesture the old value stays until
						// the next touch-down overwrites it.
						mLastY = 0;
						sendVoiceDialog.send();
					} else {
						sendVoiceDialog.dismiss();
					}
					record_btn.setText("按住说话");
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (upMove((int) e.getY())) {
						sendVoiceDialog.setTip("松开手指,取消发送");
					} else {
						sendVoiceDialog.setTip("手指上滑,取消发送");
					}
				}
				return false;
			}
		});

		//与底部功能面板（聊天表情面板、图片/拍照/语音面板等）相关的监听器注册
		initChatFunctionsLisnter();
		// Builds a floating menu for the pressed message from the actions that fit its type,
		// sender and age, and shows it where the finger went down.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View view
					, int listItemPosition, long id) {
				// Out-of-range positions and null messages consume the long press without showing
				// a menu.
				if(listAdapter.checkIndexValid(listItemPosition)){
					Message clickedMessage = listAdapter.getListData().get(listItemPosition);
					if(clickedMessage == null){
						return true;
					}
					ArrayList<MenuItem> menuItemList = new ArrayList<>();
					// 复制（仅支持文本消息的复制）
					if(clickedMessage.getMsgType() == 0) {
						menuItemList.add(new MenuItem().setItem("复制").setItemActionId(CONTEXT_MENU_ID_COPY)
								.setItemResId(R.mipmap.icon_copy));
					}
					// Types 10, 11, 17 and 18 get no menu at all, not even copy for text, because
					// the menu is built and shown only inside this branch; onclick handles 10 as a
					// red packet and 17 as a transfer.
					if (clickedMessage.getMsgType() != 10 && clickedMessage.getMsgType() != 11 && clickedMessage.getMsgType() != 17 && clickedMessage.getMsgType() != 18) {
						menuItemList.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE)
								.setItemResId(R.mipmap.icon_del));
						menuItemList.add(new MenuItem().setItem("收藏").setItemActionId(CONTEXT_MENU_ID_COLLECT)
								.setItemResId(R.mipmap.icon_collection));
						menuItemList.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD)
								.setItemResId(R.mipmap.icon_forward));
						// TimeUtils gives the message time minus now in whole minutes, truncated,
						// so a message sent 90 seconds ago gives -1 and one sent 2 minutes ago
						// gives -2. Withdraw is therefore offered only for messages shown as "我"
						// that are under two minutes old.
						long time = TimeUtils.getTimeSpanByNow(clickedMessage.getDate(), TimeConstants.MIN);
						if (-2 < time && time <= 0 && clickedMessage.getSenderDisplayName().equals("我")) {
							menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW)
									.setItemResId(R.mipmap.icon_recall));
						}
						FloatMenu2 floatMenu = new FloatMenu2(ChattingConsultationActivity.this);
						//通过items 传入数据
						floatMenu.items(menuItemList);
						floatMenu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {
							//点击事件回调监听
							@Override
							public void onClick(View view, int position) {
								MenuItem item = menuItemList.get(position);
								// While burn-after-reading is on for the local user, every menu
								// action is refused, with a toast.
								if (item == null||isReadDel!=0) {
									if (isReadDel!=0){
										ToastUtils.showShort("阅后即焚消息不允许操作");
									}
									return;
								}

								switch (item.getItemActionId()) {
									// 复制
									case CONTEXT_MENU_ID_COPY: {
										ToolKits.copyTextToClipborad(ChattingConsultationActivity.this, clickedMessage.getText());
										WidgetUtils.showToast(ChattingConsultationActivity.this, "复制成功", WidgetUtils.ToastType.OK);
										break;
									}
									// 删除
									case CONTEXT_MENU_ID_DELETE: {
										// 从DB中删除本条消息
										MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().deleteOneMsg(ChattingConsultationActivity.this ,clickedMessage.getSenderId(), clickedMessage.getFingerPrintOfProtocal());
										// 从UI中删除本条消息
										listAdapter.removeItem(listItemPosition);
										break;
									}
									//撤回
									case CONTEXT_MENU_ID_WITHDRAW: {
										// Withdrawing deletes the message locally, removes the
										// row, then sends a type-11 push whose uuid is the message
										// fingerprint, naming the local user in the text.
										MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().deleteOneMsg(ChattingConsultationActivity.this ,clickedMessage.getSenderId(), clickedMessage.getFingerPrintOfProtocal());
										// 从UI中删除本条消息
										listAdapter.removeItem(listItemPosition);
										PushMessage pushMessage = new PushMessage();
										pushMessage.setMsg(localUserInfo.getNickname() + "撤回了一条消息");
										pushMessage.setSenderId(clickedMessage.getSenderId());
										pushMessage.setUuid(clickedMessage.getFingerPrintOfProtocal());
										sendPlainPushMessageImpl(new Observer() {
											@Override
											public void update(Observable o, Object arg) {
											}
										}, 11, pushMessage);
										break;
									}
									// 收藏
									case CONTEXT_MENU_ID_COLLECT: {
										// Saves the message text, sender and type to the server
										// collection; only success is reported to the user.
										addCollect(clickedMessage.getText(),clickedMessage.getSenderId(), localUserInfo.getUser_uid(), clickedMessage.getMsgType() + "");
										break;
									}

									// 转发
									case CONTEXT_MENU_ID_FORWARD: {
										// Forwards a single message by its text and type;
										// transmitType 3 is passed to the forward screen as is.
										Intent intent = new Intent(ChattingConsultationActivity.this, MessageForwardMemberActivity.class);
										intent.putExtra("msgText", clickedMessage.getText());
										intent.putExtra("msgType", clickedMessage.getMsgType());
										intent.putExtra("transmitType", 3);
										startActivity(intent);
										break;
									}
									// 多选
									case CONTEXT_MENU_ID_SELECT: {
										isMulti = true;
										btnTransmit.setVisibility(View.VISIBLE);
										btnTransmit.setClickable(false);
										rlBottom.setVisibility(View.GONE);
										listAdapter.notifyDataSetChanged();
										break;
									}
									// 回复
									case CONTEXT_MENU_ID_REPLY: {
										btnCloseReply.setVisibility(View.VISIBLE);
										btnSendVoice.setVisibility(View.GONE);
										btnKey.setVisibility(View.GONE);
										record_btn.setVisibility(View.GONE);
										txtMsg.setVisibility(View.VISIBLE);
										isReply = true;
										String senderDisplayName = clickedMessage.getSenderDisplayName();
										if (clickedMessage.getSenderDisplayName().equals("我")) {
											senderDisplayName = localUserInfo.getNickname();
										}
										txtMsg.setHint("回复: " + senderDisplayName);
										strReply = senderDisplayName + ":" + clickedMessage.getText();
										break;

									}
								}


							}

						});
						// Opens at the raw screen point of the last touch-down, recorded in
						// dispatchTouchEvent.
						floatMenu.show(floatMenuShowPoint);
					}
				}
				// Always returns true, which consumes the long press so no item click follows it.
				return true;
			}
		});

		btnTransmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转发多选的消息
				Intent intent = new Intent(ChattingConsultationActivity.this, MessageForwardMemberActivity.class);
				// The selected messages travel as one Gson JSON array under msgText. Leaving
				// multi-select then lets the adapter drop the selections on its next redraw.
				intent.putExtra("msgText", new Gson().toJson(selectedList));
				startActivity(intent);
				isMulti = false;
				listAdapter.notifyDataSetChanged();
				btnTransmit.setVisibility(View.GONE);
				rlBottom.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Y coordinate of the last touch-down on the record button, compared by upMove.
	 */
	private int mLastY;
	/** 上滑操作时判断滑动距离的阀值 */
	private final int UP_MOVE_CHECK_NUM = 80;
	/** 发语音对话框 */
	private SendVoiceDialog sendVoiceDialog = null;
	/** 发送图片辅助类 */
	private SendImageWrapper menuWindowForSendPic = null;
	
	// 获取保持屏幕常亮而不锁屏时的操作实例
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	
	/** 聊天界面聊天消息列表控件的父根控件 */
	private LinearLayout layoutChattingRoot = null;
	
	/** 未读消息提示控件及辅助类 */
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

	/**
	 * 初始化聊天消息列表及其适配器。
	 */
	private void initListViewAndAdapter(){
		// 初始化聊天消息队列数据列表
		if(chattingDatas == null)
			chattingDatas = new ArrayListObservable<>();
		
		// 初始化未读消息数据提示控件
		unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn){
			@Override
			protected void fireOnClickBallon() {
				// 用户点击“未读消息数气球提示控件”时将意味着需要自动滚到到列表底部处
				if(listAdapter != null){
					// 滚到聊天消息列表底部
					listAdapter.showLastItem();
				}
			}
		};

		// isReadTime still holds its initial value here; getBurnAfterReadingUser later pushes the
		// server value through setIsReadTime.
		listAdapter = new FriendChattingListAdapter(this, listView, friendUIDForInit, this, isReadTime);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Posts the message to the server collection; only the success callback is handled, with a
	 * toast.
	 */
	private void addCollect(String text,String senderId,String userUid, String msgType) {
		HttpUtil.addCollect(text, senderId, msgType, userUid, "addCollect", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				ToastUtils.showShort("收藏成功");
			}
		});
	}

	/**
	 * Messages ticked in multi-select. ItemOnClickListener adds and removes them, and the adapter
	 * empties the list whenever it draws a row outside multi-select.
	 */
	final List<Message> selectedList = new ArrayList<>();
	/**
	 * Multi-select mode. The adapter shows checkboxes only while it is true, and back press leaves
	 * this mode before closing the screen.
	 */
	boolean isMulti = false;
	RosterElementEntity localUserInfo;

	/**
	 * 初始化与当前聊天好友相关的数据和界面。
	 */
	private void initToFriend() {
		friendRee = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
		// The title and paging use a new entity carrying only the intent's nickname and uid;
		// refreshLiveStatusUIAuto in onResume later takes the title from the friend list when the
		// peer is there.
		friendRee = new RosterElementChangeEntity();
		friendRee.setNickname(nickName);
		friendRee.setUser_uid(friendUIDForInit);
		viewNickName.setText(friendRee.getNickname());
		refreshLiveStatusUI(friendRee.isOnline());

		// Every change to the message list redraws it. The observer also decides between scrolling
		// and counting unread messages.
		chattingDatasObserver = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				listAdapter.notifyDataSetChanged();
				// Each list change re-requests the appointment status until isFirst becomes true,
				// so the input bar tracks status changes during the chat.
				if (!isFirst) {
					loadDoctorOrder();
				}
				// Outgoing messages always scroll to the bottom. An incoming addition while the
				// user is reading older rows only raises the unread balloon by one; otherwise the
				// list follows the newest row.
				if (arg != null) {
					ArrayListObservable.UpdateDataToObserver updateData = (ArrayListObservable.UpdateDataToObserver) arg;
					// 自己发出的消息直接滚到列表底部
					if (updateData.getExtraData() != null && ((Message) updateData.getExtraData()).isOutgoing()) {
						if (listAdapter != null) {
							listAdapter.showLastItem();
						}
					} else if (!listAdapter.isLastItemVisible()) {
						// 列表不在底部时，新消息只累计未读数
						if (updateData != null && updateData.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add
								&& unreadMessageBallonWrapper != null) {
							unreadMessageBallonWrapper.addUnreadCount(1);
						}
					} else if (listAdapter != null) {
						listAdapter.showLastItem();
					}
				}
			}
		};
		totalNum = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getDataCount(this, localUserInfo.getUser_uid(), friendRee.getUser_uid());
		// Example: 31 stored messages with pageSize 15 give ceil(2.07) = 3 pages; 0 messages give
		// 0 pages, so scrolling up never requests an older page.
		pageNum = (int) Math.ceil((double) totalNum / pageSize);
		if (currentPage == 1) {
			// Replaces the placeholder list with the provider's observable first page; the
			// observer is attached to this instance.
			chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getFirstPageMessages(this, friendRee.getUser_uid(), currentPage, pageSize);
		}
		chattingDatas.addObserver(chattingDatasObserver);
		// The adapter draws the same backing list that paging later inserts into.
		listAdapter.setListData(chattingDatas.getDataList());
		listAdapter.notifyDataSetChanged();
		listAdapter.showLastItem();
	}

	/**
	 * 移除聊天记录数据的观察者。
	 */
	private void deInitToFriend(String friendUid) {
		// Detaches the observer from the list the provider returns for this uid; when either is
		// null nothing is removed.
		chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, friendUid);
		if (chattingDatas != null && chattingDatasObserver != null) {
			chattingDatas.removeObserver(chattingDatasObserver);
		}
	}

	/**
	 * 处理startActivityForResult启动的界面的返回回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes returning screens by request code. Codes 1013, 1005, 1010, 1012 and 1018 match
		// the plus-panel actions, and the picker codes 1001 and 1002 are also handled here.
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片或视频后的返回
		if(requestCode == 1002){
			if (data != null) {
				// A picked URI whose text contains "video" is sent as a short video with its
				// measured duration and the burn and appointment data; any other URI goes to the
				// image wrapper.
				if(data.getData().toString().contains("video")){
					String path = UriToFileHelper.uri2File(this, data.getData()).getAbsolutePath();
					long duration =UriToFileHelper.getLocalVideoDuration(path);
					SendShortVideoProcessor preProcessor = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT,
							friendUIDForInit, null, path, duration, false,isReadDel,nickName,myNickName,pos);
					preProcessor.doSend();
				}else{
					menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
				}
			}
		}
		// 交给发送图片辅助类处理
		else if (requestCode == 1001) {
			menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
		}
		// 处理在文件浏览界面选中发送文件后的逻辑
		else if (requestCode == 1004) {

			if (data != null) {
				// 解析选中的路径列表数据
				List<String> path = data.getStringArrayListExtra("paths");
				// Each chosen path becomes a separate file message; only the first path is logged.
				if (path != null && path.size() > 0) {
					Log.i(TAG, "【文件选择】选中了发送的文件"+path.get(0));

					// 交给发送消息处理器(批量)
					for (int i = 0;i < path.size();i++){
						SendFileProcessor preProcessor = new SendFileProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT,
								friendUIDForInit, null, path.get(i));
						preProcessor.doSend();
					}
				}
			} else {
				Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
			}
		}
		//处理通过"短视频录制界面"返回的视频文件发送逻辑
		else if(requestCode == 1005) {
			if(data != null) {
				// 录制结果路径
				String shortVideoPath = data.getStringExtra("path");
				// 录制时长
				long duration = data.getLongExtra("duration", 0);
				// 是否是因为录制时间已达最大值而结束录制的
				boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);

				Log.i(TAG, "【短视频录制完成回调】录制完成(时长："+duration+"ms)，存放路径为："+shortVideoPath);

				// 交给发送短视频消息处理器
				SendShortVideoProcessor preProcessor = new SendShortVideoProcessor(this, Const.CHAT_TYPE_FREIDN$CHAT,
						friendUIDForInit, null, shortVideoPath, duration, reachedMaxRecordTime,
						isReadDel,nickName,myNickName,pos);
				preProcessor.doSend();
			}
			else {
				Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
			}

		}
		//通过"选择聊天用户"界面选择了名片后的逻辑
		else if(requestCode == 1010) {
			if(data != null) {

				// 好友对象
				RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
				// Card, location, red-packet and transfer results are dropped without notice when
				// the peer is missing from the friend list.
				if(friendInfo == null) {
					return;
				}

				// 选中的名片实体数据
				final ContactMeta selectedContactUser = (ContactMeta)data.getSerializableExtra("selected_user");
				final String toId = friendInfo.getUser_uid();

				//显示给用户一个界面提示框，确认发送
				new UserChooseResultConfirm(this, friendInfo.getNickname(), friendInfo.getUser_mail(), selectedContactUser)
				{
					@Override
					protected void loadHeadIcon(ImageView holderHeadIconIv) {
						// The confirm dialog shows the peer's cached avatar at 90x90.
						new ShowUserAvatar(ChattingConsultationActivity.this, toId, holderHeadIconIv, true, 90, 90)
								.showCahedAvatar();
					}
					@Override
					protected void doClickOK(final String tobeSayMessage) {
						// 名片发送后的回调代码
						Observer tempObserver = new Observer() {

							// Runs once the card has been sent, so the optional text follows the
							// card; blank text is skipped.
							@Override
							public void update(Observable o, Object arg) {
								if (CommonUtils.isStringEmpty(tobeSayMessage, true)) {
									return;
								}

								// 发送附带的文本消息
								MessageHelper.sendPlainTextMessageAsync(ChattingConsultationActivity.this,
										friendUIDForInit, tobeSayMessage, null,isReadDel);
							}
						};
						// 构造一个名片消息并发送之
						MessageHelper.sendContactMessageAsync(ChattingConsultationActivity.this, friendUIDForInit,
								selectedContactUser, tempObserver);
					}
					@Override
					protected void afterClickOK(EditText txtMsg){
						// 隐藏软件盘
						ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);

						listAdapter.showLastItem();
					}
					@Override
					protected void doClickCancel(EditText txtMsg) {
						// 隐藏软件盘
						ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);
					}
				};
			}
		}
		// 通过"位置选择"界面选择了位置信息的逻辑
		else if(requestCode == 1012) {
			if(data != null) {
				// 检查好友是否真实存在
				RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
				if(friendInfo == null) {
					return;
				}
				// 选中的位置信息
				LocationMeta pickerEntity = (LocationMeta)data.getSerializableExtra("selected_location");
				if (pickerEntity != null) {
					Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> "
							+ pickerEntity.getLocationTitle() + " ,"
							+ pickerEntity.getLocationContent() + " ,经度：" + pickerEntity.getLongitude() + "，纬度："
							+ pickerEntity.getLatitude() + ", 图片：" + pickerEntity.getPrewviewImgFileName());
					// 构造一个位置消息并发送之
					MessageHelper.sendLocationMessageAsync(ChattingConsultationActivity.this, friendUIDForInit,
						pickerEntity, null);
				} else {
					WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), $$(R.string.get_location_is_null));
				}
			}
		}else if(requestCode == 1013){
			if(data != null) {
				// 检查好友是否真实存在
				RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
				if(friendInfo == null) {
					return;
				}
				// 红包信息
				SentRedPacketFriendBean sentRedPacketFriendBean = (SentRedPacketFriendBean) data.getSerializableExtra("red");
				if (sentRedPacketFriendBean != null) {
					MessageHelper.sendRedMessageAsync(ChattingConsultationActivity.this, friendUIDForInit,
							sentRedPacketFriendBean,null);
				} else {
					WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), "红包错误");
				}
			}
		}else if (requestCode==1018){
			if(data != null) {
				// 检查好友是否真实存在
				RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
				if(friendInfo == null) {
					return;
				}
				// 转账信息
				SentRedPacketFriendBean sentRedPacketFriendBean = (SentRedPacketFriendBean) data.getSerializableExtra("transfer");
				if (sentRedPacketFriendBean != null) {
					MessageHelper.sendTransferMessageAsync(ChattingConsultationActivity.this, friendUIDForInit,
							sentRedPacketFriendBean,null);
				} else {
					WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), "转账错误");
				}
			}
		}
	}

	/** 好友在线状态变化监听观察者 */
	private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();
	
	/**
	 * 创建聊天用户（好友）在线状态变化监听观察者对象。
	 * 
	 * @return
	 */
	private Observer createFriendsLiveStatusChangeObs() {
		// Built during field initialisation, before onCreate runs, and registered only between
		// onResume and onPause. Each callback just updates the hidden status label and logs.
		return new ObserverProvider.FriendLiveStatusChangeObs() {
			@Override
			protected void fireOnline(String friendUid, String friendName) {
				refreshLiveStatusUI(true);
				Log.i(TAG, MessageFormat.format(ChattingConsultationActivity.this.$$(R.string.chat_friend_on_line), friendUid));
			}

			@Override
			protected void fireOffline(String friendUid, String friendName) {
				refreshLiveStatusUI(false);
				Log.d(TAG, MessageFormat.format(ChattingConsultationActivity.this.$$(R.string.chat_friend_off_line), friendUid));
			}
		};
	}

	/** 文件上传或下载状态变化的观察者 */
	private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

	/**
	 * Registered with the big-file manager only while the screen is resumed; each progress notice
	 * redraws the whole list.
	 */
	private Observer createFileStatusChangedObserver() {
		return new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				// 更新列表中传输中的视图的进度
				listAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 发送用户输入的文本消息处理。
	 */
	private void doSendTextMessage(){
		// The send button is visible only while the box has text, so this normally sends non-empty
		// text. Reply mode wraps the text with the quoted "sender:message" in a ReplyBean. In both
		// modes the box is cleared only in the send callback, and reply state is reset there too.
		if (isReply){
			ReplyBean bean = new ReplyBean();
			bean.setMsg(txtMsg.getText().toString());
			bean.setReply(strReply);
			sendPlainTextReplyMessageImpl(bean, new Observer() {
				@Override
				public void update(Observable o, Object arg) {
					// 消息发出后清空输入框并退出回复状态
					txtMsg.setText("");
					isReply = false;
					strReply = "";
					txtMsg.setHint("请输入消息");
					btnCloseReply.setVisibility(View.GONE);
					btnSendVoice.setVisibility(View.VISIBLE);
				}
			});
		}else {
			sendPlainTextMessageImpl(new Observer() {
				@Override
				public void update(Observable o, Object arg) {
					// 消息发出后清空输入框
					txtMsg.setText("");
				}
			});
		}
	}
	
	/**
	 * Reads the box at call time; the box is cleared only in the callback.
	 */
	protected void sendPlainTextMessageImpl(Observer observer) {
		// 发送之
		sendPlainTextMessageImpl(txtMsg.getText().toString(), observer);
	}

	/**
	 * 真正的发送文本消息的方法，方便外部调用发送文本消息。
	 * 
	 * @param textContent 真实的需要发送的文本内容
	 * @param observer 发送后的回调
	 */
	public void sendPlainTextMessageImpl(String textContent, Observer observer) {
		// 发送之
		MessageHelper.sendPlainTextMessageAsync(this, friendUIDForInit, textContent, observer,isReadDel,nickName,myNickName,pos);
	}

	/**
	 * Reorders the arguments for the public overload; withdraw calls it with type 11.
	 */
	protected void sendPlainPushMessageImpl(Observer observer,int messageType,PushMessage pushMessage) {
		sendPlainPushMessageImpl(pushMessage, observer,messageType);
	}

	/**
	 * 发送推送消息的方法。
	 * @param observer 发送后的回调
	 */
	public void sendPlainPushMessageImpl(PushMessage pushMessage,Observer observer ,int messageType) {
		// 发送之
		MessageHelper.sendPlainPushMessageAsync(this, friendUIDForInit, pushMessage, observer,messageType);
	}

	/**
	 * Used after a red packet has been grabbed, with type 13.
	 */
	public void sendPlainPushRedMessageImpl(Observer observer,PushRedPicketMessage pushMessage ,int messageType) {
		// 发送之
		MessageHelper.sendPlainPushRobRedMessageAsync(this, friendUIDForInit, pushMessage, observer,messageType);
	}
	/**
	 * Sends the reply bean to the peer; unlike plain text, no burn, nickname or appointment data
	 * is passed.
	 */
	public void sendPlainTextReplyMessageImpl(ReplyBean bean, Observer observer) {
		// 发送之
		MessageHelper.sendPlainTextReplyMessageAsync(this, friendUIDForInit, bean, observer);
	}


	
	// //////////////////////////////////////////////////////////////////////////////////
	// 与底部功能面板（聊天表情面板、图片/拍照/语音面板等）相关的代码
	// //////////////////////////////////////////////////////////////////////////////////
	/** 聊天界面底部功能面板容器的主布局 */
	private FrameLayout layoutbottomContent = null;
	/** 聊天界面底部常用聊天功能面板容器显示和收起的控制辅助类 */
	private MoreUIWrapperX moreUIWrapper = null;

	/** 聊天界面底部"聊天表情面板"容器的主布局 */
	private FrameLayout chatFaceViewBottomContent = null;
	/** 聊天界面底部表情面板显示和收起的控制辅助类 */
	private AbstractEmojiUIWrapper chatFaceView = null;

	/**
	 * 初始化底部的聊天表情面板。
	 */
	private void initChatFunctionsUI() {
		// Only normal face clicks do anything; GIF and collection clicks are ignored.
		chatFaceView = new AbstractEmojiUIWrapper(ChattingConsultationActivity.this, chatFaceViewBottomContent) {
			@Override
			protected void fireChatFunctionsAction(int actionStuff) {

			}
		};
		//收到某个表情被点击时的monitor
		chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
			@Override
			public void onNormalFaceClick(SpannableString faceText) {
				// Appends the face text and moves the cursor to the end, so a face always lands
				// after the existing text wherever the cursor was.
				txtMsg.setText(txtMsg.getText().toString() + faceText);
				txtMsg.setSelection(txtMsg.getText().toString().length());
			}

			@Override
			public void onGifFaceClick(String faceName) {

			}

			@Override
			public void onCollecionClick(String text) {
			}
		});
	}

	/**
	 * Creates the plus-panel wrapper only once, on the first finish of loadDoctorOrder; until then
	 * every caller skips it through a null check.
	 */
	private void initMoreUIWrapper() {
		if(moreUIWrapper == null){
			// 聊天主界面底部常用聊天的功能面板的显示和管理辅助类的实现
			moreUIWrapper = new MoreUIWrapperX(ChattingConsultationActivity.this, layoutbottomContent, 0) {
				// 收到某个功能面板功能相关代码执行事件时的monitor
				@Override
				protected void fireChatFunctionsAction(int actionStuff) {
					// Every action hides the panel. Actions that need a result start a screen with
					// the code that onActivityResult matches: 5 uses 1013, 7 uses 1005, 8 uses
					// 1010, 9 uses 1012 and 10 uses 1018.
					switch (actionStuff) {
						// 选择图片
						case 1:
							menuWindowForSendPic.doChoosePhoto();
							hide();
							break;
						// 拍照
						case 2:
							menuWindowForSendPic.doTakePhoto();
							hide();
							break;
						// 语音通话
						case 3:
							PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(ChattingConsultationActivity.this,
									new Observer() {
								//申请权限通过后的回调函数
								@Override
								public void update(Observable o, Object arg) {
									// A call is refused with a toast while the app is already in a
									// video group; the first IMCallUtil argument is 1 here and 0
									// in the video case below.
									if (MyApplication.getInstance(ChattingConsultationActivity.this).isInP2PVideoGroup()) {
										ToastUtils.showShort("正在通话中");
									}else {
										IMCallUtil.toCallP2P((AppCompatActivity) getContext() ,1, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(
												ChattingConsultationActivity.this, friendUIDForInit),"info");
									}
								}
							}, null);

							hide();
							break;
						// 视频通话
						case 4:
							PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(ChattingConsultationActivity.this,
									new Observer() {
								//申请权限通过后的回调函数
								@Override
								public void update(Observable o, Object arg) {
									if (MyApplication.getInstance(ChattingConsultationActivity.this).isInP2PVideoGroup()) {
										ToastUtils.showShort("正在通话中");
									}else {
										IMCallUtil.toCallP2P((AppCompatActivity) getContext(),0, friendUIDForInit, viewNickName.getText().toString(), AvatarHelper.getUserAvatarDownloadURL(
												ChattingConsultationActivity.this, friendUIDForInit), "info");
									}
								}
							}, null);
							hide();
							break;
						// 红包
						case 5: {
							Intent intent = new Intent(ChattingConsultationActivity.this, SendRedPacketActivity.class);
							intent.putExtra("friendUID", friendUIDForInit);
							ChattingConsultationActivity.this.startActivityForResult(intent, 1013);
							hide();
							break;
						}
						// 文件
						case 6:
							//打开文件浏览器，让用户选择要发送的文件
							SendFileHelper.openFileChooser(ChattingConsultationActivity.this);
							hide();
							break;
						// 短视频
						case 7:
							PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(ChattingConsultationActivity.this,
									new Observer() {
										@Override
										public void update(Observable o, Object arg) {
											Intent intent = IntentFactory.createShortVideoRecordActivityIntent(ChattingConsultationActivity.this);
											ChattingConsultationActivity.this.startActivityForResult(intent, 1005);
										}
									}, null);
							hide();
							break;
						// 用户名片
						case 8: {
							Intent intent = IntentFactory.createUserChooseActivityIntent(ChattingConsultationActivity.this, 0, Const.CHAT_TYPE_FREIDN$CHAT, friendUIDForInit);
							ChattingConsultationActivity.this.startActivityForResult(intent, 1010);
							hide();
							break;
						}
						// 位置
						case 9: {
							Intent intent2 = IntentFactory.createGetLocationActivityIntent(ChattingConsultationActivity.this);
							ChattingConsultationActivity.this.startActivityForResult(intent2, 1012);
							hide();
							break;
						}
						// 转账
						case 10: {
							Intent intent3 = new Intent(ChattingConsultationActivity.this, TransferMoneyActivity.class);
							intent3.putExtra("friendUID", friendUIDForInit);
							ChattingConsultationActivity.this.startActivityForResult(intent3, 1018);
							hide();
							break;
						}
						// 收藏
						case 11: {
							Intent intent4 = new Intent(ChattingConsultationActivity.this,MineCollectActivity.class);
							intent4.putExtra("Id",friendUIDForInit);
							intent4.putExtra("name",viewNickName.getText().toString());
							ChattingConsultationActivity.this.startActivity(intent4);
							hide();
							break;
						}
						default:
							break;
					}
				}
			};
		}
	}

	/**
	 * 初始化底部功能面板的按钮事件监听器。
	 */
	private void initChatFunctionsLisnter() {
		//"+"功能按钮的点击监听
		btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软件盘
				ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);

				// 显示功能面板
				if (moreUIWrapper != null)
					moreUIWrapper.auto();
				// The emoji panel is closed whenever the plus panel toggles, so the two never show
				// together from this button.
				chatFaceView.hide();
				// 滚到聊天消息列表底部
				listAdapter.showLastItem();
				// Also shows the stored screenshot preview, if one exists, for five seconds.
				shots();
			}
		});

		//文本输入框的点击监听
		txtMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏功能面板
				if (moreUIWrapper != null)
					moreUIWrapper.hide();
				chatFaceView.hide();

				// 滚到聊天消息列表底部
				listAdapter.showLastItem();
			}
		});
		
		//文本消息编辑框得到焦点时如果功能面板仍在显示则要隐藏之
		txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 隐藏功能面板
					if(moreUIWrapper != null)
						moreUIWrapper.hide();
					chatFaceView.hide();
				}
			}
		});

		//输入框内容变化时切换"发送"和"+"按钮
		txtMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// All three callbacks run the same switch; beforeTextChanged sees the old text, so
				// the final state always comes from afterTextChanged.
				autoSwitchSendAndPlusBtn();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {
				autoSwitchSendAndPlusBtn();
			}
			
			/**
			 * 根据输入框内容的有无，自切在"发送"和"+"号按钮间切换。<br>
			 * 内容如果有值.那么"发送"按钮显示，否则"+"按钮显示
			 */
			private void autoSwitchSendAndPlusBtn(){
				// Any text, even a single space, shows the send button; an empty box shows the
				// plus button.
				String tempContent = txtMsg.getText().toString();
				if(tempContent != null && tempContent.length() > 0){
					btnSend.setVisibility(View.VISIBLE);
					btnOpenPlusFunctions.setVisibility(View.GONE);
				}
				else{
					btnSend.setVisibility(View.GONE);
					btnOpenPlusFunctions.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 触摸聊天消息列表时，隐藏软键盘和底部功能面板
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE: {
						// 隐藏软件盘
						ToolKits.hideInputMethod(ChattingConsultationActivity.this, txtMsg);

						// 隐藏功能面板
						if (moreUIWrapper != null)
							moreUIWrapper.hide();
						chatFaceView.hide();
						break;
					}
				}
				// Returning false keeps scrolling, clicks and long presses working after the
				// keyboard and panels are hidden.
				return false;
			}
		});
	}
	
	/** 位置消息地图预览图保存完成的广播接收器 */
	private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;

	/**
	 * 初始化与本聊天界面相关的broadcast接收器。
	 */
	protected void initBroadCastReciever(){
		// Registered here and unregistered in onDestroy; a newly saved map preview only needs the
		// list redrawn.
		locationMsgPreviewImgUploadedBR = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String fname = intent.getStringExtra("fname");
				Log.i(TAG, "【好友聊天界面-收到位置消息地图预览图"+fname+"保存完成的通知！】");

				// 直接刷新列表
				listAdapter.notifyDataSetChanged();
			}
		};
		BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(this, locationMsgPreviewImgUploadedBR);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// 与"刷新好友在线信息"相关的代码
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * 根据好友列表中的信息刷新好友的在线状态和昵称，在{@link #onResume()}中调用。
	 */
	private void refreshLiveStatusUIAuto() {
		// A peer missing from the friend list is shown offline and keeps the nickname from the
		// intent.
		RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
		if (friendInfo != null) {
			refreshLiveStatusUI(friendInfo.isOnline());
			//刷新对方昵称防止改了
			viewNickName.setText(friendInfo.getNickname());
		} else {
			// 没有好友信息时显示下线状态
			refreshLiveStatusUI(false);
		}
	}

	/**
	 * Sets the label text, but the view is hidden every time, so the status is never visible.
	 */
	private void refreshLiveStatusUI(boolean isOnline) {
		if (isOnline) {
			viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
		} else {
			viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
		}
		//不显示在线状态
		viewLiveStatus.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object object) {

	}





	/**
	 * Reads messages and avatars from the activity and adds multi-select checkboxes, image and
	 * voice sending, resend and unread-balloon reset on top of the base adapter.
	 */
	class FriendChattingListAdapter extends AbstractChattingListAdapter {

		public FriendChattingListAdapter(Activity _context, ListView _listView, String _friendUID,OnRecyclerMultipleClickListener _listener,int messageType) {
			super(_context, _listView, _friendUID, true,_listener,messageType);
		}

		@Override
		protected ArrayListObservable<Message> getChattingDatas() {
			// Returns the activity's current list, so it follows the replacement made in
			// initToFriend.
			return ChattingConsultationActivity.this.chattingDatas;
		}

		@Override
		protected Bitmap getLocalAvatarBitmap() {
			return ChattingConsultationActivity.this.avatarGetWrapper.getLocalAvatarBitmap();
		}

		@Override
		protected Bitmap getFriendAvatarBitmap() {
			return ChattingConsultationActivity.this.avatarGetWrapper.getFriendAvatarBitmap();
		}
		/**
		 * Number of rows ticked through ItemOnClickListener; the forward button is clickable only
		 * while it is non-zero.
		 */
		private int count = 0;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new listener and holder are made on each call. Only recycled views of types 0, 1,
			// 2, 5, 6 and 16 get checkbox handling here; every row is then drawn by the base
			// getView.
			ItemOnClickListener clickListener = new ItemOnClickListener();
			ChattingListViewHolder holder = new ChattingListViewHolder();
			Message dataList = getChattingDatas().get(position);
			int msgType = dataList.getMsgType();
			if (convertView != null && (msgType == 0 || msgType == 1 || msgType == 2 || msgType == 6
					|| msgType == 5 || msgType == 16)) {
				holder.evCbMulti = (CheckBox) convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);

				if (isMulti) {
					holder.evCbMulti.setVisibility(View.VISIBLE);
					holder.evCbMulti.setChecked(dataList.isSelected());
					convertView.setOnClickListener(clickListener);
				} else {
					// Outside multi-select each drawn row drops its selection and the shared list
					// is emptied, which is how leaving multi-select resets what was chosen.
					dataList.setSelected(false);
					btnTransmit.setVisibility(View.GONE);
					// The input bar stays as the appointment status left it (loadDoctorOrder);
					// leaving multi-select shows it again itself.
					holder.evCbMulti.setChecked(dataList.isSelected());
					holder.evCbMulti.setVisibility(View.GONE);
					selectedList.clear();
				}
				// 监听选择事件传入数据
				clickListener.setData(dataList);
			}
			return super.getView(position, convertView, parent);
		}


		/**
		 * 发送图片或语音消息。
		 */
		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int type, boolean thumbImage, String newPath, String voiceTimeLength) {

			// Nothing is sent when thumbImage is false; type 1 sends an image and type 2 a voice
			// message, each with the burn and appointment data.
			if(thumbImage) {
				// 发送图片消息
				if(type == 1) {
					MessageHelper.sendImageMessageAsync((Activity)context, friendUIDForInit, newPath, voiceTimeLength, null,isReadDel,nickName,myNickName,pos);
				}
				// 发送语音消息
				else if(type == 2) {
					MessageHelper.sendVoiceMessageAsync((Activity)context, friendUIDForInit, newPath, voiceTimeLength, null
							,isReadDel,nickName,myNickName,pos
					);
				}
			}
		}

		/** 滚动到列表底部时的处理 */
		@Override
		protected void onScrollToBottom(){
			// 滚到列表底部后，清除未读消息数
			if(unreadMessageBallonWrapper != null)
				unreadMessageBallonWrapper.resetUnreadCount();
		}

		@Override
		protected void reSendImpl(Message entity) {
			// Resends to this adapter's friendUID.
			ReSendHelper.reSend((Activity)context, entity, this.friendUID);
		}
		/**
		 * Attached to a row during multi-select; setData must run before a click, since onClick
		 * reads the stored message.
		 */
		private class ItemOnClickListener implements View.OnClickListener {
			private Message message;

			public void setData(Message m) {

				this.message = m;
			}

			@Override
			public void onClick(View v) {
				// The local user's own messages take the local nickname as display name before
				// being collected for forwarding.
				if(message.getSenderId().equals(localUserInfo.getUser_uid())){
					message.setSenderDisplayName(localUserInfo.getNickname());
				}

				// Count and selection change together: ticking raises count and adds to
				// selectedList, unticking does the reverse.
				if (message.isSelected()) {
					--count;
				} else {
					++count;
				}
				btnTransmit.setClickable(count != 0);
				if (message.isSelected()) {
					message.setSelected(false);
					selectedList.remove(message);
				} else {
					message.setSelected(true);
					selectedList.add(message);
				}
				FriendChattingListAdapter.this.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Updated on each touch-down in dispatchTouchEvent and read when the long-press menu opens.
	 */
	private Point floatMenuShowPoint = new Point();

	/**
	 * Records the raw screen point of every touch-down for the long-press menu. An exception
	 * thrown while dispatching is logged, and the event is reported as unhandled instead of
	 * crashing the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			floatMenuShowPoint.x = (int)event.getRawX();
			floatMenuShowPoint.y = (int)event.getRawY();
		}

		try {
			return super.dispatchTouchEvent(event);
		} catch(Exception e) {
			Log.w(TAG,e);
		}
		return false;
	}

	/**
	 * Handles row taps by type. For type 10, the sender's own red packet is marked opened, saved
	 * and its details opened, while a received one is marked opened on the row and checked with
	 * the server. Type 17 opens transfer details in mode 0 for the sender and mode 1 for the
	 * receiver. Type 2 records the click in storage and on the row.
	 */
	@Override
	public void onclick(int position, int type) {
		Message item = listAdapter.getItem(position);
		// Must be set before getRedPacket, whose callbacks save the packet under this uid.
		uid = this.friendUIDForInit;
		boolean outgoing = item.isOutgoing();
		if (type == 10) {
			SentRedPacketFriendBean sentRedPacketFriendBean = (SentRedPacketFriendBean) item.getTextObject();
			if (outgoing) {
				sentRedPacketFriendBean.setIsOpen(1);
				item.setText(new Gson().toJson(sentRedPacketFriendBean));
				//设置完点击修改文本
				MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, item.getFingerPrintOfProtocal(), sentRedPacketFriendBean);
				chattingDatas.set(position, item);
				IntentFactory.launchRedDetailed(this, sentRedPacketFriendBean.getOrderId(), 0);
			} else {
				sentRedPacketFriendBean.setIsOpen(1);
				item.setText(new Gson().toJson(sentRedPacketFriendBean));
				getRedPacket(sentRedPacketFriendBean, item.getFingerPrintOfProtocal());
				//设置点击后文本
				chattingDatas.set(position, item);
			}
		} else if (type == 17) {
			SentRedPacketFriendBean gson = (SentRedPacketFriendBean) item.getTextObject();
			if (outgoing) {
				item.setText(new Gson().toJson(gson));
				//设置完点击修改文本
				MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateRedPacket(this, friendUIDForInit, item.getFingerPrintOfProtocal(), gson);
				chattingDatas.set(position, item);
				IntentFactory.launchTransferDetailed(this, new Gson().toJson(gson), uid, item.getFingerPrintOfProtocal(), 0);
			} else {
				IntentFactory.launchTransferDetailed(this, new Gson().toJson(gson), uid, item.getFingerPrintOfProtocal(), 1);
			}
		} else if (type == 2) {
			//设置单击
			MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().updateIsClick(this, item.getFingerPrintOfProtocal());
			item.setIsClick(1);
			chattingDatas.set(position, item);
		}
	}

	/**
	 * In multi-select, back only leaves that mode and shows the input bar again; otherwise the
	 * screen closes as usual.
	 */
	@Override
	public void onBackPressed() {
		if (isMulti){
			isMulti = false;
			listAdapter.notifyDataSetChanged();
			btnTransmit.setVisibility(View.GONE);
			rlBottom.setVisibility(View.VISIBLE);
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Queries the packet first. A remaining count of 0 or less marks it opened, saves it and shows
	 * details in mode 0. robCompleted equal to 1 shows details in mode 1 without saving, and any
	 * other result tries to grab it. A null result does nothing.
	 */
	private void getRedPacket(SentRedPacketFriendBean sentRedPacketFriendBean, String fingerPrint) {
			HttpUtil.getRedPacket(localUserInfo.getUser_uid(), sentRedPacketFriendBean.getOrderId(), "getRed", new HttpCallback() {
				@Override
				public void onSuccess(int code, String msg, String result) {
					GetRedPacketBean getRedPacketBean = JSONObject.parseObject(result, GetRedPacketBean.class);
					if (getRedPacketBean != null) {
						if (getRedPacketBean.getRedPack() != null && Integer.parseInt(getRedPacketBean.getRedPack().getRed_num()) <= 0) {
							sentRedPacketFriendBean.setIsOpen(1);
							MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(ChattingConsultationActivity.this, uid, fingerPrint, sentRedPacketFriendBean);
							IntentFactory.launchRedDetailed(ChattingConsultationActivity.this, getRedPacketBean.getOrderId(), 0);
							return;
						}
						if (getRedPacketBean.getRobCompleted() == 1) {
							IntentFactory.launchRedDetailed(ChattingConsultationActivity.this, sentRedPacketFriendBean.getOrderId(), 1);
							return;
						}
						robRedPacket(getRedPacketBean, sentRedPacketFriendBean, fingerPrint);
					}
				}
			});
	}

	/**
	 * The notice names the sender from the query and the local user as receiver. On success the
	 * packet is marked opened, a type-13 notice goes to the peer, the state is saved and the
	 * details open. On error the server message is toasted and nothing is saved.
	 */
	final void robRedPacket(GetRedPacketBean getRedPacketBean, SentRedPacketFriendBean sentRedPacketFriendBean, String fingerPrint) {
		PushRedPicketMessage pushRedPicketMessage = new PushRedPicketMessage();
		pushRedPicketMessage.setRedId(getRedPacketBean.getOrderId());
		pushRedPicketMessage.setSendName(getRedPacketBean.getNickName());
		pushRedPicketMessage.setReceiveName(localUserInfo.getNickname());
		pushRedPicketMessage.setReceiveId(localUserInfo.getUser_uid());
		HttpUtil.robRedPacket(localUserInfo.getUser_uid(), getRedPacketBean.getOrderId(), "robRed", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				sentRedPacketFriendBean.setIsOpen(1);
				//发送领取红包通知
				sendPlainPushRedMessageImpl(new Observer() {
					@Override
					public void update(Observable o, Object arg) {

					}
				}, pushRedPicketMessage, 13);
				MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider().updateRedPacket(ChattingConsultationActivity.this, uid, fingerPrint, sentRedPacketFriendBean);
				IntentFactory.launchRedDetailed(ChattingConsultationActivity.this, getRedPacketBean.getOrderId(), 0);
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				ToastUtils.showShort(msg);
			}
		});
	}

	/**
	 * Peer uid copied in onclick; the red-packet callbacks save under it.
	 */
	private String uid;


	/**
	 * Shows the screenshot stored under "screen_shots" for five seconds, then hides it and resets
	 * the key to "No_Shots", so each screenshot is offered once. The one-second ticks do nothing;
	 * only onFinish acts.
	 */
	private void shots(){
		String screenShot = SharedPreferencesUtils.getString(this,"screen_shots","No_Shots");
		if (!screenShot.equals("No_Shots")){
			try {
				File byte2Image = new File(screenShot);
				b_shots_ll.setVisibility(View.VISIBLE);
				GlideUtil.display(this,byte2Image,b_shots_iv );
				new CountDownTimer(5*1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						b_shots_ll.setVisibility(View.GONE);
						SharedPreferencesUtils.putString(ChattingConsultationActivity.this, "screen_shots","No_Shots");
					}
				}.start();
			}catch (Exception e){
				Log.e("TAG", "截图地址异常");
			}

		}
	}

	/**
	 * Uids from the last blacklist response, joined by OtherUtil.strListToString.
	 */
	private String strBlack = "";

	/**
	 * Uses the path stored under "chat_background_path". Empty or "reset" clears the image, a path
	 * ending in gif in any case loads as an animation, and other paths load as a still. A path to
	 * a missing file leaves the view unchanged.
	 */
	private void loadBackdrop() {
		String path = SharedPreferencesUtils.getString(this, "chat_background_path", "reset");
		if (TextUtils.isEmpty(path) || path.equals("reset")) {
			mChatBgIv.setImageDrawable(null);
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			if (path.toLowerCase().endsWith("gif")) {
				GlideUtil.displayGif(this, path, mChatBgIv);
			} else {
				GlideUtil.display(this, path, mChatBgIv);
			}
		}

	}

	/**
	 * Fetches a user list for the local uid. If the peer's uid is in it, the send controls are
	 * disabled and a warning shown; otherwise, including empty data, they are enabled and the text
	 * box takes focus. A failed request changes nothing.
	 */
	private void getMsgBlack() {
		HttpUtil.getMsgBlack(localUserInfo.getUser_uid(), Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				if (!StringUtils.isEmpty(data)) {
					List<User> mMsgBlacks = JSONObject.parseArray(data, User.class);
					List<String> arr = new ArrayList<>();
					for (User it : mMsgBlacks) {
						arr.add(it.getUserUid());
					}
					strBlack = OtherUtil.strListToString(arr);
					if (arr.contains(friendUIDForInit)) {
						btnSendImage.setClickable(false);
						btnSendVoice.setClickable(false);
						txtMsg.setFocusable(false);
						btnOpenPlusFunctions.setClickable(false);
						btnSend.setClickable(false);
						txtMsg.setHint("已被对方拉入黑名单");
						WidgetUtils.showToastLong(ChattingConsultationActivity.this, "已被对方拉入黑名单", WidgetUtils.ToastType.WARN);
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
	 * Asks the server for the fingerprint of the last message the peer read and saves it. If that
	 * message is loaded, every row up to and including it is marked read; rows A, B, C with data B
	 * mark A and B. When the fingerprint is not loaded, nothing in memory changes.
	 */
	private void roamRead() {
		HttpClient.getInstance().post("msg/lastMsg", "roam")
				.params("userId", localUserInfo.getUser_uid())
				.params("toUserId", this.friendUIDForInit)
				.params("osType", 1)
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (!StringUtils.isEmpty(data)) {
							MyApplication.getInstance(ChattingConsultationActivity.this).getIMClientManager().getMessagesProvider()
								.updateReadFpOnline(
								ChattingConsultationActivity.this,
								data,
								ChattingConsultationActivity.this.localUserInfo.getUser_uid(),
								ChattingConsultationActivity.this.friendUIDForInit);
							// The first pass only checks that the fingerprint is loaded, so the
							// second pass never marks the whole list read for a message that is
							// absent.
							boolean b = false;
							for (int i = 0; i < ChattingConsultationActivity.this.listAdapter.getListData().size() ; i++) {
								if (ChattingConsultationActivity.this.listAdapter.getListData().get(i).getFingerPrintOfProtocal().equals(
										data)){
									b = true;
								}
							}
							if (b) {
								// 将该条消息及之前的消息标记为已读
								for (int i = 0; i < ChattingConsultationActivity.this.listAdapter.getListData().size() ; i++) {
									ChattingConsultationActivity.this.listAdapter.getListData().get(i).setRead(true);
									if (ChattingConsultationActivity.this.listAdapter.getListData().get(i).getFingerPrintOfProtocal().equals(
											data)){
										ChattingConsultationActivity.this.listAdapter.notifyDataSetChanged();
										return;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Only the first entry is read. A non-zero time updates isReadTime and the adapter, while zero
	 * or empty data leave both unchanged.
	 */
	private void getBurnAfterReadingUser(){

		HttpClient.getInstance()
				.get("user/getBurnAfterReadingUser", Tag)
				.params("userId", localUserInfo.getUser_uid())
				.params("burnAfterReadingId", friendUIDForInit)
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (!StringUtils.isEmpty(data)) {
							List<UserBase> userBaseList = JSONObject.parseArray(data,
									UserBase.class);
							if (userBaseList.get(0).getTime() != 0){
								isReadTime = userBaseList.get(0).getTime();
								listAdapter.setIsReadTime(isReadTime);
							}
						}
					}
				});

	}
	/**
	 * A non-zero first time turns on burn-after-reading for sends and sets FLAG_SECURE, which
	 * blocks screenshots and display on non-secure screens. A zero time or empty data turns it off
	 * and clears the flag.
	 */
	private void getMyBurnAfterReadingUser(){

		HttpClient.getInstance()
				.get("user/getMyBurnAfterReadingUser", Tag)
				.params("userId", localUserInfo.getUser_uid())
				.params("burnAfterReadingId", friendUIDForInit)
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (!StringUtils.isEmpty(data)) {
							List<UserBase> userBaseList = JSONObject.parseArray(data,
									UserBase.class);
							if (userBaseList.get(0).getTime() != 0){
								isReadDel = userBaseList.get(0).getTime();
								isReadTime = userBaseList.get(0).getTime();
								getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
							}else {
								isReadDel = 0;
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
							}
						}else {
							isReadDel = 0;
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
						}
					}
				});

	}
	/**
	 * Status "2" shows the input bar and stores the consultation type under "typeOfConsultation";
	 * any other status hides the bar. Empty data or an error leaves the bar as it was. When the
	 * request finishes, the plus-panel wrapper is created if it is still missing.
	 */
	private void loadDoctorOrder() {
		HttpClient.getInstance().post("doctor/patientAppointmentDetails", Tag).params("id", pos).
				execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (!StringUtils.isEmpty(data)) {
							List<ConsultationRecordBean> array = JSONArray.parseArray(data, ConsultationRecordBean.class);
							if (array != null && array.size() > 0) {
								if("2".equals(array.get(0).getStatus())){
									rlBottom.setVisibility(View.VISIBLE);
									SharedPreferencesUtils.putInt(ChattingConsultationActivity.this,"typeOfConsultation",Integer.parseInt(array.get(0).getTypeOfConsultation()));
								}else {
									rlBottom.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onError(int code, String msg) {
						super.onError(code, msg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						initMoreUIWrapper();
					}
				});
	}
	private void loadDoctorOrder1() {
		HttpClient.getInstance().post("doctor/orderInformation", Tag)
				.params("toUserId", friendUIDForInit)
				.params("userId", localUserInfo.getUser_uid())
				.params("id", pos)
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (!StringUtils.isEmpty(data)) {
							 mBean =  JSONObject.parseObject(data, ConsultationRecordBean.class);
							if (!StringUtils.isEmpty(mBean.getStartTime()) && !StringUtils.isEmpty(mBean.getEndTime())) {
								isFirst = true;
								if (TableUtils.getTimeCompareSize(mBean.getStartTime(),mBean.getEndTime(), TimeUtils.getNowString())){
									rlBottom.setVisibility(View.VISIBLE);
									SharedPreferencesUtils.putInt(ChattingConsultationActivity.this,"typeOfConsultation",Integer.parseInt(mBean.getTypeOfConsultation()));
								}else {
									rlBottom.setVisibility(View.GONE);
								}
							}else {
								rlBottom.setVisibility(View.GONE);
							}
						}
						listAdapter.showLastItem();
					}
					@Override
					public void onError(int code, String msg) {
						super.onError(code, msg);
						rlBottom.setVisibility(View.GONE);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						initMoreUIWrapper();
					}
				});
	}

}

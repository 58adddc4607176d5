/*
 * Runs a group chat screen, covering both ordinary groups and the world channel;
 * GroupEntity.isWorldChat on the group id taken from the launching intent decides which one.
 * initDataFromIntent must fill gidFromIntent before initViews, because initViews uses that id to
 * pick the layout branch, register the broadcast receiver and bind the provider's observable
 * message list to GroupChattingListAdapter. initListeners then wires sending, voice recording, the
 * multi-select forward button and the long-press message menu. onResume marks this group as the
 * foreground chat, acquires the wake lock, clears unread alarms and starts the HTTP loads for
 * admins, tab switches, customer service and the pinned notice. onPause releases the lock, and
 * onDestroy unregisters the receiver, EventBus and the list observer. Picker screens report back
 * through onActivityResult by request code, while isMulti and selectedList hold the multi-select
 * state shared with the adapter.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.AsyncBitmapLoader2;
import com.selsatec.android.widget.ChatFaceView;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.emoji.AbstractEmojiUIWrapper;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.noober.floatmenu.FloatMenu2;
import com.noober.floatmenu.MenuItem;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.Friend;
import com.weldatia.yuecoolchat.bean.MucServiceList;
import com.weldatia.yuecoolchat.bean.MucTitle;
import com.weldatia.yuecoolchat.bean.MucTitlesSetting;
import com.weldatia.yuecoolchat.bean.RvYeqian;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.bean.User;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupChattingMoreUIWrapperX;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GReSendHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.UserClusterVo;
import com.weldatia.yuecoolchat.logic.chat_root.AbstractChattingListAdapter;
import com.weldatia.yuecoolchat.logic.chat_root.ChattingListViewHolder;
import com.weldatia.yuecoolchat.logic.chat_root.UserChooseResultConfirm;
import com.weldatia.yuecoolchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ATMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.GroupMemberUser;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.weldatia.yuecoolchat.logic.chat_root.utils.AvatarGetWrapperJustLocal;
import com.weldatia.yuecoolchat.logic.mine.MineCollectActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBaseAdmin;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.sns_group.GroupMemberVideoActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupsActivity;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryGroupInfo;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.CustomerNotify2Dialog;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊（含世界频道）聊天界面。
 */
public class GroupAllChattingActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {
	/**
	 * Only the first character is compared in the text watcher, so typing this character as the
	 * last character of the input opens the group member picker.
	 */
	private static final String MASK_STR = "@";
	static final String TAG = "GroupAllChattingActivity";
	/**
	 * Static, so one value is shared by every instance of this screen; isSilent() sets it to true
	 * when the server's allowPrivateChat field is 0 and false otherwise.
	 */
	public static boolean allowPrivateChat = true; //默认开启允许私聊
	/**
	 * Static copy of the local user, assigned in initViews and read by the static
	 * getProcessFriendRequestMeta, so it must be set before a customer-service entry is tapped.
	 */
	public static RosterElementEntity local;

	private RecyclerView rv;
	private ViewPager vp;
	private BillAdapters mAdapter;
	private LinearLayout ll1, ll2, ll3;
	private SimpleDraweeView head1, head2, head3;
	private RelativeLayout kefu;
	private RelativeLayout kefup;
	private LinearLayout rl_chat;
	private TextView name1, name2, name3;
	private TextView tvNotice2;
	private String shangping;
	private LinearLayout rlBottom;
	private ArrayList<Fragment> mFragments;
	private boolean isDiv;
	private TextView viewProhibit; //禁言标识TextView
	private ImageView viewSilentIco; //静音模式时的标识
	/**
	 * Minimum number of seconds between two plain text sends, taken from the app config's message
	 * interval; 0 leaves the send button unthrottled.
	 */
	private int sendTime = 0;
	/**
	 * Built and registered only for ordinary groups; in the world channel both fields stay null,
	 * which is why onDestroy null-checks the receiver.
	 */
	private IntentFilter intentFilter;
	private SilentBroadcastReceiver myBroadcastReceiver;

	/**
	 * The nine ids are Menu.FIRST plus offsets 0 to 8, so they are distinct; they serve only as
	 * action tags on FloatMenu2 items, read back by the click switch.
	 */
	private final int CONTEXT_MENU_ID_COPY = Menu.FIRST;
	private final int CONTEXT_MENU_ID_DELETE = Menu.FIRST+1;
	private final int CONTEXT_MENU_ID_WITHDRAW = Menu.FIRST+2;
	private final int CONTEXT_MENU_ID_KICKING = Menu.FIRST+3;
	private final int CONTEXT_MENU_ID_PROHIBIT = Menu.FIRST+4;
	private final int CONTEXT_MENU_ID_COLLECT = Menu.FIRST+5;
	private final int CONTEXT_MENU_ID_FORWARD = Menu.FIRST+6;
	private final int CONTEXT_MENU_ID_SELECT = Menu.FIRST+7;
	private final int CONTEXT_MENU_ID_REPLY = Menu.FIRST+8;

	/**
	 * 当前聊天的对象（群的话就是gid）.
	 */
	private String gidFromIntent = null;
	/**
	 * Used as the title text; onResume overwrites it with the name held by the groups provider
	 * when that group is known.
	 */
	String gnameFromIntent = null;

	/**
	 * Updated in dispatchTouchEvent on every ACTION_DOWN, so a long-press menu opens at the screen
	 * point where the finger went down.
	 */
	private Point floatMenuShowPoint = new Point();
	/**
	 * Both are computed in initToGroup from the stored message count; for example 31 messages with
	 * pageSize 15 give ceil(31 / 15.0) = 3 pages.
	 */
	private int pageNum;
	private long totalNum;


	/**
	 * Per-group preference re-read in onResume; the adapter reads it through isShowNickName to
	 * decide whether sender nicknames are drawn.
	 */
	private boolean isShowUserNick = true;
	/**
	 * The wake lock is created in initViews, acquired in onResume and released in onPause, so the
	 * two calls must stay paired across the lifecycle.
	 */
	private PowerManager powerManager = null;  
	private PowerManager.WakeLock wakeLock = null;
	private Button record_btn = null;
	private Button btnKey = null;

	private Button btnBack = null;

	private ViewGroup layoutUserHint = null;
	private ViewGroup layoutSilence = null;
	private CheckBox btnSilence = null;
	private ViewGroup layoutViewGroupInfo = null;
	private TextView btnViewGroupInfo = null;
	private LinearLayout btFinish = null;

	/**
	 * Counts incoming messages that arrive while the list is not scrolled to the bottom; tapping
	 * the balloon jumps to the last item and scrolling down resets the count.
	 */
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
	private LinearLayout layoutChattingRoot = null;
	private SendImageWrapper menuWindowForSendPic = null;
	private SendVoiceDialog sendVoiceDialog = null;
	private FrameLayout layoutbottomContent = null;
	private GroupChattingMoreUIWrapperX bbsMoreUIWrapper = null;
	private FrameLayout chatFaceViewBottomContent =null;
	private AbstractEmojiUIWrapper chatFaceView =null;

	/** The bean list. */
	private ArrayListObservable<Message> chattingDatas = null;
	/**
	 * Attached to the provider's message list in initToGroup and removed in deInitToGroup; it
	 * redraws the list and decides whether to scroll or bump the unread balloon.
	 */
	private Observer chattingDatasObserver = null;

	/**
	 * Reads its rows from chattingDatas through getChattingDatas, so replacing chattingDatas
	 * changes what it draws after the next notifyDataSetChanged.
	 */
	GroupChattingListAdapter listAdapter = null;
	/**
	 * Members queued by the kick menu item; OperationsAsyncTask reads its size for the
	 * member-count change after a successful submit and clears it once the system notice is
	 * written.
	 */
	ArrayList<GroupMemberEntity> beRemovedMembers = new ArrayList<GroupMemberEntity>();

	/**
	 * Snapshot of the group taken in initViews; null in the world channel or when the local user
	 * is not a member, and several checks use non-null to mean an ordinary group.
	 */
	private GroupEntity groupEntity;
	private AvatarGetWrapperJustLocal avatarGetWrapper = null;
	private EmojiconEditText txtMsg;

	private ListView listView;
	private TextView tvNotice;
	private Button btnSendImage;
	private Button btnSendVoice;
	private Button btnSend;
	private Button btnCloseReply = null;
	private Button btnTransmit;
	private Button btnOpenPlusFunctions;
	private TextView viewTitle;
	private int curItem;

	/**
	 * Local user info read throughout, for example the uid in initToGroup, so it is assigned
	 * before initToGroup runs in initViews.
	 */
	RosterElementEntity u = null;

	/**
	 * Passed to MyPagerAdapter as its titles array when the tab pages are built.
	 */
	private String[] mTitles = {"聊天"};
	private ImageView mChatBgIv;
	/**
	 * Starts with the group owner's uid, then gets each admin uid from the server; it is joined
	 * into the adminId field of every withdraw and mute push message.
	 */
	private List<String> adminUserId = new ArrayList<>();
	private boolean isAll = false;


	public GroupAllChattingActivity(){
	}

	/**
	 * Reads the values in order from the intent: index 0 is the group id, 1 the display name and 2
	 * an optional message time to scroll to.
	 */
	@Override
	protected void initDataFromIntent(){
		ArrayList<String> pams = IntentFactory.parseBBSChatIntent(this.getIntent());
		this.gidFromIntent = pams.get(0);
		this.gnameFromIntent = pams.get(1);
		posTime = pams.get(2);
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Redraws only when the nickname preference actually changed since the last resume.
		boolean oldFlag = this.isShowUserNick;
		this.isShowUserNick = PreferencesToolkits.isGroupShowNick(GroupAllChattingActivity.this, this.gidFromIntent);
		if(oldFlag != this.isShowUserNick)
			this.listAdapter.notifyDataSetChanged();
		// The silent icon is visible exactly when message tones are closed for this group.
		viewSilentIco.setVisibility(!PreferencesToolkits.isGroupMsgToneOpen(this, this.gidFromIntent)?View.VISIBLE:View.GONE);

		MyApplication.getInstance(this)
				.getIMClientManager().setCurrentFrontGroupChattingGroupID(this.gidFromIntent); //注册当前正在前台显示的聊天界面(在onResume中)

		// Starts an asynchronous refresh of the groups list, so group info read below may still be
		// the previously cached copy.
		MyApplication.getInstance(this)
				.getIMClientManager().getGroupsProvider().refreshGroupsListAsync(GroupAllChattingActivity.this);

		// Any upload status change redraws the list so file message progress updates while this
		// screen is in front.
		MyApplication.getInstance(this).getBigFileUploadManager()
				.setFileStatusChangedObserver(this.fileStatusChangedObserver);

		// Keeps the screen fully awake while the chat is visible; onPause releases it.
		wakeLock.acquire();

		// The world channel clears only its own alarm counter, while an ordinary group clears the
		// alarm for this id and reloads notice, title and admin list from cached group info.
		if(isWorldChat())
		{
			MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
					.getBBSAlarmData().resetFlagNum();
		}
		else
		{
			MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
					.resetFlagNum(9, this.gidFromIntent, 0, true);
			GroupEntity ge = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(this.gidFromIntent);
			// The notice row is shown when the group has a non-empty notice; nothing here hides it
			// again when the notice is later cleared.
			if (ge != null && !StringUtils.isEmpty(ge.getG_notice())) {
				tvNotice.setText(ge.getG_notice());
				findViewById(R.id.llNotice).setVisibility(View.VISIBLE);
			}
			if (ge != null) {
				gnameFromIntent = ge.getG_name();
				refreshTitle();
			}
			// getAdmin also calls loadData once the admin response arrives.
			getAdmin();
		}

		// Runs on every resume, so switch and notice changes made on the server appear after
		// returning to this screen.
		loadMuc();
		loadShangPing();
	}

	@Override
	protected void onPause(){
		super.onPause();

		MyApplication.getInstance(this)
				.getIMClientManager().setCurrentFrontGroupChattingGroupID(null); //注销当前正在前台显示的聊天界面(在onPause中)

		// Only ordinary groups detach the upload observer here.
		if(!isWorldChat())
			MyApplication.getInstance(this).getBigFileUploadManager()
					.setFileStatusChangedObserver(null);

		// Must match the acquire in onResume.
		wakeLock.release();  

		// Hides a voice recording dialog that is still open so it does not stay over another
		// screen.
		if (sendVoiceDialog!=null){
			sendVoiceDialog.hide();
		}
	}

	@Override
	protected void onDestroy(){
		// Frees the local avatar bitmap, which the adapter reads through getLocalAvatarBitmap
		// while drawing rows.
		this.avatarGetWrapper.releaseAvatarBitmap();

		if (sendVoiceDialog!=null)sendVoiceDialog.dismiss();

		if(this.listAdapter != null)
			this.listAdapter.forParentDestraoy();

		// Detaches the message observer so the provider's list stops calling back into this
		// finished activity.
		deInitToGroup(this.gidFromIntent);
		// Null in the world channel, where no receiver is registered.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
		EventBusUtil.unRegister(this);

		super.onDestroy();
	}

	/**
	 * Order matters: local user and group info come first, the adapter must exist before
	 * initToGroup binds data to it, and the picture wrapper must exist before the plus panel that
	 * calls it.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.groupchat_chatting_list_view);
		viewTitle = (TextView) findViewById(R.id.multi_chatting_list_view_titileView);
		viewSilentIco = (ImageView) findViewById(R.id.multi_chatting_list_view_silentIconView);
		txtMsg = (EmojiconEditText) findViewById(R.id.multi_chatting_list_view_msgEdit);
		btnSendImage = (Button) findViewById(R.id.multi_chatting_list_view_sendImgBtn);
		btnSendVoice = (Button) findViewById(R.id.multi_chatting_list_view_sendVoiceBtn);
		btnSend = (Button) findViewById(R.id.multi_chatting_list_view_sendBtn);
		btnOpenPlusFunctions = (Button) findViewById(R.id.multi_chatting_list_view_plusBtn);
		viewProhibit = (TextView) findViewById(R.id.multi_chatting_list_view_prohibitText);
		layoutUserHint = (ViewGroup) findViewById(R.id.multi_chatting_list_view_userHintForBBS);
		layoutSilence = (ViewGroup) findViewById(R.id.multi_chatting_list_view_silenceLayout);
		btnSilence = (CheckBox) findViewById(R.id.multi_chatting_list_view_silenceBtn);
		layoutViewGroupInfo = (ViewGroup) findViewById(R.id.widget_title_viewGroupInfoLayout);
		btnViewGroupInfo = (TextView) findViewById(R.id.widget_title_right_viewGroupInfoBtn);
		chatFaceViewBottomContent = (FrameLayout) findViewById(R.id.multi_chatting_list_view_emoji);
		record_btn = (Button) findViewById(R.id.record_btn);
		b_shots_ll = (LinearLayout) findViewById(R.id.b_shots_ll);
		b_shots_iv = (ImageView) findViewById(R.id.b_shots_iv);
		btFinish = (LinearLayout) findViewById(R.id.widget_title_leftBtnLayout);
		btnKey = (Button) findViewById(R.id.chatting_list_view_voiceRecordBtn2);
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		rlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
		btnCloseReply = (Button) findViewById(R.id.chatting_list_view_reply);
		btnTransmit = (Button) findViewById(R.id.btn_transmit);

		// Both lookups happen before any branch uses them; groupEntity is null for the world
		// channel or a group the user has left.
		u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		groupEntity = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider()
				.getGroupInfoByGid(gidFromIntent);

		// The world channel shows the silence toggle and user hint and hides the group info
		// button; ordinary groups do the reverse and listen for mute, refresh and kick broadcasts.
		if (isWorldChat()) {
			layoutSilence.setVisibility(View.VISIBLE);
			layoutViewGroupInfo.setVisibility(View.GONE);
			layoutUserHint.setVisibility(View.VISIBLE);
		} else {
			layoutSilence.setVisibility(View.GONE);
			layoutViewGroupInfo.setVisibility(View.VISIBLE);
			layoutUserHint.setVisibility(View.GONE);
			refreshTitle();

			// 禁言、刷新、被踢出群的广播
			intentFilter = new IntentFilter();
			intentFilter.addAction("android.SILENT");
			intentFilter.addAction("android.Refresh");
			intentFilter.addAction("android.FINISH");
			myBroadcastReceiver = new SilentBroadcastReceiver();
			// Registered as not exported, so only broadcasts sent from this app's own process
			// reach SilentBroadcastReceiver.
			registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}

		// The avatar wrapper must exist before the list draws, since the adapter asks it for the
		// local avatar bitmap.
		avatarGetWrapper = new AvatarGetWrapperJustLocal(this);
		avatarGetWrapper.refreshAvatar(true);
		// Pairs with unRegister in onDestroy; onUpdate is a sticky subscriber, so a string posted
		// before this call is delivered right after registering.
		EventBusUtil.register(this);

		listView = (ListView) findViewById(R.id.multi_chatting_list_view_listView);
		// Creates the adapter with a placeholder list; initToGroup later swaps in the provider's
		// list.
		initListViewAndAdapter();
		layoutChattingRoot = (LinearLayout) findViewById(R.id.multi_chatting_list_view_rootLL);
		layoutbottomContent = (FrameLayout) findViewById(R.id.multi_chatting_list_view_bottomContentFL);
		// Created before initChatFunctionsUI because the plus panel's photo actions call it.
		menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, gidFromIntent, Const.CHAT_TYPE_GROUP$CHAT);
		initChatFunctionsUI();
		initToGroup();

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume acquires it later.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RainbowChat:My Lock GroupChattingAc");
		// Loading is started from getAdmin's callback through loadData instead.
		setLoadDataOnCreate(false);

		// 输入@时打开群成员选择界面
		txtMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int startIndex, int before, int count) {
				// count == 1 means one character was inserted; the check looks at the last
				// character of the whole text, so typing "hi@" opens the member picker while
				// inserting "@" in the middle of existing text does not.
				if (groupEntity != null && count == 1
						&& sequence.charAt(sequence.length() - 1) == MASK_STR.charAt(0)) {
					// Request 1014 returns the chosen member, which onActivityResult turns into an
					// at-span; the owner flag is passed so the picker can tell whether the local
					// user owns the group.
					GroupAllChattingActivity.this.startActivityForResult(IntentFactory.createGroupMemberActivityIntent(GroupAllChattingActivity.this, 4,
							gidFromIntent,
							GroupsProvider.isGroupOwner(MyApplication.getInstance(GroupAllChattingActivity.this)
									.getIMClientManager().getGroupsProvider()
									.getGroupInfoByGid(gidFromIntent).getG_owner_user_uid())),
							1014);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int startIndex, int count, int after) {
			}
		});

		// 定位到指定时间的消息
		if (!StringUtils.isEmpty(posTime)) {
			// Later matches overwrite earlier ones, so the last message whose date string equals
			// posTime wins; the list is then placed one row above it, for example a match at index
			// 7 selects row 6.
			int position = 0;
			for (int i = 0; i < chattingDatas.getDataList().size(); i++) {
				if (("" + ((Message) chattingDatas.getDataList().get(i)).getDate()).equals(posTime)) {
					position = i;
				}
			}
			int selection = position >= 0 ? position - 1 : position;
			listView.setSelection(selection);
		}

		// setFilters replaces the whole filter array, so this emoji filter is the only input
		// filter on the field.
		txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(this)});

		//返回按键
		btFinish.setOnClickListener(view -> finish());
		// Opens the preview and send screen for the screenshot path stored under "screen_shots".
		b_shots_ll.setOnClickListener(view -> startActivity(IntentFactory.createPreviewAndSendActivityIntent(GroupAllChattingActivity.this,
				0, SharedPreferencesUtils.getString(GroupAllChattingActivity.this, "screen_shots", "No_Shots"), gidFromIntent,
				Const.CHAT_TYPE_GROUP$CHAT)));

		// Views for the tab bar, tab pages, customer-service slots and the second notice row;
		// loadMuc and its helpers decide which are visible.
		rv = (RecyclerView) findViewById(R.id.rv);
		vp = (ViewPager) findViewById(R.id.vp);
		rl_chat = (LinearLayout) findViewById(R.id.multi_chatting_list_view_rootLL);
		kefu = (RelativeLayout) findViewById(R.id.kefu);
		kefup = (RelativeLayout) findViewById(R.id.kefup);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		head1 = (SimpleDraweeView) findViewById(R.id.head1);
		head2 = (SimpleDraweeView) findViewById(R.id.head2);
		head3 = (SimpleDraweeView) findViewById(R.id.head3);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		name3 = (TextView) findViewById(R.id.name3);
		tvNotice2 = (TextView) findViewById(R.id.tvNotice2);
		// Starts empty; loadDataYeQian fills it once the server returns enabled tabs.
		mAdapter = new BillAdapters();
		rv.setAdapter(mAdapter);

		// 客服列表的展开与收起
		kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the customer-service header toggles the panel holding the up to three
				// service slots.
				if (kefup.getVisibility() == View.VISIBLE) {
					kefup.setVisibility(View.GONE);
				} else {
					kefup.setVisibility(View.VISIBLE);
				}
			}
		});
		tvNotice2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerNotify2Dialog dialog = new CustomerNotify2Dialog(GroupAllChattingActivity.this);
				// Shows the text fetched by loadShangPing, or a single space before it arrives or
				// when it is empty.
				if (shangping != null && shangping.length() != 0) {
					dialog.setSomething(shangping);
				} else {
					dialog.setSomething(" ");
				}
				dialog.show();
			}
		});

		// Sets the static field read by getProcessFriendRequestMeta.
		local = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		// sendTime stays 0, meaning no throttle, when the config or its interval value is absent.
		if (appConfigBean != null && !"null".equals(String.valueOf(appConfigBean.getMsgInterval()))) {
			sendTime = appConfigBean.getMsgInterval();
		}

		mChatBgIv = (ImageView) findViewById(R.id.chat_bg);
		// Applies the saved chat background before the group membership check below.
		loadBackdrop();

		GroupEntity ge = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider()
				.getGroupInfoByGid(gidFromIntent);
		// An ordinary group missing from the provider means the user is no longer a member, so its
		// alarm is removed and the screen closes before the read receipt is sent.
		if (!GroupEntity.isWorldChat(gidFromIntent) && ge == null) {
			ToastUtils.showShort("您已不在该群组中");
			MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
					.removeGroupChatMessageAlarm(gidFromIntent);
			finish();
			return;
		}
		// Reports this group as read to the server once setup finishes.
		sendGroupRead();
	}

	/**
	 * Registers every click, touch and long-press handler; the prohibit checker for this group
	 * gates the image, voice and send buttons.
	 */
	@Override
	protected void initListeners() {
		// This button hides the keyboard and the plus panel, then toggles the emoji face panel;
		// when speech is prohibited it shows the hint instead.
		btnSendImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(GroupAllChattingActivity.this.gidFromIntent).isProhibit()){
					listAdapter.showLastItem();

					ToolKits.hideInputMethod(GroupAllChattingActivity.this, txtMsg);
					bbsMoreUIWrapper.hide();
					chatFaceView.auto();
				}
				else{
					hintForProhibit();
				}

			}
		});

		// Switches into hold-to-talk mode only after the record audio permission is granted: the
		// voice button and text field hide, the record and keyboard buttons show.
		btnSendVoice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(GroupAllChattingActivity.this.gidFromIntent).isProhibit()){
					PermissionManager.requestPermission_RECORD_AUDIO(GroupAllChattingActivity.this, new Observer() {
						@Override
						public void update(Observable o, Object arg) {
							btnSendVoice.setVisibility(View.GONE);
							record_btn.setVisibility(View.VISIBLE);
							txtMsg.setVisibility(View.GONE);
							btnKey.setVisibility(View.VISIBLE);
							listAdapter.showLastItem();
						}
					}, null);
				}
				else{
					hintForProhibit();
				}

			}
		});

		// Checks the send interval first, then the prohibit state, then picks an @-message, a
		// reply or plain text, in that order of priority.
		btnSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Example with sendTime 5: last send stored at 10:00:00.000 and a tap at
				// 10:00:03.500 gives 3500 ms, less than 5000 ms, so the tap is rejected.
				if(sendTime!=0) {
					long timeid = SharedPreferencesUtils.getLong(GroupAllChattingActivity.this, "timeId", 0L);
					if (timeid != 0) {
						if (System.currentTimeMillis() - timeid < TimeUnit.SECONDS.toMillis(sendTime)) {
							ToastUtils.showShort("发送消息的速度过快");
							return;
						}
					}
				}

				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(GroupAllChattingActivity.this.gidFromIntent).isProhibit()){

					//如果消息中有@的用户，则发送的是消息+user_id
					if(txtMsg.getUserIdString()!=null && txtMsg.getUserIdString().length()!=0){
						// The at-span ids are comma separated, so "12,34" becomes the list ["12",
						// "34"]; the message is sent with type 15.
						ATMessage atMessage = new ATMessage();
						atMessage.setContent(txtMsg.getText().toString());
						String string = txtMsg.getUserIdString();
						String[] uids = string.split(",");
						atMessage.setUserIds(Arrays.asList(uids));
						sendPlainATMessage(new Observer() {
							@Override
							public void update(Observable o, Object arg) {
								txtMsg.setText("");
							}
						},atMessage,15);
					}
					else if(isReply){
						// strReply holds the "name:text" quote set by the reply menu item; the
						// callback clears the reply state and restores the voice button.
						ReplyBean replyBean = new ReplyBean();
						replyBean.setMsg(txtMsg.getText().toString());
						replyBean.setReply(strReply);
						sendPlainTextReplyMessage(replyBean, new Observer() {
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
					}
					else
						sendPlainTextMessage(new Observer() {
							@Override
							public void update(Observable o, Object arg) {
								// Only this plain text path stores the send time, so the interval
								// check measures from the last plain text message.
								txtMsg.setText("");
								SharedPreferencesUtils.putLong(GroupAllChattingActivity.this,"timeId",System.currentTimeMillis());
							}
						});
				}else{
					hintForProhibit();
				}
			}
		});

		// Press shows the recording dialog and remembers the y position, moving updates the tip,
		// and release either cancels or sends depending on how far the finger moved up.
		record_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLastY = (int) event.getY();
						if (sendVoiceDialog == null) {
							sendVoiceDialog = new SendVoiceDialog(GroupAllChattingActivity.this, gidFromIntent, Const.CHAT_TYPE_GROUP$CHAT);
						}
						sendVoiceDialog.show();
						record_btn.setText("松开发送");
						break;
					// Example: pressed at y 600 and released at y 500 gives a rise of 100, more
					// than 80, so the recording is dismissed; released at y 560 gives 40, so it is
					// sent.
					case MotionEvent.ACTION_UP:
						if (upMove((int) event.getY())) {
							sendVoiceDialog.dismiss();
						}

						else {
							mLastY=0;
							sendVoiceDialog.send();
						}
						record_btn.setText("按住说话");
						break;

					case MotionEvent.ACTION_MOVE:
						if (upMove((int) event.getY())) {
							sendVoiceDialog.setTip("松开手指,取消发送");
						}

						else {
							sendVoiceDialog.setTip("手指上滑,取消发送");
						}
						break;
				}

				// Returning false lets the button keep its normal press handling.
				return false;
			}
		});

		// Switches back from voice mode to the keyboard layout.
		btnKey.setOnClickListener(view -> {
			btnSendVoice.setVisibility(View.VISIBLE);
			record_btn.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
			btnKey.setVisibility(View.GONE);

		});
		// Leaves reply mode; strReply keeps its old text, but it is only read when isReply is
		// true.
		btnCloseReply.setOnClickListener(view -> {
			btnCloseReply.setVisibility(View.GONE);
			btnSendVoice.setVisibility(View.VISIBLE);
			isReply = false;
			txtMsg.setHint("请输入消息");
		});

		viewProhibit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hintForProhibit();
			}
		});

		//只有世界频道使用以下设置
		if(isWorldChat()) {
			// 静音模式设置
			btnSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Checked means the world channel tone is closed; the preference is stored under
				// the id "-1", the same id used when the state is read back.
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked) {
						PreferencesToolkits.setGroupMsgToneOpen(GroupAllChattingActivity.this, false, "-1");
						btnSilence.setBackgroundResource(R.mipmap.multi_chatting_list_view_silence_on);
						btnSilence.setGravity(Gravity.RIGHT | Gravity.CENTER);
						WidgetUtils.showToast(GroupAllChattingActivity.this, "世界频道静音模式已开启！", WidgetUtils.ToastType.OK);
					} else {
						PreferencesToolkits.setGroupMsgToneOpen(GroupAllChattingActivity.this, true, "-1");
						btnSilence.setBackgroundResource(R.mipmap.multi_chatting_list_view_silence_off);
						btnSilence.setGravity(Gravity.LEFT | Gravity.CENTER);
						WidgetUtils.showToast(GroupAllChattingActivity.this, "世界频道静音模式已关闭！", WidgetUtils.ToastType.OK);
					}
				}
			});

			// The listener is attached first, so restoring a checked state here runs it once,
			// saving the preference again and showing its toast.
			btnSilence.setChecked(!PreferencesToolkits.isGroupMsgToneOpen(GroupAllChattingActivity.this, "-1"));
		}
		else{
			// 群资料设置
			findViewById(R.id.widget_title_viewGroupInfoLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Group details are fetched by an async task for this group and the local uid.
					RosterElementEntity localUserInfo = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getLocalUserInfo();
					if (localUserInfo != null) {
						new QueryGroupInfo(GroupAllChattingActivity.this).execute(gidFromIntent, localUserInfo.getUser_uid());
					}
				}
			});
		}

		// 各种聊天功能 和相关输入框
		initChatFunctionsLisnter();

		// Plain members get a menu built at once; the owner or an admin first asks the server for
		// the target's mute, status and identity values and builds the menu in the callback.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view, final int listItemPosition, long l) {
				// Ignores presses on positions outside the current data list.
				if(listAdapter.checkIndexValid(listItemPosition)){
					Message message = (Message) listAdapter.getListData().get(listItemPosition);
					UserBase localUserBase = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getUserBase();
					// True when the user is neither the group owner nor in the loaded admin list.
					if((groupEntity == null || !GroupsProvider.isGroupOwner(MyApplication.getInstance(GroupAllChattingActivity.this)
							.getIMClientManager().getGroupsProvider().getGroupInfoByGid(GroupAllChattingActivity.this.gidFromIntent).getG_owner_user_uid()))
							&& !isAdmin(u.getUser_uid())){
						// 普通成员
						if (message == null) {
							return true;
						}
						final ArrayList<MenuItem> menuItemList = new ArrayList<>();
						MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(message.getSenderId());
						// Copy is offered only for message type 0.
						if (message.getMsgType() == 0)
							menuItemList.add(new MenuItem().setItem("复制").setItemActionId(CONTEXT_MENU_ID_COPY).setItemResId(R.mipmap.icon_copy));
						// Messages of type 90, 10, 11 or 12 get no menu at all, and the press is
						// still consumed.
						if (message.getMsgType() != 90 && message.getMsgType() != 10 && message.getMsgType() != 11 && message.getMsgType() != 12) {
							menuItemList.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE).setItemResId(R.mipmap.icon_del));
							menuItemList.add(new MenuItem().setItem("收藏").setItemActionId(CONTEXT_MENU_ID_COLLECT).setItemResId(R.mipmap.icon_collection));
							menuItemList.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD).setItemResId(R.mipmap.icon_forward));
							menuItemList.add(new MenuItem().setItem("多选").setItemActionId(CONTEXT_MENU_ID_SELECT).setItemResId(R.mipmap.icon_select));
							// The span is the message time minus now in minutes with truncation,
							// so past messages give zero or negative values: 90 seconds ago gives
							// -1 and 150 seconds ago gives -2.
							long num = TimeUtils.getTimeSpanByNow(message.getDate(),TimeConstants.MIN);
							if (groupEntity != null && GroupsProvider.isGroupOwner(MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(GroupAllChattingActivity.this.gidFromIntent).getG_owner_user_uid())) {
								menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
								if (!message.getSenderId().equals(u.getUser_uid())) {
									menuItemList.add(new MenuItem().setItem("踢人").setItemActionId(CONTEXT_MENU_ID_KICKING).setItemResId(R.mipmap.icon_kick));
									menuItemList.add(new MenuItem().setItem("禁言").setItemActionId(CONTEXT_MENU_ID_PROHIBIT).setItemResId(R.mipmap.icon_ban));
								}
							} else if ((localUserBase.getUserLevel() != null) && localUserBase.getUserLevel().getGroupDelMsg().equals("1")) {
								// A user level whose groupDelMsg is "1" may withdraw any message.
								menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
							} else if (-2 < num && num <= 0 && message.getSenderId().equals(u.getUser_uid())) {
								// Otherwise users can withdraw their own messages while the span
								// is -1 or 0, that is, for less than two minutes after sending.
								menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
							}
							// The menu opens at the point recorded by dispatchTouchEvent.
							FloatMenu2 itemFloatMenu = new FloatMenu2(GroupAllChattingActivity.this);

							itemFloatMenu.items(menuItemList);
							itemFloatMenu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {
								@Override
								public void onClick(View view, int position) {
									MenuItem item = menuItemList.get(position);
									if (item == null)
										return;

									switch (item.getItemActionId()) {
										case CONTEXT_MENU_ID_COPY:
											ToolKits.copyTextToClipborad(GroupAllChattingActivity.this, message.getText());
											WidgetUtils.showToast(GroupAllChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
											break;
										// Deletes the stored record by sender and fingerprint,
										// then removes the row at the pressed position.
										case CONTEXT_MENU_ID_DELETE:
											MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(GroupAllChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
											listAdapter.removeItem(listItemPosition);
											break;
										// Withdraw deletes locally first, then sends a type 11
										// push message carrying the fingerprint as uuid, the group
										// id as sender and the admin list.
										case CONTEXT_MENU_ID_WITHDRAW:
											MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(GroupAllChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
											listAdapter.removeItem(listItemPosition);

											PushMessage pushMessage = new PushMessage();
											pushMessage.setMsg(u.getNickname() + "撤回了一条消息");
											pushMessage.setSenderId(gidFromIntent);
											pushMessage.setUuid(message.getFingerPrintOfProtocal());
											pushMessage.setAdminId(OtherUtil.strListToString(adminUserId));
											sendPlainPushMessageImpl(new Observer() {
												@Override
												public void update(Observable o, Object arg) {
												}
											}, AbstractChattingListAdapter.MESSAGE_MSG_TYPE_11, pushMessage);
											break;
										// Builds one row of group id, target uid and display name
										// for the server delete call; the entity is queued so the
										// success handler can update counts and write the system
										// notice.
										case CONTEXT_MENU_ID_KICKING:
											ArrayList<String> dataList = new ArrayList<>();
											ArrayList<ArrayList> listData = new ArrayList<>();

											dataList.add(gidFromIntent);
											dataList.add(message.getSenderId());
											dataList.add(message.getSenderDisplayName());

											listData.add(dataList);

											GroupMemberEntity entity = new GroupMemberEntity();
											entity.setG_id(gidFromIntent);
											entity.setNickname(message.getSenderDisplayName());
											entity.setUser_uid(message.getSenderId());

											beRemovedMembers.add(entity);
											new OperationsAsyncTask().execute(1, listData);
											break;
										// Mutes the sender on the server, and on success sends a
										// type 12 push message that names the muted user.
										case CONTEXT_MENU_ID_PROHIBIT:
											HttpUtil.addGroupSlience(gidFromIntent, message.getSenderId(), "slience", new HttpCallback() {
												@Override
												public void onSuccess(int httpcode, String msg, String responseString) {
													PushMessage plainTextMessage = new PushMessage();
													plainTextMessage.setMsg(message.getSenderDisplayName() + "已被禁言");
													plainTextMessage.setSenderId(u.getUser_uid());
													plainTextMessage.setSendId(u.getUser_uid());
													plainTextMessage.setUuid(message.getSenderId());
													plainTextMessage.setBanned(false);
													plainTextMessage.setAdminId(OtherUtil.strListToString(adminUserId));
													//禁言
													sendPlainPushMessageImpl(new Observer() {
														@Override
														public void update(Observable o, Object arg) {
														}
													}, AbstractChattingListAdapter.MESSAGE_MSG_TYPE_12, plainTextMessage);

												}
											});
											break;
										// Saves the text, sender and message type to the user's
										// collection on the server.
										case CONTEXT_MENU_ID_COLLECT:
											addCollect(message.getText(), message.getSenderId(), "" + message.getMsgType());
											break;
										// Opens the forward target picker with the message text,
										// type and transmit type 3.
										case CONTEXT_MENU_ID_FORWARD: //菜单-转发
											Intent intent1 = new Intent(GroupAllChattingActivity.this, MessageForwardMemberActivity.class);
											intent1.putExtra("msgText", message.getText());
											intent1.putExtra("msgType", message.getMsgType());
											intent1.putExtra("transmitType", 3);
											startActivity(intent1);
											break;
										// Enters multi-select: the forward button shows but stays
										// unclickable until a row is selected, the input bar
										// hides, and redrawing shows the checkboxes.
										case CONTEXT_MENU_ID_SELECT: //菜单-多选
											isMulti = true;
											btnTransmit.setVisibility(View.VISIBLE);
											btnTransmit.setClickable(false);
											rlBottom.setVisibility(View.GONE);
											listAdapter.notifyDataSetChanged();
											break;
										case CONTEXT_MENU_ID_REPLY: //菜单-回复
											btnCloseReply.setVisibility(View.VISIBLE);
											btnSendVoice.setVisibility(View.GONE);
											btnKey.setVisibility(View.GONE);
											record_btn.setVisibility(View.GONE);
											txtMsg.setVisibility(View.VISIBLE);

											isReply = true;
											String userName = message.getSenderDisplayName();
											// A display name of "我" is replaced by the local
											// nickname so the quote names the real sender.
											if (message.getSenderDisplayName().equals("我")) {
												userName = u.getNickname();
											}
											txtMsg.setHint("回复: " + userName);
											strReply = userName + ":" + message.getText();
											break;
										default:
											break;
									}
								}
							});
							itemFloatMenu.show(floatMenuShowPoint);
							return true;
						}
						// Consumes the press even when no menu was built.
						return true;
					}

					// 群主或管理员：先查询对方的禁言和在群状态
					HttpUtil.getGroupSlienceById(gidFromIntent, message.getSenderId(), "isSilentAndExist", new HttpCallback() {
						@Override
						public void onSuccess(int httpcode, String msg, String responseString) {
							// stopTalk 1 means the target is muted, status 1 sets
							// allowPrivateChat1, and identity is read for the kick and mute checks
							// below.
							UserClusterVo userClusterVo = JSONObject.parseObject(responseString, UserClusterVo.class);
							boolean isSilence = userClusterVo.getStopTalk() == 1;
							boolean allowPrivateChat1 = userClusterVo.getStatus() == 1;
							int identity = userClusterVo.getIdentity();

							String prohibitForUse = "禁言";
							if (isSilence) {
								prohibitForUse = "解除禁言";
							}
							if (message == null) {
								return;
							}
							final ArrayList<MenuItem> menuItemList = new ArrayList<>();
							MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(message.getSenderId());
							if (message.getMsgType() == 0)
								menuItemList.add(new MenuItem().setItem("复制").setItemActionId(CONTEXT_MENU_ID_COPY).setItemResId(R.mipmap.icon_copy));
							if (message.getMsgType() != 90 && message.getMsgType() != 10 && message.getMsgType() != 11 && message.getMsgType() != 12) {
								menuItemList.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE).setItemResId(R.mipmap.icon_del));
								menuItemList.add(new MenuItem().setItem("收藏").setItemActionId(CONTEXT_MENU_ID_COLLECT).setItemResId(R.mipmap.icon_collection));
								menuItemList.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD).setItemResId(R.mipmap.icon_forward));
								menuItemList.add(new MenuItem().setItem("多选").setItemActionId(CONTEXT_MENU_ID_SELECT).setItemResId(R.mipmap.icon_select));
								long num = TimeUtils.getTimeSpanByNow(message.getDate(), TimeConstants.MIN);
								// Owners and admins can withdraw any message; kick and mute are
								// added only for another user whose status is not 1 and whose
								// identity is 0.
								if ((groupEntity != null && GroupsProvider.isGroupOwner(MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(GroupAllChattingActivity.this.gidFromIntent).getG_owner_user_uid())) || isAdmin(u.getUser_uid())) {
									menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
									if (!message.getSenderId().equals(u.getUser_uid()) && !allowPrivateChat1 && identity == 0) {
										menuItemList.add(new MenuItem().setItem("踢人").setItemActionId(CONTEXT_MENU_ID_KICKING).setItemResId(R.mipmap.icon_kick));
										menuItemList.add(new MenuItem().setItem(prohibitForUse).setItemActionId(CONTEXT_MENU_ID_PROHIBIT).setItemResId(R.mipmap.icon_ban));

									}
								} else if ((localUserBase.getUserLevel() != null) && localUserBase.getUserLevel().getGroupDelMsg().equals("1")) {
									menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
								} else if (-2 < num && num <= 0 && message.getSenderId().equals(u.getUser_uid())) {
									menuItemList.add(new MenuItem().setItem("撤回").setItemActionId(CONTEXT_MENU_ID_WITHDRAW).setItemResId(R.mipmap.icon_recall));
								}
								FloatMenu2 itemFloatMenu = new FloatMenu2(GroupAllChattingActivity.this);

								itemFloatMenu.items(menuItemList);
								// Captures the mute state read when the menu was built, so the
								// action matches the label shown, "禁言" or "解除禁言".
								boolean finalIsSilence = isSilence;
								itemFloatMenu.setOnItemClickListener(new FloatMenu2.OnItemClickListener() {
									@Override
									public void onClick(View view, int position) {
										MenuItem item = menuItemList.get(position);
										if (item == null)
											return;

										switch (item.getItemActionId()) {
											case CONTEXT_MENU_ID_COPY:
												ToolKits.copyTextToClipborad(GroupAllChattingActivity.this, message.getText());
												WidgetUtils.showToast(GroupAllChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
												break;
											case CONTEXT_MENU_ID_DELETE:
												MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(GroupAllChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
												listAdapter.removeItem(listItemPosition);
												break;
											case CONTEXT_MENU_ID_WITHDRAW:
												MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(GroupAllChattingActivity.this, message.getSenderId(), message.getFingerPrintOfProtocal());
												listAdapter.removeItem(listItemPosition);

												PushMessage pushMessage = new PushMessage();
												pushMessage.setMsg(u.getNickname() + "撤回了一条消息");
												pushMessage.setSenderId(gidFromIntent);
												pushMessage.setUuid(message.getFingerPrintOfProtocal());
												pushMessage.setAdminId(OtherUtil.strListToString(adminUserId));
												sendPlainPushMessageImpl(new Observer() {
													@Override
													public void update(Observable o, Object arg) {
													}
												}, AbstractChattingListAdapter.MESSAGE_MSG_TYPE_11, pushMessage);
												break;
											case CONTEXT_MENU_ID_KICKING:
												ArrayList<String> dataList = new ArrayList<>();
												ArrayList<ArrayList> listData = new ArrayList<>();

												dataList.add(gidFromIntent);
												dataList.add(message.getSenderId());
												dataList.add(message.getSenderDisplayName());

												listData.add(dataList);

												GroupMemberEntity entity = new GroupMemberEntity();
												entity.setG_id(gidFromIntent);
												entity.setNickname(message.getSenderDisplayName());
												entity.setUser_uid(message.getSenderId());

												beRemovedMembers.add(entity);
												new OperationsAsyncTask().execute(1, listData);
												break;
											case CONTEXT_MENU_ID_PROHIBIT:
												// A muted target is unmuted and the case ends early;
												// otherwise the code below mutes it with banned set
												// to true.
												if (finalIsSilence) {
													HttpUtil.deleteGroupSlience(gidFromIntent, message.getSenderId(), "jcslience", new HttpCallback() {
														@Override
														public void onSuccess(int httpcode, String msg, String responseString) {
															PushMessage plainTextMessage = new PushMessage();
															plainTextMessage.setMsg(message.getSenderDisplayName() + "已被解除禁言");
															plainTextMessage.setSenderId(u.getUser_uid());
															plainTextMessage.setSendId(u.getUser_uid());
															plainTextMessage.setUuid(message.getSenderId());
															plainTextMessage.setBanned(false);
															plainTextMessage.setAdminId(OtherUtil.strListToString(adminUserId));
															//解除禁言
															sendPlainPushMessageImpl(new Observer() {
																@Override
																public void update(Observable o, Object arg) {
																}
															}, AbstractChattingListAdapter.MESSAGE_MSG_TYPE_12, plainTextMessage);

														}
													});
													break;
												}
												HttpUtil.addGroupSlience(gidFromIntent, message.getSenderId(), "slience", new HttpCallback() {
													@Override
													public void onSuccess(int httpcode, String msg, String responseString) {
														PushMessage plainTextMessage = new PushMessage();
														plainTextMessage.setMsg(message.getSenderDisplayName() + "已被禁言");
														plainTextMessage.setSenderId(u.getUser_uid());
														plainTextMessage.setSendId(u.getUser_uid());
														plainTextMessage.setUuid(message.getSenderId());
														plainTextMessage.setBanned(true);
														plainTextMessage.setAdminId(OtherUtil.strListToString(adminUserId));
														//禁言
														sendPlainPushMessageImpl(new Observer() {
															@Override
															public void update(Observable o, Object arg) {
															}
														}, AbstractChattingListAdapter.MESSAGE_MSG_TYPE_12, plainTextMessage);
													}
												});
												break;
											case CONTEXT_MENU_ID_COLLECT:
												addCollect(message.getText(), message.getSenderId(), "" + message.getMsgType());
												break;
											case CONTEXT_MENU_ID_FORWARD: //菜单-转发
												Intent intent1 = new Intent(GroupAllChattingActivity.this, MessageForwardMemberActivity.class);
												intent1.putExtra("msgText", message.getText());
												intent1.putExtra("msgType", message.getMsgType());
												intent1.putExtra("transmitType", 3);
												startActivity(intent1);
												break;
											case CONTEXT_MENU_ID_SELECT: //菜单-多选
												isMulti = true;
												btnTransmit.setVisibility(View.VISIBLE);
												btnTransmit.setClickable(false);
												rlBottom.setVisibility(View.GONE);
												listAdapter.notifyDataSetChanged();
												break;
											case CONTEXT_MENU_ID_REPLY: //菜单-回复
												btnCloseReply.setVisibility(View.VISIBLE);
												btnSendVoice.setVisibility(View.GONE);
												btnKey.setVisibility(View.GONE);
												record_btn.setVisibility(View.GONE);
												txtMsg.setVisibility(View.VISIBLE);

												isReply = true;
												String userName = message.getSenderDisplayName();
												if (message.getSenderDisplayName().equals("我")) {
													userName = u.getNickname();
												}
												txtMsg.setHint("回复: " + userName);
												strReply = userName + ":" + message.getText();
												break;
											default:
												break;
										}
									}
								});
								itemFloatMenu.show(floatMenuShowPoint);
							}
						}

						// On a failed status query no menu opens; the server message is shown as a
						// toast.
						@Override
						public void onError(int httpcode, String msg) {
							super.onError(httpcode, msg);
							ToastUtils.showShort(msg);
						}
					});
				}
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});

		// 多选消息后的转发
		btnTransmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refuses to forward with no selected messages; otherwise the click is handed to
				// the transmit listener.
				if (selectedList.size() == 0) {
					WidgetUtils.showToast(GroupAllChattingActivity.this, "必选对象不能为空", WidgetUtils.ToastType.WARN);
					return;
				}
				// 逐条转发 (transmitType 0) or 合并转发 (16)
				new GroupAllTransmitClickListener(GroupAllChattingActivity.this).onClick(view);
			}
		});
	}

	/**
	 * Finger y at ACTION_DOWN, used as the baseline for the upward swipe check; ACTION_UP sets it
	 * back to 0 after a send.
	 */
	private int mLastY = 0;
	private final int UP_MOVE_CHECK_NUM = 80;
	/**
	 * True when the finger rose more than 80 pixels above where it went down; screen y grows
	 * downward, so a rise gives a positive difference.
	 */
	private boolean upMove(int y) {
		return (mLastY - y) > UP_MOVE_CHECK_NUM;
	}

	/**
	 * In multi-select mode, Back leaves selection mode instead of closing; the redraw lets getView
	 * clear each row's selection and the shared selected list.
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
	 * Creates an empty observable list only when none exists yet, so the adapter has data before
	 * initToGroup supplies the real list.
	 */
	private void initListViewAndAdapter(){
		// list view data bean list init start
		if(this.chattingDatas == null)
			this.chattingDatas = new ArrayListObservable<Message>();

		// Tapping the unread balloon scrolls the list to the last message.
		this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this
				, R.id.multi_chatting_list_view_unreadBallonBtn){
			@Override
			protected void fireOnClickBallon(){
				if(listAdapter != null)
					listAdapter.showLastItem();
			}
		};

		// This activity is passed as the click listener, so row callbacks arrive in onclick.
		this.listAdapter = new GroupChattingListAdapter(this, this.listView, this);
		this.listView.setAdapter(this.listAdapter);
		// list view data bean list init end
	}

	/**
	 * 初始化表情面板和加号功能面板.
	 */
	private void initChatFunctionsUI(){
		// 表情按钮的点击事件处理
		this.chatFaceView = new AbstractEmojiUIWrapper(GroupAllChattingActivity.this, this.chatFaceViewBottomContent){

			@Override
			protected void fireChatFunctionsAction(int functionActionIndex)
			{
				// 不用具体实现
			}
		};

		// Normal faces are appended to the end of the text, and the cursor is moved to the end;
		// GIF and collection clicks do nothing here.
		this.chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {

			@Override
			public void onNormalFaceClick(SpannableString faceStr) {
				// The new text is built from the field's plain string value plus the face text.
				txtMsg.setText(txtMsg.getText().toString() + faceStr);
				txtMsg.setSelection(txtMsg.getText().toString().length());
			}

			@Override
			public void onGifFaceClick(String imagePath) {
			}

			@Override
			public void onCollecionClick(String s) {

			}

		});

		// 加号点击按钮的功能处理
		this.bbsMoreUIWrapper = new GroupChattingMoreUIWrapperX(this, this.layoutbottomContent){
			@Override
			protected void fireChatFunctionsAction(int functionActionIndex)
			{
				// Index 1 picks a photo, 2 takes one, 3 opens the file chooser, 4 records a short
				// video, 5 shares a contact card, 6 sends a location, 7 sends a red packet, 8
				// opens group video and 9 opens the collection.
				switch(functionActionIndex)
				{
					case 1: // 选择图片
						menuWindowForSendPic.doChoosePhoto();
						this.hide();
						break;
					case 2: //照相
						menuWindowForSendPic.doTakePhoto();
						this.hide();
						break;
					case 3: // 弹出打开文件管理器
						SendFileHelper.openFileChooser(GroupAllChattingActivity.this);
						this.hide();
						break;
					case 4: // 弹出录制短视频（支持录制与发送的界面）
						// Request 1005 returns the recorded video path and duration to
						// onActivityResult.
						PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(GroupAllChattingActivity.this, new Observer() {
							@Override
							public void update(Observable arg0, Object arg1) {
								Intent i = IntentFactory.createShortVideoRecordActivityIntent(GroupAllChattingActivity.this);
								GroupAllChattingActivity.this.startActivityForResult(i, 1005);
									}
								}, null);
						this.hide();
						break;
					case 5: // 发送名片
						Intent i1 =  IntentFactory.createUserChooseActivityIntent(GroupAllChattingActivity.this, 0, Const.CHAT_TYPE_GROUP$CHAT, gidFromIntent);
						GroupAllChattingActivity.this.startActivityForResult(i1, 1010);
						this.hide();
						break;
					case 6: // 定位
						Intent i4 = IntentFactory.createGetLocationActivityIntent(GroupAllChattingActivity.this);
						GroupAllChattingActivity.this.startActivityForResult(i4, 1012);
						this.hide();
						break;

					case 7: // 发红包
						Intent it=new Intent(GroupAllChattingActivity.this,MucSendRedPacketActivity.class);
						it.putExtra("gId",gidFromIntent);
						GroupAllChattingActivity.this.startActivityForResult(it,1013);
						this.hide();
						break;

					case 8: //click Video
						// A running group video session blocks opening another one; this case
						// leaves the panel open.
						if (MyApplication.getInstance(GroupAllChattingActivity.this).isInP2PVideoGroup()) {
							ToastUtils.showShort("正在通话中");
							return;
						}

						Intent intentVideo = new Intent(GroupAllChattingActivity.this, GroupMemberVideoActivity.class);
						intentVideo.putExtra("gid",gidFromIntent);
						GroupAllChattingActivity.this.startActivity(intentVideo);
						break;

					case 9: //click Collect
						// Muted users get a toast instead of the collection screen.
						if (isSilent) {
							ToastUtils.showShort("你已被禁言，无法转发");
						}
						else {
							Intent intent = new Intent(GroupAllChattingActivity.this, MineCollectActivity.class);
							intent.putExtra("Id", gidFromIntent);
							intent.putExtra("name", viewTitle.getText().toString());
							GroupAllChattingActivity.this.startActivity(intent);
						}
						this.hide();
						break;
					default:
						break;
				}
			}

			// Tells the panel whether it is drawn for the world channel.
			@Override
			protected boolean isForBBS(){
				return GroupAllChattingActivity.this.isWorldChat();
			}
		};
	}

	private void initChatFunctionsLisnter(){
		// "+"按钮点击事件的处理
		this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
			// Opens or closes the plus panel, closes the emoji panel, scrolls to the bottom and
			// shows any pending screenshot preview.
			@Override
			public void onClick(View v) {
				// 打开和设置为隐藏表情界面
				ToolKits.hideInputMethod(GroupAllChattingActivity.this, txtMsg);
				bbsMoreUIWrapper.auto();
				// 隐藏小表情功能
				chatFaceView.hide();
				listAdapter.showLastItem();

				//截图
				shots();
			}
		});

		// 打字输入框单击处理
		this.txtMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				listAdapter.showLastItem();
				// 隐藏加号表情功能
				bbsMoreUIWrapper.hide();
				chatFaceView.hide();
			}
		});

		// 打字输入得到焦点时，要自动隐藏加号表情界面
		this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					bbsMoreUIWrapper.hide();
					chatFaceView.hide();
				}
			}
		});

		// 打字时自动切换右边功能按钮的逻辑处理
		this.txtMsg.addTextChangedListener(new TextWatcher() {
			// All three text callbacks call the same switch, so the buttons follow the text after
			// every edit.
			@Override
			public void onTextChanged(
					CharSequence sequence, int startIndex, int before, int count) {
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void beforeTextChanged(
					CharSequence sequence, int startIndex, int count, int after) {
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				autoSwitchSendAndPlusBtn();
			}

			/** 根据输入框当前的文本内容自动决定"发送"按钮和"+"按钮中哪个该显示，哪个不该显示 */
			private void autoSwitchSendAndPlusBtn() {
				// Example: an empty field shows the plus button, and a field holding "a" shows the
				// send button instead.
				String msgContent = txtMsg.getText().toString();
				if(msgContent != null && msgContent.length() > 0) {
					btnSend.setVisibility(View.VISIBLE);
					btnOpenPlusFunctions.setVisibility(View.GONE);
				}
				else {
					btnSend.setVisibility(View.GONE);
					btnOpenPlusFunctions.setVisibility(View.VISIBLE);
				}
			}
		});

		// 整个聊天内容区ListView的单击处理
		this.listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the message list hides the keyboard and both bottom panels.
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						ToolKits.hideInputMethod(GroupAllChattingActivity.this, txtMsg);
						bbsMoreUIWrapper.hide();
						chatFaceView.hide();
						break;
					default:
						break;
				}
				// Returning false lets the list keep scrolling and handling clicks.
				return false;
			}
		});
	}

	/**
	 * 初始化禁言标识TextView的相关设置。
	 */
	private void initProhibitSpeechChecker(){
		// The checker sends an int pair of status and seconds; data of any other shape is ignored.
		ProhibitSpeechCheckerProvider.getInstance().getChecker(GroupAllChattingActivity.this.gidFromIntent).setProhibitObserver(new Observer(){
			@Override
			public void update(Observable observable, Object data) {
				int[] prohibitData = (int[]) data;
				if (prohibitData != null && prohibitData.length == 2){
					int prohibitStatus = prohibitData[0];

					// Status 0 shows the label with 30, status 1 hides it and shows a toast, and
					// status 2 shows the remaining seconds from the second element.
					if(prohibitStatus == 0){
						viewProhibit.setVisibility(View.VISIBLE);
						viewProhibit.setText(String.valueOf(30));
					}
					else if(prohibitStatus == 1){
						viewProhibit.setVisibility(View.GONE);

						WidgetUtils.showToast(GroupAllChattingActivity.this, "发言限制已经解除，请勿继续刷屏哦！", WidgetUtils.ToastType.OK);
					}
					else if(prohibitStatus == 2){
						if(viewProhibit.getVisibility() != View.VISIBLE){
							viewProhibit.setVisibility(View.VISIBLE);
						}
						int prohibitSeconds = prohibitData[1];
						viewProhibit.setText(String.valueOf(prohibitSeconds));
					}
				}
			}
		});
	}

	private void initToGroup(){
		// Each change redraws the list; sent messages scroll to the bottom, and an added incoming
		// message either bumps the unread balloon or scrolls, depending on whether the last row is
		// visible.
		chattingDatasObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {

				//刷新listView
				listAdapter.notifyDataSetChanged();

				if(data != null){
					ArrayListObservable.UpdateDataToObserver u = (ArrayListObservable.UpdateDataToObserver)data;

					if(u.getExtraData() != null && ((Message)u.getExtraData()).isOutgoing()) {
						if(listAdapter != null) {
							listAdapter.showLastItem();
						}
					}
					else{
						// Example: reading history with the last row off screen, a new incoming
						// message adds 1 to the balloon instead of pulling the list down.
						if(!listAdapter.isLastItemVisible()){
							if(u != null && u.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add){
								if(GroupAllChattingActivity.this.unreadMessageBallonWrapper != null) {
									unreadMessageBallonWrapper.addUnreadCount(1); // +1
								}
							}
						}
						else{
							if(listAdapter != null)
								listAdapter.showLastItem();
						}
					}
				}
			}
		};

		// Counts stored messages for this user and group; pageNum is only derived here.
		totalNum = MyApplication.getInstance(this).
				getIMClientManager().getGroupsMessagesProvider().getDataCount(this, u.getUser_uid(), this.gidFromIntent);
		pageNum = (int) Math.ceil((double)totalNum/ pageSize);
		// Replaces the placeholder list with the provider's list for this group, then attaches the
		// observer before binding so later additions reach the adapter.
		this.chattingDatas = MyApplication.getInstance(this)
				.getIMClientManager().getGroupsMessagesProvider().getMessagesAll(this, this.gidFromIntent);
		this.chattingDatas.addObserver(this.chattingDatasObserver);
		this.listAdapter.setListData(this.chattingDatas.getDataList());
		this.listAdapter.notifyDataSetChanged();
		listAdapter.showLastItem();
	}

	/**
	 * Looks the list up again from the provider and detaches the observer added in initToGroup;
	 * nothing happens when either one is null.
	 */
	private void deInitToGroup(String gidFromIntent){
		this.chattingDatas = MyApplication.getInstance(this)
				.getIMClientManager().getGroupsMessagesProvider().getMessages(this, gidFromIntent);
		if(this.chattingDatas != null && this.chattingDatasObserver != null){
			this.chattingDatas.removeObserver(this.chattingDatasObserver);
		}
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Built during field initialisation, before listAdapter exists; it only reads listAdapter when
	 * an update arrives.
	 */
	private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

	private Observer createFileStatusChangedObserver(){
		return new Observer() {
			@Override
			public void update(Observable o, Object data) {
				GroupAllChattingActivity.this.listAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Adapts the shared chat list to this group: checkbox handling for multi-select, avatars for
	 * incoming messages, resend and nickname settings.
	 */
	class GroupChattingListAdapter extends AbstractChattingListAdapter {
		private int count = 0;

		public GroupChattingListAdapter(Activity context
				, ListView listView
				, OnRecyclerMultipleClickListener clickListener) {
			super(context
					, listView
					, null
					, false
					, clickListener, 0
			);
		}

		/**
		 * Positions outside the data list get view type -1.
		 */
		@Override
		public int getItemViewType(int position) {
			if(positionValid(position))
				return super.getItemViewType(position);
			else
				return -1;
		}

		/**
		 * Selection handling runs only when a row view is reused and the message has one of the
		 * six forwardable types; super.getView then fills the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(positionValid(position))
			{
				ItemOnClickListener mListener = new ItemOnClickListener();
				ChattingListViewHolder holder = new ChattingListViewHolder();
				Message md = (Message) getChattingDatas().get(position);

				// 多选模式下显示选择框
				int msgType = md.getMsgType();
				if (convertView!=null) {
					if (msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_0_TEXT
							|| msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_1_IMAGE
							|| msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_2_VOICE
							|| msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_6_ANY_FILE
							|| msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_5_LOCATION
							|| msgType == AbstractChattingListAdapter.MESSAGE_MSG_TYPE_16) {
						holder.evCbMulti = (CheckBox) convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
						// In multi-select the checkbox mirrors the message's selected flag and the
						// whole row toggles it.
						if(GroupAllChattingActivity.this.isMulti){
							holder.evCbMulti.setVisibility(View.VISIBLE);
							holder.evCbMulti.setChecked(md.isSelected());
							convertView.setOnClickListener(mListener);
						}else{
							// Outside multi-select each bound row clears its selection, hides the
							// forward button, shows the input bar and empties the shared selected
							// list; this is how leaving selection mode resets state.
							md.setSelected(false);
							GroupAllChattingActivity.this.btnTransmit.setVisibility(View.GONE);
							GroupAllChattingActivity.this.rlBottom.setVisibility(View.VISIBLE);
							holder.evCbMulti.setChecked(md.isSelected());
							holder.evCbMulti.setVisibility(View.GONE);
							GroupAllChattingActivity.this.selectedList.clear();
						}

						mListener.setData(md);
					}
				}

				convertView = super.getView(position, convertView, parent);

				return convertView;
			}
			else{
				return null;
			}
		}

		/**
		 * Toggles one message in or out of the shared selected list.
		 */
		private class ItemOnClickListener implements View.OnClickListener {
			private Message message;

			public void setData(Message message) {
				this.message = message;
			}

			@Override
			public void onClick(View v) {
				// The user's own messages get the real nickname so forwarded items show a name.
				if(message.getSenderId().equals(GroupAllChattingActivity.this.u.getUser_uid())){
					message.setSenderDisplayName(GroupAllChattingActivity.this.u.getNickname());
				}
				// count tracks how many rows are selected; the forward button becomes clickable
				// only while it is non-zero.
				if (message.isSelected()) {
					count--;
				} else {
					count++;

				}
				GroupAllChattingActivity.this.btnTransmit.setClickable(count != 0);
				if(message.isSelected()){
					message.setSelected(false);
					GroupAllChattingActivity.this.selectedList.remove(message);
				}else{
					message.setSelected(true);
					GroupAllChattingActivity.this.selectedList.add(message);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Valid positions run from 0 to size - 1 of the current data list.
		 */
		private boolean positionValid(int position) {
			return getChattingDatas() != null && position >= 0 && position <= getChattingDatas().getDataList().size() - 1;
		}

		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int messageContentType, boolean isOutgoingMessage
				, String msg, String _fingerPrint)
		{
			// Only outgoing messages are sent again: content type 1 as an image, 2 as voice, and
			// any other type is ignored.
			if(isOutgoingMessage) // 如果是自已的消息，则要调用真正的发送过程
			{
				if (messageContentType == 1)
					GMessageHelper.sendImageMessageAsync((Activity) context, GroupAllChattingActivity.this.gidFromIntent, msg, _fingerPrint, null);
				else if (messageContentType == 2)
					GMessageHelper.sendVoiceMessageAsync((Activity) context, GroupAllChattingActivity.this.gidFromIntent, msg, _fingerPrint, null);
			}
		}

		@Override
		protected ArrayListObservable<Message> getChattingDatas()
		{
			return GroupAllChattingActivity.this.chattingDatas;
		}

		@Override
		protected Bitmap getLocalAvatarBitmap() {
			return GroupAllChattingActivity.this.avatarGetWrapper.getLocalAvatarBitmap();
		}

		@Override
		protected void setupHeadIconForGetView(final Message entity, ImageView headIcon) {
			super.setupHeadIconForGetView(entity, headIcon);

			entity.getMsgType();
			// Incoming rows load the sender's avatar at 140 by 140 pixels, reusing the file name
			// cached on the message.
			if(!entity.isOutgoing()){
				String cachedFileName = entity.getUserAvatarFileNameForBBSCome();

				// Stores a newly downloaded avatar file name on the message so later redraws can
				// reuse it.
				Observer ob = new Observer(){
					@Override
					public void update(Observable o, Object newAvatarFileName) {
						String fileName = (String) newAvatarFileName;
						//保存好用户头像文件名
						if(fileName != null)
							entity.setUserAvatarFileNameForBBSCome(fileName);
					}
				};

				Bitmap userAvatar = asyncLoader.loadBitmap(headIcon
						, AvatarHelper.getUserAvatarDownloadURL(this.context, entity.getSenderId())
						, cachedFileName
						, new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								GroupChattingListAdapter.this.notifyDataSetChanged();
							}
						}, ob
						, 140, 140
						, false
				);

				// A load that returns no bitmap yet clears the icon, so a reused row does not show
				// another sender's face; the callback fills it in later.
				if(userAvatar == null)
					headIcon.setImageDrawable(null);
				else
					headIcon.setImageBitmap(userAvatar);
			}
		}

		/**
		 * Reaching the bottom clears the unread balloon count.
		 */
		@Override
		protected void onScrollToBottom() {
			if(GroupAllChattingActivity.this.unreadMessageBallonWrapper != null)
				GroupAllChattingActivity.this.unreadMessageBallonWrapper.resetUnreadCount();
		}

		/**
		 * Resends through the group helper with this group's id.
		 */
		@Override
		protected void reSendImpl(final Message msg) {
			// 重发该消息（因为是群聊，所以直接调用群聊的重发实现方法）
			GReSendHelper.reSend((Activity)context, msg, GroupAllChattingActivity.this.gidFromIntent);
		}

		@Override
		protected boolean isShowNickName(){
			return GroupAllChattingActivity.this.isShowUserNick;
		}
	}

	/**
	 * Shows the prohibit hint text from resources.
	 */
	private void hintForProhibit()
	{
		WidgetUtils.showToast(this, $$(R.string.bbs_send_message_prohibit_hint), WidgetUtils.ToastType.INFO);
	}

	// BEGIN******************************************************** 发送消息
	protected void sendPlainTextMessage(Observer observer)
	{
		// Sends the current text of the input field.
		sendPlainTextMessage(this.txtMsg.getText().toString(), observer);
	}

	public void sendPlainTextMessage(String _dataContentWidthAt, Observer observer)
	{
		GMessageHelper.sendPlainTextMessageAsync(this
				, this.gidFromIntent
				, _dataContentWidthAt
				, observer);
	}

	/**
	 * Sends a text message with a quoted reply to this group.
	 */
	public void sendPlainTextReplyMessage(ReplyBean replyBean, Observer observer) {
		GMessageHelper.sendPlainTextReplyMessageAsync(this
				, this.gidFromIntent
				, replyBean
				, observer);
	}

	/**
	 * Sends an @-message whose type is chosen by the caller; the send button passes 15.
	 */
	public void sendPlainATMessage(Observer observer,ATMessage atMessage,int MESSAGE_TYPE) {
		GMessageHelper.sendPlainATMessageAsync(this
				, this.gidFromIntent
				, atMessage
				, observer,
				MESSAGE_TYPE);
	}

	/**
	 * Message(通知指令)
	 */
	protected void sendPlainPushMessageImpl(Observer observer, int type, PushMessage pushMessage)
	{
		// Sends system push messages such as withdraw (type 11) and mute notices (type 12) to this
		// group.
		sendPlainTextMessage(pushMessage, observer, type);
	}

	public void sendPlainTextMessage(PushMessage pushMessage, Observer observer, int type)
	{
		GMessageHelper.sendPlainTextMessageAsync(this
				, this.gidFromIntent
				, pushMessage
				, observer, type);
	}

	/**
	 * Sends the notice that a red packet was taken, using the type given by the caller.
	 */
	public void sendPlainRedMessage(Observer observer,PushRedPicketMessage pushRedPicketMessage,int type){

		GMessageHelper.sendPlainRobRedMessageAsync(this
				, this.gidFromIntent
				, pushRedPicketMessage
				, observer, type);

	}

	// END ********************************************************

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev)
	{
		// The raw point is saved before dispatch, so a long press that fires later already knows
		// where the finger went down.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.floatMenuShowPoint.x = (int)ev.getRawX();
			this.floatMenuShowPoint.y = (int)ev.getRawY();
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Routes each result by request code; most branches check only that data is present, not
	 * resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002) {
			if(data != null) {
				// A chosen URI whose text contains "video" is sent as a short video with its
				// measured duration; any other URI goes to the picture wrapper.
				if (data.getData().toString().contains("video")) {
					// 选中的是视频，按短视频发送
					String filePath = UriToFileHelper.uri2File(this, data.getData()).getAbsolutePath();
					long videoDuration = UriToFileHelper.getLocalVideoDuration(filePath);
					new SendShortVideoProcessor(this, Const.CHAT_TYPE_GROUP$CHAT, this.gidFromIntent, null
							, filePath, videoDuration, false).doSend();
				} else {
					menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
				}
			}
		} else if (requestCode == 1001) {
			// Request 1001 is passed straight to the picture wrapper.
			menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1004) { //调用文件管理器类型的选择器后
			if (data != null) {
				List<String> fileList = data.getStringArrayListExtra("paths");
				// Each chosen path is sent as a file; the log line prints the first path.
				for (int i = 0; i < fileList.size(); i++){
					if (fileList != null && fileList.size()>0){
						Log.i(TAG, "【文件选择】选中了发送的文件" + fileList.get(0));
						//发送文件
						new SendFileProcessor(this, Const.CHAT_TYPE_GROUP$CHAT, this.gidFromIntent, null
								, fileList.get(i)).doSend();
					}
				}
			}
			else
				Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
		} else if (requestCode == 1006) {
			// Result codes 2001 and 2002 close this screen.
			if (resultCode == 2001 || resultCode == 2002) {
				finish();
			}
		} else if (requestCode == 1005) { //短视频录制后
			if (data != null) {
				// 录制完成的存放路径
				String fileFullName = data.getStringExtra("path");

				// Duration is in milliseconds and defaults to 0 when the extra is missing.
				long videoDuration = data.getLongExtra("duration", 0);//录制的视频时长，毫秒
				boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);
				Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + videoDuration + "ms)，存放路径为：" + fileFullName);

				new SendShortVideoProcessor(this, Const.CHAT_TYPE_GROUP$CHAT, this.gidFromIntent, null
						, fileFullName, videoDuration, reachedMaxRecordTime).doSend();
			}
			else
				Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
		} else if (requestCode == 1010) { // 选择用户->分享名片
			if (data != null) {
				ContactMeta selectedContactUser = (ContactMeta) data.getSerializableExtra("selected_user");
				// The confirm dialog is titled with the group name and shows this group's avatar.
				String confirmDialogTitle = this.gnameFromIntent;
				if(!this.isWorldChat()) {
					String confirmDialogGid = this.gidFromIntent;
				}
				// 用户确认页面
				new UserChooseResultConfirm(GroupAllChattingActivity.this, confirmDialogTitle, selectedContactUser.getUser_mail(), selectedContactUser) {
					@Override
					protected void loadHeadIcon(ImageView headImageView) {
						AsyncBitmapLoader2.loadBitmap(headImageView, GroupsActivity.getGroupAvatarDownloadURL(GroupAllChattingActivity.this, gidFromIntent)
								, R.drawable.groupchat_groups_icon_default, R.drawable.groupchat_groups_icon_default);
					}

					@Override
					protected void doClickOK(final String toSayContent) {
						// The optional comment is sent as text in the card's callback, so it
						// follows the card.
						GMessageHelper.sendContactMessageAsync(GroupAllChattingActivity.this, gidFromIntent, selectedContactUser, new Observer() {
							@Override
							public void update(Observable o, Object arg) {
								if (!CommonUtils.isStringEmpty(toSayContent, true)) {
									GMessageHelper.sendPlainTextMessageAsync(GroupAllChattingActivity.this, gidFromIntent, toSayContent, null);
								}
							}
						});
					}

					@Override
					protected void afterClickOK(EditText tempCommentsEV) {
						ToolKits.hideInputMethod(GroupAllChattingActivity.this, tempCommentsEV);
						listAdapter.showLastItem();
					}

					@Override
					protected void doClickCancel(EditText tempCommentsEV) {
						ToolKits.hideInputMethod(GroupAllChattingActivity.this, tempCommentsEV);
					}
				};
			}
		} else if (requestCode == 1012) {
			if (data != null) {
				LocationMeta selectedLocation = (LocationMeta) data
						.getSerializableExtra("selected_location");

				// A missing location shows a prompt dialog instead of sending.
				if (selectedLocation != null) {
					Log.d(TAG, "【群组/BBS聊天】马上发出位置消息指令：-> " + selectedLocation.getLocationTitle() + " ,"
							+ selectedLocation.getLocationContent() + " ,经度：" + selectedLocation.getLongitude()
							+ "，纬度：" + selectedLocation.getLatitude() + ", 图片："
							+ selectedLocation.getPrewviewImgFileName());
					// 调用实现发送
					GMessageHelper.sendLocationMessageAsync(GroupAllChattingActivity.this, gidFromIntent, selectedLocation, null);
				} else
					WidgetUtils.showWithDialog(GroupAllChattingActivity.this, $$(R.string.general_prompt)
							, $$(R.string.get_location_is_null));
			}
		} else if (requestCode == 1014) {
			if (data != null) { //注意：只有选定了联系人时，data的值才不会是null的哦
				GroupMemberUser gmu = (GroupMemberUser) data.getSerializableExtra("selected_user");
				// Inserts the chosen member as an at-span carrying both nickname and uid.
				txtMsg.addAtSpan(null,gmu.getNickname(),gmu.getUser_uid());
			}
		}else if(requestCode==1013){

			if(data!=null){

				SentRedPacketFriendBean red = (SentRedPacketFriendBean) data.getSerializableExtra("red");

				if(red!=null){

					// Sends the red packet returned by the red packet screen to this group.
					GMessageHelper.sendRedMessageAsync(this, gidFromIntent, red, null);

				}

			}

		}
	}

	/**
	 * True while multi-select mode is active; read by the adapter, onBackPressed and the menu
	 * handlers.
	 */
	boolean isMulti = false;


	/**
	 * 是否是世界频道
	 * true 是世界频道
	 * false 是普通群聊
	 * @return
     */
	private boolean isWorldChat()
	{
		// Decided only by the group id.
		return GroupEntity.isWorldChat(this.gidFromIntent);
	}

	private void refreshTitle()
	{
		// A null name leaves the current title unchanged.
		if (gnameFromIntent!=null){
			viewTitle.setText(gnameFromIntent);
		}
	}

	/**
	 * Page size used when computing pageNum in initToGroup.
	 */
	private int pageSize = 15; //每页的记录数
	private int currentPage = 1; //当前第几页

	/**
	 * The base class's query and refresh hooks are unused here: queryData returns null and
	 * refreshToView does nothing.
	 */
	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object data) {

	}

	/**
	 * Reply state: isReply switches the send button to reply mode, and strReply holds the
	 * "name:text" quote.
	 */
	private String strReply = "";
	private boolean isReply = false;
	private LinearLayout b_shots_ll;
	private ImageView b_shots_iv;
	private String posTime;
	/**
	 * Mute flag set by isSilent() and loadShangPing; the collection action checks it.
	 */
	private boolean isSilent = false;
	/**
	 * Row callbacks from the adapter: type 10 opens a red packet, and type 2 records that a
	 * message was clicked.
	 */
	@Override
	public void onclick(int postion, int type) {
		Message message = listAdapter.getItem(postion);
		// The packet is marked opened and written back into the message text as JSON before the
		// server request, so the row redraws as opened.
		if(type == 10){
			SentRedPacketFriendBean redPacketFriendBean = (SentRedPacketFriendBean) message.getTextObject();
			redPacketFriendBean.setIsOpen(1);
			message.setText(new Gson().toJson(redPacketFriendBean));
			getRedPacket(redPacketFriendBean, message.getFingerPrintOfProtocal());
			// Setting the item back into the observable list notifies the observer, which redraws
			// the list.
			chattingDatas.set(postion,message);
		}else if(type == 2){
			// Stores the clicked state in the provider by fingerprint and on the in-memory
			// message.
			MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider()
					.updateIsClick(GroupAllChattingActivity.this,  message.getFingerPrintOfProtocal());
			message.setIsClick(1);
			chattingDatas.set(postion,message);
		}
	}

	/**
	 * 删除用户相关的数据
	 *
	 * @param userId
	 */
	private void delUserId(String userId) {
		// Runs only when the config's isDelGroupMsg is 1: deletes the user's group data locally,
		// sends a kick notice and removes that user's messages from the list.
		AppConfigBean appConfigBean = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getAppConfigBean();
		if (appConfigBean != null && !"null".equals(String.valueOf(appConfigBean.getIsDelGroupMsg()))
				&& appConfigBean.getIsDelGroupMsg() == 1) { //1删除该用户聊天记录，0不删除

			MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider()
					.delGroupUser(GroupAllChattingActivity.this, gidFromIntent, userId, "" + System.currentTimeMillis());
			//发送踢人
			SendUtils.sendKicking(GroupAllChattingActivity.this, gidFromIntent, userId);

			if (listAdapter.getListData() != null && listAdapter.getListData().size() > 0) {
				// Removes through the iterator because removing from the list inside a for-each
				// loop throws ConcurrentModificationException.
				for (Iterator<Message> it = listAdapter.getListData().iterator(); it.hasNext(); ) { // 使用迭代器
					if (it.next().getSenderId().equals(userId)) {
						it.remove(); // 使用迭代器的删除方法删除
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 查询当前用户在本群是否被禁言
	 */
	private void isSilent() {
		// Asks the server whether the local user is muted in this group.
		HttpUtil.getGroupSlienceById(gidFromIntent, u.getUser_uid(), "isSilent", new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
				UserClusterVo userClusterVo = JSONObject.parseObject(responseString, UserClusterVo.class);
				// stopTalk 1 means muted, which disables the send controls and the text field's
				// focus.
				isSilent = userClusterVo.getStopTalk() == 1;
				// Updates the shared static allowPrivateChat flag from the same response.
				allowPrivateChat = userClusterVo.getAllowPrivateChat() == 0;
				if (isSilent) {
					btnSendImage.setClickable(false);
					btnSendVoice.setClickable(false);
					txtMsg.setFocusable(false);
					btnOpenPlusFunctions.setClickable(false);
					btnSend.setClickable(false);
					WidgetUtils.showToastLong(GroupAllChattingActivity.this, "你已被禁言", WidgetUtils.ToastType.WARN);
				} else {
					btnSendImage.setClickable(true);
					btnSendVoice.setClickable(true);
					// Unmuting makes the text field focusable again, including in touch mode, and
					// gives it focus.
					txtMsg.setFocusable(true);
					btnSend.setClickable(true);
					btnOpenPlusFunctions.setClickable(true);
					txtMsg.setFocusableInTouchMode(true);
					txtMsg.requestFocus();
					txtMsg.findFocus();
				}
			}
		});
	}

	/**
	 * Submits a member removal to the server in the background while the base task shows a
	 * submitting message.
	 */
	public class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

		/**
		 * params[0] is the action constant (the kick menu passes 1) and params[1] is the list of
		 * [group id, uid, name] rows.
		 */
		private int sysActionConst = 0;
		private Object[] params = null;

		private RosterElementEntity localUser = null;

		// 执行删除和退群数据传送
		private ArrayList<ArrayList> membersBeDelete = null;

		public OperationsAsyncTask() {
			super(GroupAllChattingActivity.this, GroupAllChattingActivity.this.$$(R.string.general_submitting));
			this.localUser = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getLocalUserInfo();
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			this.params = params;
			this.sysActionConst = (Integer) params[0];

			// Without a local user no request is made and a failed result is returned.
			if(this.localUser != null) {
				membersBeDelete = (ArrayList<ArrayList>) params[1];
				return HttpRestHelper.submitDeleteOrQuitGroupToServer(
						this.localUser.getUser_uid()
						, GroupsProvider.getMyNickNameInGroupEx(context, GroupAllChattingActivity.this.gidFromIntent)
						, GroupAllChattingActivity.this.gidFromIntent
						, (ArrayList) params[1]
				);
			}
			else {
				DataFromServer dataFromServer = new DataFromServer();
				dataFromServer.setSuccess(false);
				return dataFromServer;
			}

		}

		@Override
		protected void onPostExecuteImpl(Object data) {
			// Treats a result equal to the string "1" as success.
			final boolean deleteResult = ("1".equals((String) data));

			String deleteResultMsg = deleteResult ? GroupAllChattingActivity.this.$$(R.string.user_info_update_success)
					: GroupAllChattingActivity.this.$$(R.string.general_faild);

			if (deleteResult) {
				// Lowers the cached member count by the number of queued members.
				updateCurrentGroupMemberGroupAfterSubmit(gidFromIntent, -beRemovedMembers.size());

				// Deletes the data of the uid in the first row's second field, the member chosen
				// from the menu.
				delUserId(membersBeDelete.get(0).get(1).toString());

				GroupEntity gEntity = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider()
						.getGroupInfoByGid(GroupAllChattingActivity.this.gidFromIntent);
				// The system notice, avatar cache reset and queue clearing happen only when the
				// group is still in the provider.
				if(gEntity != null)
				{
					GChatDataHelper.addSystenInfo_removeMembersSucessForLocalUser(GroupAllChattingActivity.this, beRemovedMembers, GroupAllChattingActivity.this.gidFromIntent, gEntity.getG_name());

					BroadcastToolKits.resetGroupAvatarCache_SEND(GroupAllChattingActivity.this, GroupAllChattingActivity.this.gidFromIntent);

					beRemovedMembers.clear();
				}
			}

			if (deleteResult)
				WidgetUtils.showToast(GroupAllChattingActivity.this, deleteResultMsg, WidgetUtils.ToastType.OK);
			else
				WidgetUtils.showToast(GroupAllChattingActivity.this, deleteResultMsg, WidgetUtils.ToastType.WARN);
		}

		/**
		 * 群成员变化后，当前群的最新的群成员数量.
		 *
		 * @param gid 群id
		 * @param memberCountDelta 增加的数量正数，减去的数据负数
		 */
		private void updateCurrentGroupMemberGroupAfterSubmit(String gid, int memberCountDelta)
		{
			// Applies the change to the cached group entity and returns the new count as this
			// activity's result.
			GroupEntity entity = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);
			if(entity != null) {
				// Example: "5" with delta -1 gives 4; "1" with delta -1 gives 0, which is raised
				// to 1 because a group keeps at least one member.
				int old = CommonUtils.getIntValue(entity.getG_member_count(), 1);
				old = old + memberCountDelta;
				if (old < 1)
					old = 1;

				String resultStr = (old + "");
				entity.setG_member_count(resultStr);

				Intent data = new Intent();
				data.putExtra("__currentGroupMemberCount__", resultStr);
				GroupAllChattingActivity.this.setResult(Activity.RESULT_OK, data);
			}
		}

		private void activityFinish() {
			GroupAllChattingActivity.this.finish();
		}
	}

	/**
	 * Builds one page per tab, the chat tab's blank page included, and keeps every page in memory
	 * by setting the offscreen limit to the tab count.
	 */
	private void loadView(List<String> list, List<String> list1, List<RvYeqian> list2) {
		// 创建一个集合，装填充Fragment
		mFragments = new ArrayList<>();
		// 将数据用Fragment填充导一个集合
		for (int i = 0; i < list2.size(); i++) {
			mFragments.add(MucFlagFragment.newInstance(list2.get(i).getUrl()));
		}
		// 生成适配器
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);

		vp.setAdapter(adapter);


		vp.setOffscreenPageLimit(list2.size());
	}

	/**
	 * Fetches this group's tab list and fills the tab bar and pager.
	 */
	private void loadDataYeQian() {

		final List<String> url = new ArrayList<>();
		final List<String> name = new ArrayList<>();
		final List<RvYeqian> ye = new ArrayList<>();
		HttpClient.getInstance().get("groupBase/getUserGroupTab", "a")
				.params("clusterId", gidFromIntent).execute(new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String reason, String responseString) {

				// The first tab is always the chat itself and starts selected. Server tabs follow
				// only when groupTabOn is "1". The bar is shown only when at least one server tab
				// exists, with one grid column per tab. The chat tab's page is never shown (the
				// pager hides at tab 0), so it holds a blank page.
				if (!StringUtils.isEmpty(responseString)) {
					url.add("about:blank");
					name.add("聊天");
					RvYeqian rvYeqian0 = new RvYeqian();
					rvYeqian0.setName("聊天");
					rvYeqian0.setUrl("about:blank");
					rvYeqian0.setSelect(true);
					ye.add(rvYeqian0);
					for (MucTitle mucTitle : JSONObject.parseArray(responseString, MucTitle.class)) {
						// Only server tabs whose groupTabOn is "1" are added after the chat tab.
						if (mucTitle.getGroupTabOn().equals("1")) {
							name.add(mucTitle.getName());
							url.add(mucTitle.getAddressUrl());
							RvYeqian rvYeqian = new RvYeqian();
							rvYeqian.setName(mucTitle.getName());
							rvYeqian.setUrl(mucTitle.getAddressUrl());
							ye.add(rvYeqian);
						}
					}

					if (name.size() > 1) {
						// Example: the chat tab plus two server tabs gives a 3-column grid, one
						// column per tab.
						rv.setLayoutManager(new GridLayoutManager(GroupAllChattingActivity.this, name.size()));
						vp.setVisibility(View.GONE);
						loadView(name, url, ye);
						mAdapter.setData(ye);
					} else {
						rv.setVisibility(View.GONE);
						vp.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void loadService() {
		// Fills up to three customer-service slots from entries whose groupTabOn is "1"; extra
		// entries are not shown.
		HttpClient.getInstance().get("groupBase/getGroupCustomerService", "aa")
				.params("clusterId", gidFromIntent).execute(new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String reason, String responseString) {

				if (!StringUtils.isEmpty(responseString)) {
					List<MucServiceList> list = JSONObject.parseArray(responseString, MucServiceList.class);
					final List<MucServiceList> list1 = new ArrayList<MucServiceList>();
					// All slots are hidden first, so slots left over from an earlier, longer
					// response disappear.
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);
					for (MucServiceList service : list) {
						if(service.getGroupTabOn().equals("1")) {
							list1.add(service);
						}
					}

					if (list1.size() > 0) {
						ll1.setVisibility(View.VISIBLE);
						// Each filled slot shows avatar and nickname and, when tapped, adds or
						// opens a chat with that service user.
						head1.setImageURI(AvatarHelper.getUserAvatarDownloadURL(GroupAllChattingActivity.this, list1.get(0).getUserUid() + ""));
						name1.setText(list1.get(0).getNickname());
						final User user1 = new User();
						user1.setUserId(list1.get(0).getUserUid() + "");
						user1.setNickName(list1.get(0).getNickname());
						final Friend friend1 = new Friend();
						friend1.setUserId(list1.get(0).getUserUid() + "");
						friend1.setNickName(list1.get(0).getNickname());

						ll1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addFriend(user1,friend1);

							}
						});
					}

					if (list1.size() > 1) {
						ll2.setVisibility(View.VISIBLE);
						head2.setImageURI(AvatarHelper.getUserAvatarDownloadURL(GroupAllChattingActivity.this, list1.get(1).getUserUid() + ""));
						name2.setText(list1.get(1).getNickname());
						final User user2 = new User();
						user2.setUserId(list1.get(1).getUserUid() + "");
						user2.setNickName(list1.get(1).getNickname());
						final Friend friend2 = new Friend();
						friend2.setUserId(list1.get(1).getUserUid() + "");
						friend2.setNickName(list1.get(1).getNickname());
						ll2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addFriend(user2,friend2);
							}
						});
					}

					if (list1.size() > 2) {
						ll3.setVisibility(View.VISIBLE);
						head3.setImageURI(AvatarHelper.getUserAvatarDownloadURL(GroupAllChattingActivity.this, list1.get(2).getUserUid() + ""));
						GlideUtil.display(GroupAllChattingActivity.this,list1.get(2).getUserAvatarFileName(),head3);
						name3.setText(list1.get(2).getNickname());
						final User user3 = new User();
						user3.setUserId(list1.get(2).getUserUid() + "");
						user3.setNickName(list1.get(2).getNickname());
						final Friend friend3 = new Friend();
						friend3.setUserId(list1.get(2).getUserUid() + "");
						friend3.setNickName(list1.get(2).getNickname());
						ll3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addFriend(user3,friend3);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * If the user is not yet a friend, sends a friend request and then the agree command for the
	 * same uid, refreshing the roster when the send returns 0; known friends open a chat directly.
	 */
	private void addFriend(
			User user,
			Friend friend) {
		if (MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getFriendsListProvider()
				.getFriendInfoByUid(user.getUserId()) == null) {
			MessageHelper.sendAddFriendRequestToServerMessage(GroupAllChattingActivity.this, user.getUserId(), "", "1");

			int code = sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(GroupAllChattingActivity.this, user.getUserId());
			if(code == 0)
			{
				MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getFriendsListProvider()
						.refreshRosterAsync(GroupAllChattingActivity.this);

				// The toast asks for a second tap, which opens the chat once the refreshed roster
				// holds the user.
				ToastUtils.showShort("添加客服成功，再次点击进入");
			}
		} else {
			startActivity(IntentFactory.createChatIntent(GroupAllChattingActivity.this
					, user.getUserId(), 0, false, 0L, "0"));
		}
	}

	private List<UserBaseAdmin> mAdminList;
	/**
	 * Adds the owner's uid, then asks the server for admins; loadData runs after a successful
	 * response, whether or not it held any admins.
	 */
	private void getAdmin() {
		if (MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidFromIntent) != null)
			adminUserId.add(MyApplication.getInstance(this).getIMClientManager().getGroupsProvider()
					.getGroupInfoByGid(gidFromIntent).getG_owner_user_uid());
		HttpUtil.getAdmin(gidFromIntent, "getAdmin", new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
				// An empty body or "[]" leaves mAdminList unchanged, so isAdmin keeps its previous
				// answer.
				if (!StringUtils.isEmpty(responseString) && !responseString.equals("[]")) {
					mAdminList = new ArrayList<>();
					mAdminList =
							(List<UserBaseAdmin>) JSONObject.parseArray(responseString, UserBaseAdmin.class);
					if (mAdminList.size() > 0) {
						for (UserBaseAdmin userBase : mAdminList) {
							adminUserId.add(userBase.getUserUid());
						}
					}
				}
				GroupAllChattingActivity.this.loadData();

			}
		});

	}

	/**
	 * Returns false until an admin response has been stored, so before that owners are treated by
	 * the owner check alone.
	 */
	private boolean isAdmin(String uid) {
		if (mAdminList == null) {
			return false;
		}
		for (UserBaseAdmin ud : mAdminList) {
			if (ud.getUserUid().equals(uid)) {
				return true;
			}

		}
		return false;
	}

	private void addCollect(String msg, String senderId, final String msgType) {
		// Saves the message to the local user's collection and shows a toast on success.
		HttpUtil.addCollect(msg, senderId, msgType, u.getUser_uid(), "addCollect", new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
				ToastUtils.showShort("收藏成功");
			}
		});
	}

	private void getRedPacket(SentRedPacketFriendBean messageDto, String getId) {
		// Status "1" from the server means the packet can still be taken, so robRedPacket runs;
		// other statuses open the detail screen in mode 2.
		HttpUtil.getRedPacket(u.getUser_uid(), messageDto.getOrderId(), "getRed", new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
				GetRedPacketBean getRedPacket = JSONObject.parseObject(responseString, GetRedPacketBean.class);
				if (String.valueOf(getRedPacket.getStatus()).equals("1")) {
					robRedPacket(getRedPacket, messageDto,getId);
				} else {
					IntentFactory.launchRedDetailed(GroupAllChattingActivity.this, messageDto.getOrderId(), 2, messageDto.getType());
				}
			}

			// Any request error is shown as the packet being used up.
			@Override
			public void onError(int httpcode, String msg) {
				ToastUtils.showShort("红包已抢完");
			}
		});
	}

	final void robRedPacket(final GetRedPacketBean getRedPacketBean, SentRedPacketFriendBean redPacketFriendBean, String getId) {
		// The notice is built before the request so it is ready for the success callback.
		PushRedPicketMessage message = new PushRedPicketMessage();
		message.setRedId(getRedPacketBean.getOrderId());
		message.setSendName(getRedPacketBean.getNickName());
		message.setSendId(redPacketFriendBean.getUserId());
		message.setReceiveName(u.getNickname());
		message.setReceiveId(u.getUser_uid());
		HttpUtil.robRedPacket(u.getUser_uid(), getRedPacketBean.getOrderId(), "robRed", new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
				// After a successful take, sends the type 13 notice to the group and opens the
				// detail screen in mode 1.
				sendPlainRedMessage( new Observer() {
					@Override
					public void update(Observable o, Object arg) {
					}
				},message,AbstractChattingListAdapter.MESSAGE_MSG_TYPE_13);
				IntentFactory.launchRedDetailed(GroupAllChattingActivity.this, getRedPacketBean.getOrderId(), 1, redPacketFriendBean.getType());
			}
		});

	}

	/**
	 * 截图操作
	 */
	private void shots() {
		// "No_Shots" is the default value meaning no pending screenshot.
		String imgPath = SharedPreferencesUtils.getString(this, "screen_shots", "No_Shots");
		if (!imgPath.equals("No_Shots")) {
			try {
				File file = new File(imgPath);
				b_shots_ll.setVisibility(View.VISIBLE);
				GlideUtil.display(this, file, b_shots_iv);

				// Shows the preview for 5 seconds, then hides it and sets the key back to
				// "No_Shots", so a screenshot is previewed once.
				CountDownTimer timer = new CountDownTimer(5000L, 1000L) {
					@Override
					public void onTick(long l) {
					}

					@Override
					public void onFinish() {
						b_shots_ll.setVisibility(View.GONE);
						SharedPreferencesUtils.putString(GroupAllChattingActivity.this, "screen_shots", "No_Shots");
					}
				};
				timer.start();
			} catch (Exception e) {
				Log.e("TAG", "截图地址异常");
			}
		}
	}

	private void loadMuc() {
		// Reads switch entries by index: 0 controls the tab bar, 1 customer service and 2 the
		// second notice row, so the response is expected to hold at least three entries.
		HttpClient.getInstance().get("groupBase/getMasterSwitch", "xx")
				.params("clusterId", gidFromIntent).execute(new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String reason, String responseString) {
				if (!StringUtils.isEmpty(responseString)) {
					List<MucTitlesSetting> list = JSONObject.parseArray(responseString, MucTitlesSetting.class);


					////客服
					if (list.get(1).getGroupTabOn().equals("1")) {
						// Customer-service slots are loaded only when their switch is on; turning
						// it off also hides the expanded panel.
						kefu.setVisibility(View.VISIBLE);
						loadService();
					}
					else{
						kefu.setVisibility(View.GONE);
						kefup.setVisibility(View.GONE);
					}

					/////页签
					if (list.get(0).getGroupTabOn().equals("1")) {
						// Tab data is fetched only when the tab switch is on; otherwise both the
						// bar and the pager hide.
						rv.setVisibility(View.VISIBLE);
						loadDataYeQian();
					}
					else{
						rv.setVisibility(View.GONE);
						vp.setVisibility(View.GONE);
					}
					if (list.get(2).getGroupTabOn().equals("1")) {
						tvNotice2.setVisibility(View.VISIBLE);
					}
					else{
						tvNotice2.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void loadShangPing() {
		// Loads the pinned top text and, for non-owners of an ordinary group, the mute state.
		HttpClient.getInstance().get("groupBase/getGroupInformation", "qq")
				.params("clusterId", gidFromIntent).execute(new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String reason, String responseString) {
				if (!StringUtils.isEmpty(responseString)) {
					ShangPingBean bean = JSONObject.parseObject(responseString, ShangPingBean.class);
					// An empty top text becomes a single space in both the label and the field
					// used by the notice dialog.
					tvNotice2.setText(StringUtils.isEmpty(bean.getGtopContent()) ? " " : bean.getGtopContent());
					shangping = StringUtils.isEmpty(bean.getGtopContent()) ? " " : bean.getGtopContent();

					if(groupEntity != null){
						if(!GroupsProvider.isGroupOwner(MyApplication.getInstance(GroupAllChattingActivity.this)
								.getIMClientManager().getGroupsProvider().getGroupInfoByGid(GroupAllChattingActivity.this.gidFromIntent).getG_owner_user_uid())){
							// gmute 0 defers to the per-user mute query; any other value sets the
							// flag directly, with 1 meaning muted.
							if (bean.getGmute() == 0) {
								GroupAllChattingActivity.this.isSilent();
							} else {
								isSilent = (bean.getGmute() == 1);

								if (isSilent) {
									btnSendImage.setClickable(false);
									btnSendVoice.setClickable(false);
									txtMsg.setFocusable(false);
									btnOpenPlusFunctions.setClickable(false);
									btnSend.setClickable(false);
								} else {
									btnSendImage.setClickable(true);
									btnSendVoice.setClickable(true);
									txtMsg.setFocusable(true);
									btnSend.setClickable(true);
									btnOpenPlusFunctions.setClickable(true);
									txtMsg.setFocusableInTouchMode(true);
									txtMsg.requestFocus();
									txtMsg.findFocus();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 构造同意好友请求的指令内容.
	 *
	 * @param srcUserUid
	 *            好友请求的发起者的uid
	 */
	private static CMDBody4ProcessFriendRequest getProcessFriendRequestMeta(String srcUserUid)
	{
		// Reads the static local user, so initViews must have set it.
		CMDBody4ProcessFriendRequest localProcessFriendRequestMeta = new CMDBody4ProcessFriendRequest();
		localProcessFriendRequestMeta.setLocalUserUid(local.getUser_uid());
		localProcessFriendRequestMeta.setSrcUserUid(srcUserUid);
		localProcessFriendRequestMeta.setLocalUserNickName(local.getNickname());

		return localProcessFriendRequestMeta;
	}

	/**
	 * 发送同意好友请求的指令.
	 *
	 * @param friendUid
	 *            好友uid
	 *
	 */
	private static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(Context context, String friendUid)
	{
		// The agree command is serialised to JSON with Gson and sent through SendDataHelper; its
		// return code is passed back to addFriend unchanged.
		CMDBody4ProcessFriendRequest pfrMeta = getProcessFriendRequestMeta(friendUid);
		Gson gson = new Gson();
		String processFriendRequest_json = gson.toJson(pfrMeta);

		return SendDataHelper.sendMessageImpl(context, "0", processFriendRequest_json, true, 8);

	}

	/**
	 * Messages chosen in multi-select, shared with the adapter's row click listener and cleared by
	 * getView once selection mode ends.
	 */
	final List<Message> selectedList = new ArrayList<>();

	/**
	 * Tab bar adapter: tapping a tab selects only that tab, moves the pager to it, and tab 0 hides
	 * the pager to show the chat.
	 */
	public class BillAdapters extends RecyclerView.Adapter<BillAdapters.Holder> {

		private Context context;
		private List<RvYeqian> mData = new ArrayList<>();


		/**
		 * Keeps the caller's list instead of copying it and redraws the tabs.
		 */
		public void setData(List<RvYeqian> mData) {
			this.mData = mData;
			notifyDataSetChanged();
		}

		public List<RvYeqian> getmData() {
			return mData;
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bills, parent, false));
			return holder;
		}

		@Override
		public void onBindViewHolder(final Holder holder, final int position) {
			holder.bind(mData.get(position));
			// Uses the position captured at bind time; setting select on every entry keeps exactly
			// one tab highlighted.
			holder.tv_yeqian.setOnClickListener((View v) -> {
				for (int i = 0; i < mData.size(); i++) {
					if (position == i) {
						mData.get(i).setSelect(true);
					} else {
						mData.get(i).setSelect(false);
					}
				}
				vp.setCurrentItem(position);
				notifyDataSetChanged();
				// Tab 0 is the chat itself, so the pager hides and the chat scrolls to its last
				// message.
				if (position == 0) {
					vp.setVisibility(View.GONE);
					listAdapter.showLastItem();
				} else {
					vp.setVisibility(View.VISIBLE);
				}
			});

		}

		@Override
		public int getItemCount() {
			return mData.size();
		}

		public class Holder extends RecyclerView.ViewHolder {

			View xx;
			TextView tv_yeqian;

			Holder(View itemView) {
				super(itemView);

				xx = itemView.findViewById(R.id.xx);
				tv_yeqian = (TextView) itemView.findViewById(R.id.tv_yeqian);

			}

			/**
			 * A selected tab gets the highlight color and its indicator view; other tabs get the
			 * plain color with the indicator hidden.
			 */
			public void bind(RvYeqian mData) {
				tv_yeqian.setText(mData.getName());
				if (mData.isSelect()) {
					tv_yeqian.setTextColor(Color.parseColor("#3F51B5"));
					xx.setVisibility(View.VISIBLE);
				} else {
					tv_yeqian.setTextColor(Color.parseColor("#333333"));
					xx.setVisibility(View.GONE);
				}
			}
		}
	}

	public class SilentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles mute changes, group refreshes and removal from the group, sent as local
			// broadcasts.
			String action = intent.getAction();
			if (action.equals("android.SILENT")) {
				Bundle extras = intent.getExtras();
				String gId = extras.getString("gId");
				String uId = extras.getString("uId");
				// A uId of "0" reloads the group-wide info, which includes the mute state;
				// otherwise only a mute aimed at this group and this user triggers a new mute
				// query.
				if (uId.equals("0")) {
					GroupAllChattingActivity.this.loadShangPing();
				} else if (gId.equals(GroupAllChattingActivity.this.gidFromIntent)
						&& uId.equals(GroupAllChattingActivity.this.u.getUser_uid())) {
					GroupAllChattingActivity.this.isSilent();
				}
			} else if (action.equals("android.Refresh")) {
				// A refresh for this group reloads both the top text and the feature switches.
				if (intent.getExtras().getString("gId").equals(GroupAllChattingActivity.this.gidFromIntent)) {
					GroupAllChattingActivity.this.loadShangPing();
					GroupAllChattingActivity.this.loadMuc();
				}
			} else if (action.equals("android.FINISH") && GroupAllChattingActivity.this.gidFromIntent.equals(intent.getStringExtra("gId"))) {
				// Removal from this group closes the screen with a toast.
				ToastUtils.showShort("你已被踢出群聊");
				GroupAllChattingActivity.this.finish();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onUpdate(String lists) {
		// Acts only when the config's isDelGroupMsg is 1; the string either names one user after a
		// dash or holds a list of users to delete.
		AppConfigBean appConfigBean = MyApplication.getInstance(GroupAllChattingActivity.this).getIMClientManager().getAppConfigBean();
		if (appConfigBean != null && !"null".equals(String.valueOf(appConfigBean.getIsDelGroupMsg()))
				&& appConfigBean.getIsDelGroupMsg() == 1) { //1删除该用户聊天记录，0不删除
			if (lists.contains("-")) {
				// The second dash-separated part is taken as the user id, so "x-123" removes every
				// row sent by "123".
				String id = lists.split("-")[1];
				for (Iterator<Message> it = listAdapter.getListData().iterator(); it.hasNext(); ) { // 使用迭代器
					if (it.next().getSenderId().equals(id)) {
						it.remove(); // 使用迭代器的删除方法删除
					}
				}
				listAdapter.notifyDataSetChanged();
			} else {
				List<String> list = new ArrayList<>();
				// Otherwise the string is turned into a list of ids and delUserId runs for each
				// one.
				list = OtherUtil.strListToString(lists);
				if (list != null && list.size() > 0) {
					for (String userId : list) {
						delUserId(userId);
					}
				}
			}
		}
	}
	/**
	 * 加载聊天背景
	 */
	private void loadBackdrop() {
		// "reset" is the default value meaning no custom background.
		String filepath = SharedPreferencesUtils.getString(GroupAllChattingActivity.this, "chat_background_path", "reset");
		if (!TextUtils.isEmpty(filepath) && !filepath.equals("reset")) {
			File file = new File(filepath);
			// A saved path whose file no longer exists leaves the current background unchanged.
			if (file.exists())
				if (filepath.toLowerCase().endsWith("gif")) {
					// A path ending in "gif" in any case, such as "bg.GIF", is shown as an
					// animation; other files are shown as still images.
					GlideUtil.displayGif(GroupAllChattingActivity.this, filepath, mChatBgIv);//显示gif
				} else {
					GlideUtil.display(GroupAllChattingActivity.this, filepath, mChatBgIv);//显示jpg或png
				}
		} else {
			mChatBgIv.setImageDrawable(null);
		}
	}


	private void sendGroupRead() {
		// Sends the read receipt for this group and local user; the response is ignored.
		HttpClient.getInstance().get("groupBase/haveReadGroup", "read")
				.params("osType", 1).params("toId", gidFromIntent)
				.params("type", 2).params("userId", u.getUser_uid()).execute(new HttpCallback() {
			@Override
			public void onSuccess(int httpcode, String msg, String responseString) {
			}
		});
	}

}

/*
 * Runs a one-to-one chat screen with a user who is not yet a friend. initDataFromIntent reads the
 * partner's uid, name and an int from the launch intent. initViews binds the widgets and builds
 * the avatar loader, list adapter, photo sender and the emoji and "+" panels, then initToGuest
 * subscribes an observer to the shared message list for that uid, so sent and received messages
 * redraw the list as they arrive. While the screen is visible, onResume and onPause register and
 * unregister it as the front temp chat and the file-status observer, and hold a wake lock. Before
 * each send action, checkIsMyFriend runs: once the partner has become a friend, sending stops and
 * the user is offered the normal friend chat instead.
 */
package com.weldatia.yuecoolchat.logic.chat_guest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.Action;
import com.selsatec.android.widget.ChatFaceView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.emoji.AbstractEmojiUIWrapper;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TReSendHelper;
import com.weldatia.yuecoolchat.logic.chat_root.AbstractChattingListAdapter;
import com.weldatia.yuecoolchat.logic.chat_root.UserChooseResultConfirm;
import com.weldatia.yuecoolchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.weldatia.yuecoolchat.logic.chat_root.utils.AvatarGetWrapper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendInfoActivity;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 临时聊天窗口界面。
 */
public class TempChattingActivity extends DataLoadableActivity
{
	// -- for LOG
	private final static String TAG = TempChattingActivity.class.getSimpleName();
	
	// --- 各种常量
	// 右键上下文菜单id常量：复制
	private final int CONTEXT_MENU_ID_COPY = Menu.FIRST;
	
	// 长按浮动菜单弹出时的 手指点击点（即浮动菜单展示点）
	private Point floatMenuShowPoint = new Point();
	
	//锁屏保持
	private PowerManager powerManager = null;
	/**
	 * Created in initViews as a FULL_WAKE_LOCK. Each acquire in onResume is matched by the release
	 * in onPause, so the screen stays on only while this chat is in the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	// 标题栏各按钮
	// 顶部左上角箭头按钮
	private Button btnBack = null;
	// 顶部右上角用户信息按钮
	private Button btnSeeGuestInfo = null;
	
	/**
	 * Title hint text; clicking it opens the partner's info, the same as the nickname and the
	 * top-right button.
	 */
	private TextView viewTitleHint;
	
	/**
	 * Upward travel in pixels, from the press point on the record button, beyond which releasing
	 * cancels the voice message instead of sending it.
	 */
	private final int UP_MOVE_CHECK_NUM=80;
	//录音时显示Dialog
    private SendVoiceDialog sendVoiceDialog;
    /**
     * Y position of the last ACTION_DOWN on the record button. upMove measures upward travel
     * against it.
     */
    private int mLastY;	
	
    // 底部功能 
 	// 键盘输入按钮
 	private Button btnKey = null;
	// 发送图片按钮
	private Button btnSendImage;
	// 发送语音按钮
	private Button btnSendVoice;
	// 聊天消息发送框
	private EditText txtMsg;
	// 发送消息按钮
	private Button btnSend;	
	// 打开各功能按钮
	private Button btnOpenPlusFunctions;
	// 更多功能区域的外层容器
	private FrameLayout layoutbottomContent = null;
	
	// 未读消息提示气泡及封装（首屏不必显示）
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
	
	// 整个聊天主界面容器
	private LinearLayout layoutChattingRoot = null;
	
	// 发送照片辅助功能
	private SendImageWrapper menuWindowForSendPic = null;
	
	// 更多UI外层容器的逻辑及视图处理类
	private TMoreUIWrapperX tempMoreUIWrapper = null;
	
	/**
	 * Shows the partner's name from the intent. Clicking it opens the partner's info.
	 */
	private TextView viewNickName;
	/**
	 * "Hold to talk" button. It replaces the text box while voice mode is on, and its touch
	 * listener drives sendVoiceDialog.
	 */
	private Button record_btn;

	/**
	 * Container for the emoji panel. It must be bound before initChatFunctionsUI passes it to the
	 * emoji wrapper.
	 */
	private FrameLayout chatFaceViewBottomContent=null;
	//文字表情更多UI外层容器的逻辑及视图处理类
	private AbstractEmojiUIWrapper chatFaceView = null; 
	
	// 聊天记录对象数据
	private ArrayListObservable<Message> chattingDatas = null;
	// 指于chattingDatas的观察者（dataset变化时，会实时自动适配到UI上）
	private Observer chattingDatasObserver = null;
	
	// 本聊天窗口服务于哪个userUid
	private String tempChatUIDForInit = null;
	
	/**
	 * Partner display name from the intent. It is passed with every outgoing message, file and
	 * card.
	 */
	private String tempChatFriendName = null;
	/**
	 * Third intent value. Its only use here is as an argument to the add-friend request.
	 */
	private int tempChatMaxFriendForInit = 0;

	/**
	 * 聊天信息展示的ListView列表对象。
	 */
	private ListView listView;
	
	/**
	 * 聊天信息展示的ListView列表Adapter对象.
	 */
	private TempChattingListAdapter listAdapter = null;
		
	/** 
	 * 与聊天目标的头像资源加载的封装类。
	 */
	private AvatarGetWrapper avatarGetWrapper = null;
	
	/** 
	 * 大文件消息状态改变的观察者。
	 * 当文件的消息状态发生改变时，实时通知listAdapter刷新它的内容即可。
	 */
	private Observer fileStatusChangedObserver = createFileStatusChangedObserver();	
	
	
	
	
	/**
	 * Values are read by position from the list IntentFactory builds: 0 is the uid, 1 the name, 2
	 * an Integer. A different order or type throws ClassCastException, and a null at index 2 fails
	 * on unboxing.
	 */
	@Override
	protected void initDataFromIntent()
	{
		// 从本activity的启动intent中获得要聊天的userID
		List<Object> objs = IntentFactory.parseTempChatIntent(this.getIntent());
		this.tempChatUIDForInit = (String)objs.get(0);
		this.tempChatFriendName = (String)objs.get(1);
		this.tempChatMaxFriendForInit = (Integer)objs.get(2);
	}

	/**
	 * Nothing is loaded through the base class's query path: messages come from the messages
	 * provider via the observer in initToGuest, and initViews turns load-on-create off.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object watched)
	{
	}
		
	/**
	 * Every later step here reads tempChatUIDForInit, which only initDataFromIntent sets.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		// 关联界面布局
		this.setContentView(R.layout.temp_chatting_list_view);
		
		this.txtMsg = (EditText) this.findViewById(R.id.temp_chatting_list_view_msgEdit);
		this.btnSendImage = (Button) this.findViewById(R.id.temp_chatting_list_view_sendImgBtn);
		this.btnSendVoice= (Button) this.findViewById(R.id.temp_chatting_list_view_sendVoiceBtn);
		this.btnSend = (Button) this.findViewById(R.id.temp_chatting_list_view_sendBtn);
		this.btnOpenPlusFunctions = (Button) this.findViewById(R.id.temp_chatting_list_view_plusBtn);
		this.viewNickName = (TextView)this.findViewById(R.id.temp_chatting_list_view_nickNameView);
		this.btnBack = (Button) this.findViewById(R.id.temp_chatting_list_view_backBtn);
		this.btnSeeGuestInfo = (Button) this.findViewById(R.id.temp_chatting_list_view_seeMoreBtn);
		this.viewTitleHint = (TextView)this.findViewById(R.id.temp_chatting_list_view_titleHintView);
		this.chatFaceViewBottomContent = (FrameLayout) this.findViewById(R.id.chatting_list_view_emoji);
		this.record_btn = (Button) this.findViewById(R.id.record_btn);
		this.btnKey=(Button) this.findViewById(R.id.chatting_list_view_voiceRecordBtn2);
		
		// Loads both avatars for this chat. The adapter later reads them through
		// getLocalAvatarBitmap and getFriendAvatarBitmap.
		this.avatarGetWrapper = new AvatarGetWrapper(this, this.tempChatUIDForInit);
		this.avatarGetWrapper.refreshAvatar(true);
		
		// 其Adaper类是一开始就要设置进去的，否则ListView中每　
		// 一行记录渲染时候会抛NPE（因为在ListView中的每一行
		// 在创建后就立即会去调用Adapter的一些方法，例如加　
		// 载Adapter.getItemViewType()。
		this.listView = (ListView) this.findViewById(R.id.temp_chatting_list_view_listView);
		this.initListViewAndAdapter();
						
		this.layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);
		// Both bottom containers must be bound before initChatFunctionsUI, because the emoji and
		// "+" wrappers are built on them.
		this.layoutbottomContent = (FrameLayout) this.findViewById(R.id.temp_chatting_list_view_bottomContentFL);
		
		// 初始化发送图片的辅助类
		this.menuWindowForSendPic = new SendImageWrapper(this, this.layoutChattingRoot, this.tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT);

		// 表情和更多功能的初始化
		this.initChatFunctionsUI();
		
		// 提前初始化化本对象
		this.initToGuest();
		
		//获取锁屏服务
		this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		//权限锁
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RainbowChat:MyLockTempchat");

		// Turns off the base class's initial data load, which here would only reach the empty
		// queryData.
		this.setLoadDataOnCreate(false);
		
		//文字聊天加入emoji表情
		txtMsg.setFilters(new InputFilter[]{new EmojiInputFilter(this)});
	}
	
	@Override
	protected void initListeners()
	{
		// 点击昵称、标题提示或右上角按钮时查看对方的信息
		View.OnClickListener seeGuestInfoListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same listener is shared by three views, so all of them run one identical
				// friend-info query for the partner's uid.
				new QueryFriendInfo(TempChattingActivity.this).execute(false, null, TempChattingActivity.this.tempChatUIDForInit);
			}
		};
		this.viewNickName.setOnClickListener(seeGuestInfoListener);
		this.viewTitleHint.setOnClickListener(seeGuestInfoListener);
		this.btnSeeGuestInfo.setOnClickListener(seeGuestInfoListener);
		
		// 表情按钮
		this.btnSendImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// checkIsMyFriend returns true once the partner is a friend. It has already shown
				// the switch prompt, so the handler just stops.
				if (TempChattingActivity.this.checkIsMyFriend())
				{
					return;
				}
				TempChattingActivity.this.listAdapter.showLastItem();
				ToolKits.hideInputMethod(TempChattingActivity.this, TempChattingActivity.this.txtMsg);
				tempMoreUIWrapper.hide();
				chatFaceView.auto();
			}
		});
		
		// 语音按钮：申请录音权限后切换到按住说话模式
		this.btnSendVoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TempChattingActivity.this.checkIsMyFriend())
				{
					return;
				}
				// The observer performs the switch to voice mode, hiding the keyboard and text box
				// and showing the record and keyboard buttons.
				PermissionManager.requestPermission_RECORD_AUDIO(TempChattingActivity.this, new Observer()
				{
					@Override
					public void update(Observable o, Object arg)
					{
						ToolKits.hideInputMethod(TempChattingActivity.this, TempChattingActivity.this.txtMsg);
						TempChattingActivity.this.btnSendVoice.setVisibility(View.GONE);
						TempChattingActivity.this.record_btn.setVisibility(View.VISIBLE);
						TempChattingActivity.this.txtMsg.setVisibility(View.GONE);
						TempChattingActivity.this.btnKey.setVisibility(View.VISIBLE);
						TempChattingActivity.this.listAdapter.showLastItem();
						TempChattingActivity.this.listAdapter.showLastItem();
					}
				}, null);
			}
		});
		
		// 键盘按钮：切换回文字输入模式
		this.btnKey.setOnClickListener(v -> {
			this.btnSendVoice.setVisibility(View.VISIBLE);
			this.record_btn.setVisibility(View.GONE);
			this.txtMsg.setVisibility(View.VISIBLE);
			this.btnKey.setVisibility(View.GONE);
		});
		
		// 按住说话按钮：按下开始录音，松开发送，上滑超过一定距离后松开则取消
		this.record_btn.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				int action = event.getAction();
				// The dialog is created on the first press and reused afterwards. onPause hides it
				// and onDestroy dismisses it.
				if (action == MotionEvent.ACTION_DOWN)
				{
					mLastY = (int) event.getY();
					if (sendVoiceDialog == null)
					{
						sendVoiceDialog = new SendVoiceDialog(TempChattingActivity.this, tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT);
					}
					sendVoiceDialog.show();
					record_btn.setText("松开发送");
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// On release, the upward travel decides the outcome. Example: pressed at
					// y=300, released at y=200 gives 100 > 80, so it cancels. Released at y=250
					// gives 50, so it sends.
					if (!upMove((int) event.getY()))
					{
						mLastY = 0;
						sendVoiceDialog.send();
					}
					else
					{
						sendVoiceDialog.dismiss();
					}
					record_btn.setText("按住说话");
				}
				else if (action == MotionEvent.ACTION_MOVE)
				{
					// Updates the hint live during the drag, using the same 80-pixel test as on
					// release.
					if (upMove((int) event.getY()))
						sendVoiceDialog.setTip("松开手指,取消发送");
					else
						sendVoiceDialog.setTip("手指上滑,取消发送");
				}
				// Returning false leaves the event unconsumed by this listener, so the button's
				// own touch handling still runs.
				return false;
			}
		});
		
		// 发送文本消息
		this.btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TempChattingActivity.this.checkIsMyFriend())
				{
					return;
				}
				// The text box is cleared only from the success callback, so the typed text stays
				// if sending does not succeed. This button is visible only when the box is
				// non-empty.
				TempChattingActivity.this.sendPlainTextMessage(new Observer()
				{
					@Override
					public void update(Observable o, Object arg)
					{
						TempChattingActivity.this.txtMsg.setText("");
					}
				});
			}
		});
		
		this.btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TempChattingActivity.this.finish();
			}
		});
		
		// 加为好友按钮
		View.OnClickListener addFriendListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Not gated by checkIsMyFriend: the add-friend request can be sent from this
				// screen at any time.
				FriendInfoActivity.sendAddFriendRequestWidthDialog(TempChattingActivity.this
						, TempChattingActivity.this.tempChatUIDForInit
						, TempChattingActivity.this.tempChatFriendName
						, TempChattingActivity.this.tempChatMaxFriendForInit);
			}
		};
		((Button) this.findViewById(R.id.temp_chatting_list_view_hint_addFriendBtn)).setOnClickListener(addFriendListener);
		
		this.initChatFunctionsLisnter();
		
		// 聊天消息长按时弹出浮动菜单
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long-press positions are checked against the adapter data before the Message is
				// read.
				if (TempChattingActivity.this.listAdapter.checkIndexValid(position))
				{
					final Message msg = (Message) TempChattingActivity.this.listAdapter.getListData().get(position);
					if (msg != null)
					{
						// Only type 0 (plain text) gets the copy item. For other types the menu is
						// built with an empty item list.
						final ArrayList<MenuItem> menuItemList = new ArrayList<>();
						// 只有文本消息才能复制
						if (msg.getMsgType() == 0)
							menuItemList.add(new MenuItem().setItem("复制内容").setItemActionId(CONTEXT_MENU_ID_COPY));
						
						FloatMenu floatMenu = new FloatMenu(TempChattingActivity.this);
						floatMenu.items(menuItemList);
						floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener()
						{
							@Override
							public void onClick(View v, int itemPosition)
							{
								MenuItem item = menuItemList.get(itemPosition);
								if (item != null && item.getItemActionId() == CONTEXT_MENU_ID_COPY)
								{
									ToolKits.copyTextToClipborad(TempChattingActivity.this, msg.getText());
									WidgetUtils.showToast(TempChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
								}
							}
						});
						// Opens at the screen point that dispatchTouchEvent recorded on the last
						// finger-down, which is where the long press began.
						floatMenu.show(TempChattingActivity.this.floatMenuShowPoint);
					}
				}
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		// Marks this uid as the chat in front and routes big-file status changes to this screen.
		// onPause clears both.
		super.onResume();
		
		// 设置本对象id为当前的最前台chatting对象
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(this.tempChatUIDForInit);
		// 注册观察者
		MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(this.fileStatusChangedObserver);
		
		wakeLock.acquire();
		// Resets the alarm counter kept for this uid on the alarms provider while the chat is
		// visible.
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetFlagNum(8, this.tempChatUIDForInit, 0, true);
	}

	@Override
	protected void onPause()
	{
		// Undoes every registration from onResume, so background screens neither hold the wake
		// lock nor receive file-status refreshes.
		super.onPause();

		// 取消本对象为当前的最前台chatting对象
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(null);
		// 删除观察者
		MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);
		
		wakeLock.release();
		if (sendVoiceDialog != null) {
			// Hides rather than dismisses, so the same dialog instance can be shown again on the
			// next press.
			sendVoiceDialog.hide();
		}
	}
	
	/**
	 * Teardown order: avatar bitmaps, voice dialog, adapter resources, then removal of the
	 * message-list observer before the base class finishes.
	 */
	@Override
	protected void onDestroy()
	{
		// 释放头像对象
		this.avatarGetWrapper.releaseAvatarBitmap();
		
		if (sendVoiceDialog != null) {
			sendVoiceDialog.dismiss();
		}
		
		if(this.listAdapter != null)
		{
			// 释放listAdapter中的资源
			this.listAdapter.forParentDestraoy();
		}
		
		// 移除设置到聊天数据上的观察者，防止内存泄露
		this.deInitToGuest(tempChatUIDForInit);
		
		super.onDestroy();
	}
	
	
	/**
	 * listViewAndAdapter的初始化相关工作封装入此方法。
	 */
	private void initListViewAndAdapter()
	{
		// Placeholder list so that chattingDatas is never null before initToGuest replaces it with
		// the provider's list for the uid.
		if(chattingDatas == null)
			chattingDatas = new ArrayListObservable<Message>();

		// Tapping the unread bubble scrolls to the newest message. The adapter's onScrollToBottom
		// then resets the bubble's count.
		this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(TempChattingActivity.this, R.id.temp_chatting_list_view_unreadBallonBtn)
		{	
			@Override
			protected void fireOnClickBallon()
			{
				if(TempChattingActivity.this.listAdapter != null)
				{
					TempChattingActivity.this.listAdapter.showLastItem();
				}
			}
		};
		// Created only after listView is bound, because the adapter is given the ListView itself
		// as well as the partner uid.
		this.listAdapter = new TempChattingListAdapter(TempChattingActivity.this, TempChattingActivity.this.listView, TempChattingActivity.this.tempChatUIDForInit);
		this.listView.setAdapter(this.listAdapter);
	}
	
	
	/**
	 * 除开消息edit框之外的其他辅助UI按钮及其回调设置
	 */
	private void initChatFunctionsUI() {
		// 表情UI封装
		chatFaceView = new AbstractEmojiUIWrapper(this, this.chatFaceViewBottomContent) {
			// The emoji wrapper's function callback is empty. Only face clicks do anything here.
			@Override
			protected void fireChatFunctionsAction(int functionID) {
			}
		};
		chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {

			@Override
			public void onNormalFaceClick(SpannableString face) {
				// Appends the face at the end of the text, not at the cursor, then moves the caret
				// to the end. String concatenation turns the face into plain text.
				txtMsg.setText(txtMsg.getText().toString() + face);
				txtMsg.setSelection(txtMsg.getText().toString().length());
			}

			@Override
			public void onGifFaceClick(String gifName) {

			}

			@Override
			public void onCollecionClick(String emojiId) {

			}
		});

		
		// 更多UI外层容器代理类（负责显示不同的功能区域、响应它们的点击事件等）
		this.tempMoreUIWrapper = new TMoreUIWrapperX(TempChattingActivity.this, layoutbottomContent)
		{
			// All six panel actions are gated by checkIsMyFriend. An ID outside 1–6 falls through
			// the switch and does nothing.
			@Override
			protected void fireChatFunctionsAction(int fuctionID)
			{
				if (TempChattingActivity.this.checkIsMyFriend())
				{
					return;
				}
				
				switch (fuctionID)
				{
					// 选择发送图片
					case 1:
						TempChattingActivity.this.menuWindowForSendPic.doChoosePhoto();
						this.hide();
						break;
					// 拍照发送图片
					case 2:
						TempChattingActivity.this.menuWindowForSendPic.doTakePhoto();
						this.hide();
						break;
					// 选择发送文件
					case 3:
						SendFileHelper.openFileChooser(TempChattingActivity.this);
						this.hide();
						break;
					// 录制短视频
					case 4:
						// The panel is hidden right away. Recording starts only from the observer,
						// with request code 1005, which the onActivityResult branch for finished
						// videos handles.
						PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(TempChattingActivity.this
								, new Observer() {
									@Override
									public void update(Observable o, Object arg) {
										Intent intent = IntentFactory.createShortVideoRecordActivityIntent(TempChattingActivity.this);
										TempChattingActivity.this.startActivityForResult(intent, 1005);
									}
								}, null);
						this.hide();
						break;
					// 发送名片
					case 5:
					{
						// The chosen user comes back under request code 1010 as the
						// "selected_user" extra, which the matching onActivityResult branch turns
						// into a card message.
						Intent intent = IntentFactory.createUserChooseActivityIntent(
								TempChattingActivity.this,
								0,
								Const.CHAT_TYPE_GUEST$CHAT,
								tempChatUIDForInit);
						TempChattingActivity.this.startActivityForResult(intent, 1010);
						this.hide();
					}
					break;
					// 发送位置
					case 6:
					{
						// Result returns under request code 1012 with a "selected_location" extra.
						Intent intent = IntentFactory.createGetLocationActivityIntent(TempChattingActivity.this);
						TempChattingActivity.this.startActivityForResult(intent, 1012);
						this.hide();
					}
					break;
				}
			}
		};
	}
	
	
	/**
	 * MainList中的消息输入框相关的Listner注册.
	 */
	private void initChatFunctionsLisnter()
	{
		// Opening the "+" panel closes the emoji panel and the keyboard, so only one bottom area
		// is showing at a time.
		this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToolKits.hideInputMethod(TempChattingActivity.this, TempChattingActivity.this.txtMsg);
				tempMoreUIWrapper.auto();
				chatFaceView.hide();
				TempChattingActivity.this.listAdapter.showLastItem();
			}
		});
		// 文字输入edit框的点击事件
		this.txtMsg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TempChattingActivity.this.listAdapter.showLastItem();
				tempMoreUIWrapper.hide();
				chatFaceView.hide();
			}
		});
		// 文字输入edit框的焦点事件
		this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
            @Override
            public void onFocusChange(View view, boolean hasFocus) 
            {
            	if(hasFocus)
            	{
			    	tempMoreUIWrapper.hide();
            	}
            }
        });
		// 文字输入框文字变化的监听
		this.txtMsg.addTextChangedListener(new TextWatcher() 
		{			
		    // All three callbacks call the same check. It reads the box's current text, so
		    // repeated calls give the same result.
		    @Override             
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	autoSwitchSendAndPlusBtn();
		    }
		     
		    @Override             
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) 
		    {
		    	autoSwitchSendAndPlusBtn();
		    }
		     
		    @Override             
		    public void afterTextChanged(Editable s)
		    {
		    	autoSwitchSendAndPlusBtn();
		    }
		    
		    /**
		     * 文字输入框内容不为空时，扩展功能按钮“+”
		     * 自动切换成“发送”按钮；当文字输入框内为空时，
		     * 正好相反。
		     */
		    private void autoSwitchSendAndPlusBtn()
			{
				// Example: typing "a" shows Send and hides "+". Deleting back to empty shows "+"
				// and hides Send.
				String str = TempChattingActivity.this.txtMsg.getText().toString();

				if(str != null && str.length() > 0)
				{
					TempChattingActivity.this.btnSend.setVisibility(View.VISIBLE);	// 显示“发送”按钮
					TempChattingActivity.this.btnOpenPlusFunctions.setVisibility(View.GONE); // 隐藏“+”按钮
				}
				else
				{
					TempChattingActivity.this.btnSend.setVisibility(View.GONE);
					TempChattingActivity.this.btnOpenPlusFunctions.setVisibility(View.VISIBLE);
				}				
			}
		});
		// 聊天内容ListView的点击事件
		this.listView.setOnTouchListener(new View.OnTouchListener() 
		{
			// Any touch on the message list closes the keyboard and both bottom panels.
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						// 隐藏输入法及所有底部功能栏
						ToolKits.hideInputMethod(TempChattingActivity.this, TempChattingActivity.this.txtMsg);
				    	tempMoreUIWrapper.hide();
				    	chatFaceView.hide();
						break;
				}
				
				// false的话就始终能返回触发touch的ACTION_UP动作了
				return false;
			}
		});
	}
	/**
	 * 释放设置到聊天数据上的观察者，否则观察者对象可能会出现内存泄露的问题。
	 * 此方法会被在本activity的onDestory生命期内被调用以确保释放观察者对象
	 * 
	 * @param tempChatWithName
	 *            准备释放的观察者对应查看的”跟谁聊天“的标识
	 */
	private void deInitToGuest(String tempChatWithName) {
		// Looks up the list again by uid and removes the observer from whatever list the provider
		// returns. The observer is removed only if that is the list initToGuest subscribed to.
		this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, tempChatWithName);

		if (this.chattingDatas != null && this.chattingDatasObserver != null)
			this.chattingDatas.removeObserver(this.chattingDatasObserver);
	}

	/**
	 * 初始化临时聊天。
	 */
	private void initToGuest() {
		viewNickName.setText(tempChatFriendName);

		// 聊天数据的观察者：数据变化时刷新列表
		this.chattingDatasObserver = new Observer() {
			@Override
			public void update(Observable obser, Object object) {
				TempChattingActivity.this.listAdapter.notifyDataSetChanged();

				// 当收到的数据为标识该数据是“我要发出的消息”时，自动定位到最新一条
				if (object != null) {
					ArrayListObservable.UpdateDataToObserver obj = (ArrayListObservable.UpdateDataToObserver) object;

					if (obj.getExtraData() != null && ((Message) obj.getExtraData()).isOutgoing())
					{
						if(TempChattingActivity.this.listAdapter != null)
							TempChattingActivity.this.listAdapter.showLastItem();
					}
					else
					{
						// 说明这条记录不是本人发出的，此种情况下：
						// 如果当前观看的行不是显示在底部，则自动更新显示未读消息提示
						if(!TempChattingActivity.this.listAdapter.isLastItemVisible())
						{
							// 自动更新未读消息条数气泡（目的是为让用户能感知到是有新消息在接收）
							if(obj != null)
							{
								if(obj.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add
										&& TempChattingActivity.this.unreadMessageBallonWrapper != null)
									TempChattingActivity.this.unreadMessageBallonWrapper.addUnreadCount(1);
							}
						}
						else
						{
							// 说明当前listView显示在底部，则继续定位到最新一条
							if(TempChattingActivity.this.listAdapter != null)
								TempChattingActivity.this.listAdapter.showLastItem();
						}
					}
				}
			}
		};

		// The observer is attached before the adapter gets the data list, so no change after this
		// point is missed.
		this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, this.tempChatUIDForInit);
		this.chattingDatas.addObserver(chattingDatasObserver);
		// The adapter shares the provider's list rather than a copy of it. Later changes to the
		// list show up on notifyDataSetChanged.
		this.listAdapter.setListData(chattingDatas.getDataList());
		this.listAdapter.notifyDataSetChanged();
		this.listAdapter.showLastItem();
	}

	/**
	 * 生成一个文件状态改变时观察者对象的方法。
	 * 
	 * @return
	 */
	private Observer createFileStatusChangedObserver() {
		// Built when the field is initialized, before listAdapter exists. That is harmless because
		// it is registered only in onResume, after initViews.
		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				TempChattingActivity.this.listAdapter.notifyDataSetChanged();
			}
		};
		return o;
	}

	/**
	 * 将一条普通文本消息发送之.
	 * 
	 * @param observerWhenSuccess 传递进来的信息发送成功后的回调对象
	 */
	protected void sendPlainTextMessage(Observer observerWhenSuccess) {
		// Sends whatever the text box holds at click time.
		this.sendPlainTextMessage(this.txtMsg.getText().toString(), observerWhenSuccess);
	}

	/**
	 * 将一条普通文本消息发送之.
	 * 
	 * @param content             传递进来的信息内容
	 * @param observerWhenSuccess 传递进来的信息发送成功后的回调对象
	 */
	public void sendPlainTextMessage(String content, Observer observerWhenSuccess) {
		// Sending is asynchronous. observerWhenSuccess is passed through to TMessageHelper
		// unchanged.
		TMessageHelper.sendPlainTextMessageAsync(TempChattingActivity.this, TempChattingActivity.this.tempChatUIDForInit, this.tempChatFriendName, content, observerWhenSuccess);
	}

	
	/** 
	 * 判断目标用户是否已经是我的好友了，如果是就做提示之并返回true否则返回false。
	 * 
	 * @return true表示目标用户是自己的好友，否则返回false
	 */
	private boolean checkIsMyFriend()
	{
		// Returns false at once for a non-friend. For a friend it hides the keyboard, opens a
		// confirm dialog and returns true without waiting, so the caller aborts whatever the user
		// later chooses.
		boolean isMyFriend = this.isMyFriend();
		
		if(!isMyFriend)
			return isMyFriend;
		
		// 强制把键盘隐藏
		ToolKits.hideInputMethod(TempChattingActivity.this, this.txtMsg);
		// 提示并进行后续处理
		WidgetUtils.areYouSure(TempChattingActivity.this
				,MessageFormat.format($$(R.string.temp_chat_has_already_be_friend_confirm), this.tempChatFriendName)
				,$$(R.string.temp_chat_has_already_be_friend_confirm_title)
				, new Action(){
					// On confirm, the friend chat is started before this screen finishes, so the
					// user lands on it directly.
					@Override
					public void actionPerformed(Object sender)
					{
						// 跳转到好友聊天界面
						TempChattingActivity.this.gotoFriendChatting();
						// 关闭自己
						TempChattingActivity.this.finish();
					}
				}, null);
		
		return isMyFriend;
	}
	
	/** 
	 * 判断目标用户是否已经在我的好友列表中。
	 * 
	 * @return true表示目标用户是自己的好友，否则返回false
	 */
	private boolean isMyFriend()
	{
		// "Friend" means the partner's uid is in the friends-list provider's roster at the moment
		// of the call.
		return  MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().isUserInRoster(this.tempChatUIDForInit);
	}
	
	/** 
	 * 跳转到普通好友聊天界面的方法。
	 * <p>
	 * 当本聊天界面检查出目标用户已经是好友时，即可跳转到正常的好友聊天界面。
	 */
	private void gotoFriendChatting()
	{
		// 跳转到好友聊天界面
		Intent intent = IntentFactory.createChatIntent(TempChattingActivity.this, TempChattingActivity.this.tempChatUIDForInit);
		// Opens the regular chat for the same uid. The caller then finishes this screen.
		startActivity(intent);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Records the raw screen coordinates of every finger-down before child views see the
		// event. The long-press menu uses the last recorded point.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.floatMenuShowPoint.x = (int) ev.getRawX();
			this.floatMenuShowPoint.y = (int) ev.getRawY();
		}
		
		return super.dispatchTouchEvent(ev);
	}

    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	// Returning false means no options menu is shown for this screen.
    	return false;
    }
    
    /**
     * Request codes 1005, 1010 and 1012 match the startActivityForResult calls in this class.
     * Codes 1001, 1002 and 1004 are handled here or passed to the photo helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// 选择图片或视频
    	if(requestCode == 1002)
		{
			if(data != null)
			{
				// Any picked URI whose string contains "video" goes out as a short video.
				// Everything else goes to the photo helper.
				if(data.getData().toString().contains("video")){
					File file=UriToFileHelper.uri2File(this, data.getData());
					long videoDuration=UriToFileHelper.getLocalVideoDuration(file.getAbsolutePath());
					// Passes false for the final flag, unlike the recording branch, which forwards
					// reachedMaxRecordTime.
					new SendShortVideoProcessor(this, Const.CHAT_TYPE_GUEST$CHAT
							, this.tempChatUIDForInit
							, this.tempChatFriendName
							, file.getAbsolutePath()
							, videoDuration
							, false).doSend();
				}else {
					// 委托给menuWindowForSendPic照片处理类来处理之
					this.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
				}
			}
		}
    	// 拍照
    	else if(requestCode == 1001)
		{
			// 委托给menuWindowForSendPic照片处理类来处理之
			this.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
		}
    	// 选择文件
    	else if(requestCode == 1004)
		{
    		if(data != null)
    		{
    			// Only the first path is sent. Example: if three files come back, only
    			// paths.get(0) is uploaded. A null or empty list sends nothing and logs nothing.
    			List<String> paths = data.getStringArrayListExtra("paths");
    			if(paths != null && paths.size() > 0)
    			{
    				Log.i(TAG, "【文件选择】选中了发送的文件"+paths.get(0));
	    			
    				SendFileProcessor p = new SendFileProcessor(this
    						, Const.CHAT_TYPE_GUEST$CHAT
    						, this.tempChatUIDForInit
    						, this.tempChatFriendName
    						, paths.get(0));
    				p.doSend();
    			}
    		}
    		else
    		{
    			Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
    		}
		}
    	// 短视频录制完成
		else if(requestCode == 1005)
		{
			if(data != null)
			{
				String path = data.getStringExtra("path");
				// A missing "duration" extra defaults to 0 ms.
				long duration = data.getLongExtra("duration", 0);
				boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);

				Log.i(TAG, "【短视频录制完成回调】录制完成(时长："+duration + "ms)，存放路径为：" + path);

				new SendShortVideoProcessor(this, Const.CHAT_TYPE_GUEST$CHAT
						, this.tempChatUIDForInit
						, this.tempChatFriendName
						, path
						, duration
						, reachedMaxRecordTime).doSend();
			}
			else
			{
	    		Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
			}
		}
    	// 选择名片用户
		else if(requestCode == 1010)
		{
    		if(data != null)
    		{
    			ContactMeta selectedContactUser = (ContactMeta)data.getSerializableExtra("selected_user");
    			// Copied into a local so the anonymous subclass below can capture it. The avatar
    			// it shows is the chat partner's cached one at 90×90, not the card user's.
    			String toId = this.tempChatUIDForInit;

				// The work here is building this object with its four callbacks. Sending happens
				// only from doClickOK.
				new UserChooseResultConfirm(this, this.tempChatFriendName, selectedContactUser.getUser_mail(), selectedContactUser)
				{
					@Override
					protected void loadHeadIcon(ImageView iv)
					{
						// 直接显示缓存的头像
						new ShowUserAvatar(TempChattingActivity.this, toId, iv, true
								, 90
								, 90).showCahedAvatar();
					}

					@Override
					protected void doClickOK(String toSayContent)
					{
						// The optional text is sent from the card's success callback, so it
						// follows the card and is skipped when CommonUtils.isStringEmpty reports
						// it empty.
						Observer sendObserver = new Observer()
						{
							@Override
							public void update(Observable o, Object arg)
							{
								if(!CommonUtils.isStringEmpty(toSayContent, true))
									TMessageHelper.sendPlainTextMessageAsync(TempChattingActivity.this, tempChatUIDForInit, tempChatFriendName, toSayContent, null);
							}
						};

						TMessageHelper.sendContactMessageAsync(TempChattingActivity.this
								, TempChattingActivity.this.tempChatUIDForInit
								, TempChattingActivity.this.tempChatFriendName
								, selectedContactUser
								, sendObserver);
					}

					@Override
					protected void afterClickOK(EditText vToSayContent)
					{
						ToolKits.hideInputMethod(TempChattingActivity.this, vToSayContent);
						TempChattingActivity.this.listAdapter.showLastItem();
					}

					@Override
					protected void doClickCancel(EditText vToSayContent)
					{
						ToolKits.hideInputMethod(TempChattingActivity.this, vToSayContent);
					}
				};
    		}
		}
    	// 选择位置
		else if(requestCode == 1012)
		{
			if(data != null)
			{
				LocationMeta lm = (LocationMeta)data.getSerializableExtra("selected_location");

				// A null location is reported to the user in a dialog instead of being sent.
				if(lm != null)
				{
					Log.d(TAG, "【陌生人聊天】马上发出位置消息指令：-> "+ lm.getLocationTitle()+" ,"+lm.getLocationContent() +" ,经度："+lm.getLongitude()+"，纬度："+lm.getLatitude()+", 图片："+lm.getPrewviewImgFileName());
					TMessageHelper.sendLocationMessageAsync(TempChattingActivity.this, tempChatUIDForInit, this.tempChatFriendName, lm, null);
				}
				else
					WidgetUtils.showWithDialog(TempChattingActivity.this, $$(R.string.general_prompt), $$(R.string.get_location_is_null));
			}
		}
    }
    
	/**
	 * True when the finger is more than UP_MOVE_CHECK_NUM pixels above the press point. Example:
	 * mLastY=300, vY=210 gives 90 > 80, so true.
	 */
	private boolean upMove(int vY) {
		return mLastY - vY > UP_MOVE_CHECK_NUM;
	}
    
	/**
	 * 聊天记录的list视图Adapter数据处理对象.
	 */
	private class TempChattingListAdapter extends AbstractChattingListAdapter {
		/**
		 * Binds the shared chat-list adapter to this activity's partner uid, message list, avatars
		 * and send helpers.
		 */
		public TempChattingListAdapter(Activity context, ListView listView, String chattingWithUserUID) {
			super(context, listView, chattingWithUserUID, true);
		}

		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int typeOfQi_Text, boolean isSend, String localFilePathForBigFileUpload, String payload) {
			// Only isSend=true is acted on. typeOfQi_Text 1 sends an image and 2 sends voice. Any
			// other value, or isSend false, does nothing.
			if(isSend)
			{
				// 图片消息
				if (typeOfQi_Text==1){
					TMessageHelper.sendImageMessageAsync((Activity)this.context
							, TempChattingActivity.this.tempChatUIDForInit
							, TempChattingActivity.this.tempChatFriendName
							, localFilePathForBigFileUpload, payload, null);
				}
				// 语音消息
				else if (typeOfQi_Text==2){
					TMessageHelper.sendVoiceMessageAsync((Activity)this.context
							, TempChattingActivity.this.tempChatUIDForInit
							, TempChattingActivity.this.tempChatFriendName
							, localFilePathForBigFileUpload, payload, null);
				}
			}
		}

		@Override
		protected ArrayListObservable<Message> getChattingDatas() {
			// Returns the activity's current list. After initToGuest that is the provider's list
			// for the partner uid.
			return TempChattingActivity.this.chattingDatas;
		}

		@Override
		protected Bitmap getLocalAvatarBitmap() {
			return TempChattingActivity.this.avatarGetWrapper.getLocalAvatarBitmap();
		}

		@Override
		protected Bitmap getFriendAvatarBitmap() {
			return TempChattingActivity.this.avatarGetWrapper.getFriendAvatarBitmap();
		}

		@Override
		protected void reSendImpl(Message msg) {
			TReSendHelper.reSend((Activity)this.context, msg, TempChattingActivity.this.tempChatUIDForInit, TempChattingActivity.this.tempChatFriendName);
		}

		@Override
		protected void onScrollToBottom() {
			// Scrolling to the bottom clears the unread bubble, undoing the counts added by the
			// observer in initToGuest.
			if(TempChattingActivity.this.unreadMessageBallonWrapper != null)
				TempChattingActivity.this.unreadMessageBallonWrapper.resetUnreadCount();
		}
	}
}

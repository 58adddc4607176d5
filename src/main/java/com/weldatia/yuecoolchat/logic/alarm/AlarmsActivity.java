package com.weldatia.yuecoolchat.logic.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.example.qrcode.ScannerActivity;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.UnreadMsgBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendsListActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentMoneyActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentQrCodeActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.mine.ReceiveChatHistoryActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.BlackBean;
import com.weldatia.yuecoolchat.logic.mine.bean.PersonalSettingsBean;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.sns_friend.AllChatRecordActivity;
import com.weldatia.yuecoolchat.logic.sns_group.FindGroupFormActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupsActivity;
import com.weldatia.yuecoolchat.logic.sns_group.QRFindGroupInfoActivity;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.LaguageHelper;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息首页.
 */
public class AlarmsActivity extends DataLoadableActivity {
	private final static String TAG = AlarmsActivity.class.getSimpleName();

	/** 消息首页ListView所在的Adapter. */
	private AlarmsListAdapter listAdapter = null;
	/** 消息首页列表展示的ListView. */
	private ListView listView = null;

	/** ListView上长按消息条目时的上下文菜单item的actionId - 删除. */
	private final int CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW = 1;
	/** ListView上长按消息条目时的上下文菜单item的actionId - 置顶. */
	private final int CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW = 2;
	/** ListView上长按消息条目时的上下文菜单item的actionId - 取消置顶. */
	private final int CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW = 3;
	/** ListView上长按消息条目时的上下文菜单item的actionId - 设为已读. */
	private final int CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW = 4;
	/** ListView上长按消息条目时的上下文菜单item的actionId - 设为未读. */
	private final int CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW = 5;

	/** ListView上长按消息条目时的上下文菜单(FloatMenu库) - 浮动菜单显示的屏幕位置点x/y坐标. <br>
	 * 说明：FloatMenu浮动菜单不会像Android系统的ContextMenu一样附着在View上方或下方，
	 * 所以在Touch事件发生时记下坐标，浮动菜单显示时才知道要显示的位置.*/
	private Point floatMenuShowPoint_forListView = new Point();
	
	/** ListView上 + 按钮的菜单item的actionId - 加好友. */
	private final int FLOAT_MENU_ID_ADD$USER_FOR_ADD_BUTTON = 1;
	/** ListView上 + 按钮的菜单item的actionId - 创建群聊. */
	private final int FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON = 2;
	/** ListView上 + 按钮的菜单item的actionId - 加入群聊. */
	private final int FLOAT_MENU_ID_CREATE$ADD_GROUP_FOR_ADD_BUTTON = 3;
	/** ListView上 + 按钮的菜单item的actionId - 创建扫一扫. */
	private final int FLOAT_MENU_ID_CREATE$ADD_SCAN_BUTTON = 4;
	/** ListView上 + 按钮的菜单item的actionId - 创建收款码. */
	private final int FLOAT_MENU_ID_CREATE$PAYMENT_SCAN_BUTTON = 5;
	
	
	/** ListView上 + 按钮的浮动菜单(FloatMenu库). */
	private FloatMenu floatMenu_forAddButton = null;
	
	/** 首页即时消息主列表数据集的改变观察者，目的是当数据集有变时督导界面刷新. */
	private Observer listDatasObserver = null;
	/** 消息首页的无消息时的提示区域. */
	private LinearLayout llNoAlarms = null;

	/** “网络连接失败”提示UI的包装对象，目的是简化代码层次. */
	private NetConnectionFaildHintWrapper netConnectionFaildHintWrapper = null;
	/** 群聊自定义显示使用到的自定义控件的包装UI对象，目的是简化代码层次. */
	private BBSAlarmUIWrapper bbsAlarmUIWrapper = null;

	private Button btnAdd;
	private Button btnSearch;
	private Button btnContacts;

	private int current_position_index = -1;
	
	private BroadcastReceiver resetGroupAvatarCacheBR = null;

	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		customeTitleBarResId = R.id.main_alarms_list_titleBar;
		setContentView(R.layout.main_alarms_list_view);
		u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		setTitle(R.string.portal_activity_news);

		StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));

		getCustomeTitleBar().setLeftBackButtonVisible(false);

		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getRightGeneralButton().setText("");
		getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.mipmap.main_alarms_head_right_btn_pressed);

		getCustomeTitleBar().getLeftGeneralButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getLeftGeneralButton().setBackgroundResource(R.mipmap.icon_home_search);

		//红点
		getCustomeTitleBar().getRlTip().setVisibility(View.VISIBLE);

		getCustomeTitleBar().getCenterBackButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getCenterBackButton().setText("");
		getCustomeTitleBar().getCenterBackButton().setBackgroundResource(R.mipmap.lianxiren);

		llNoAlarms = findViewById(R.id.main_alarms_list_noAlarmsLL);
		
		// ** 主列表的ListView相关初始化
		_initListView();
		// ** 初始化要显示数据集
		_initExtraDatas();
		// ** 初始化UI
		_initOtherUI();
		// ** 初始化广播接收器
		_initBroadCastReciever();
		
		goHomeOnBackPressed = true;
		// 注册EventBus
		EventBusUtil.register(this);

		//获取用户信息
		loadUserBean();

		if(u!=null) new ShowUserAvatar(this, u.getUser_uid(), null, false, 120, 120, true).showCahedAvatar();

		//加载免打扰设置
		loadDisturb();
	}
	private void refreshData(){
		List<AlarmDto> list = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList();
		for (AlarmDto d:list) {
			// 类型1：验证提醒
			if(d.getAlarmType() == 1){
				if(d.getFlagNum() != null && d.getFlagNum().length() >0 && Integer.parseInt(d.getFlagNum()) > 0){
					getCustomeTitleBar().getTvTip().setVisibility(View.VISIBLE);
				}else{
					getCustomeTitleBar().getTvTip().setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * 初始化首页ListView(滚动列表显示)相关数据及相关UI。<br>
	 * 此方法需要手动调用，通常应该在onCreate方法内调用.
	 */
	private void _initListView() {
		// ** 主列表中ListView所在的Adapter的数据集改变观察者
		listDatasObserver = new Observer() {
			@Override
			public void update(Observable o, Object data) {
				// 对于本观察者（listDatasObserver）来讲，只管UI刷新就是了
				listAdapter.notifyDataSetChanged();

				refreshUnreadNumOnTitle();
			}
		};
		// 将上面的监听者添加到main_alarms_list对应的ListView的Adapter的数据集Observable中
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData().addObserver(listDatasObserver);


		btnAdd = getCustomeTitleBar().getRightGeneralButton();
		btnSearch = getCustomeTitleBar().getLeftGeneralButton();
		btnContacts = getCustomeTitleBar().getCenterBackButton();

		listView = (ListView) findViewById(R.id.main_alarms_list_listView);
		listAdapter = new AlarmsListAdapter(this);
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}

	private void _initOtherUI(){
		netConnectionFaildHintWrapper = new NetConnectionFaildHintWrapper(this);
		// ** 网络连接状态变化观察者
		Observer networkStatusObserver = new Observer() {
			@Override
			public void update(Observable o, Object data) {
				if(netConnectionFaildHintWrapper != null)
					netConnectionFaildHintWrapper.refreshUI();
			}
		};
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setNetworkStatusObserver(networkStatusObserver);

		bbsAlarmUIWrapper = new BBSAlarmUIWrapper(this);
		// ** 群聊提醒数据观察者
		Observer bbsObserver = new Observer() {
			@Override
			public void update(Observable o, Object data) {
				if(data != null)
					bbsAlarmUIWrapper.refreshData((AlarmDto)data);
			}
		};
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(bbsObserver);
	}

	@Override
	protected void initListeners() {
		// ** ListView长按事件的监听器
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				if(listAdapter.checkIndexValid(position)) {
					current_position_index = position;
					listAdapter.setSelectedListViewIndex(current_position_index);

					AlarmDto d = listAdapter.getListData().get(current_position_index);

					final ArrayList<MenuItem> menuItemList = new ArrayList<>();
					addContextMenuItems_forListView(menuItemList, d);

					FloatMenu menu = new FloatMenu(AlarmsActivity.this);
					menu.items(menuItemList);
					menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
						@Override
						public void onClick(View v, int position) {
							MenuItem obj = menuItemList.get(position);
							if(obj != null)
								fireContextMenuItemSelected_forListView(obj);
						}
					});
					menu.show(floatMenuShowPoint_forListView);

				}
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				listAdapter.setSelectedListViewIndex(position);
				AlarmDto d = (AlarmDto) listAdapter.getItem(listAdapter.getSelectedListViewIndex());
				
				if(d == null) return;
				
				if(d.getAlarmType() == 1) {	// 验证提醒
					startActivity(IntentFactory.createVerificationRemindersActivityIntent(AlarmsActivity.this));
				}else if(d.getAlarmType() == 8){	// 临时聊天
					// 获取要展示的陌生人ID
					String otherName = d.getDataId();
					String lastMessage = d.getTitle();

					if(otherName != null)
						startActivity(IntentFactory.createChatIntent(AlarmsActivity.this, otherName
								, listAdapter.getSelectedListViewIndex()));
				}
					
				else if(d.getAlarmType() == 4) {	// 单聊信息?
					// 获取要展示的好友uid
					String otherFriendName = d.getDataId();
					// 获取要展示的好友昵称
					String otherFriendNickNmae = d.getTitle();

					if(otherFriendName != null) {
						if (MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().getFriendsListProvider()
								.isUserInRoster(otherFriendName)){
							startActivity(IntentFactory.createChatIntent(AlarmsActivity.this, otherFriendName
									, listAdapter.getSelectedListViewIndex()));
						}else {
							startActivity(IntentFactory.createUnChatIntent(AlarmsActivity.this, otherFriendName
									, listAdapter.getSelectedListViewIndex()));
						}
					}
				}else if(d.getAlarmType() == 2){
					new QueryFriendInfo(AlarmsActivity.this).execute(false,null,d.getDataId());
				}else if(d.getAlarmType() == 9) {	// 群聊信息?
					// 获取要展示的群聊id
					String gid = d.getDataId();
					// 获取要展示的群聊名称
					String gName = d.getTitle();
					Log.i(TAG, "从首页点击进入群聊：gid=" + gid + ", gname=" + gName);
					if(gid != null && gName != null) {
						startActivity(IntentFactory.createGroupChatIntent(AlarmsActivity.this, gid, gName));
					}

				} else if (d.getAlarmType() == 6){	// 使用帮助
					startActivity(IntentFactory.createHelpActivityIntent(AlarmsActivity.this,0,true));
				} else if(d.getAlarmType() == 7){	// 常见问题
					startActivity(IntentFactory.createCommonWebActivity2Intent(AlarmsActivity.this
							,getString(R.string.http_host) + (LaguageHelper.isChinese_SimplifiedChinese()?"clause/qna_cn.html":"clause/qna.html")
							,$$(R.string.main_alarms_list_view_qna_title), true));
				} else {
					WidgetUtils.showToast(AlarmsActivity.this, "Temporarily do not have this function.");
				}
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				floatMenu_forAddButton.show();
			}
		});

		btnSearch.setOnClickListener(view -> {
			startActivity(new Intent(AlarmsActivity.this, AllChatRecordActivity.class));

		});
		btnContacts.setOnClickListener(view -> {
			startActivity(new Intent(AlarmsActivity.this, FriendsListActivity.class));
		});
	}

	private void _initFLoatMenu_forAddButton(){
		UserBase user = MyApplication.getInstance(this).getIMClientManager().getUserBase();
		AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		final ArrayList<MenuItem> menuItemList = new ArrayList<>();
		//添加好友
		if (appConfigBean != null &&
				appConfigBean.getAddFriends() == 1 &&
				user.getUserLevel() != null &&
				user.getUserLevel().getAddFriend().equals("1")) {
			menuItemList.add(new MenuItem().setItem("添加好友")
					.setItemResId(R.mipmap.icon_invitation)
					.setItemActionId(FLOAT_MENU_ID_ADD$USER_FOR_ADD_BUTTON));
		}

		//创建群聊
		if (appConfigBean != null &&
				appConfigBean.getCreateGroup() == 1 &&
				user.getUserLevel() != null &&
				user.getUserLevel().getCreateGroup().equals("1")) {
			menuItemList.add(new MenuItem().setItem("创建群聊")
					.setItemResId(R.mipmap.icon_group)
					.setItemActionId(FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON));
		}

		//加入群聊
		if (user.getUserLevel() != null &&
				user.getUserLevel().getAddGroup().equals("1")) {
			menuItemList.add(new MenuItem().setItem("加入群聊")
					.setItemResId(R.mipmap.icon_group)
					.setItemActionId(FLOAT_MENU_ID_CREATE$ADD_GROUP_FOR_ADD_BUTTON));
		}

		//扫一扫
		menuItemList.add(new MenuItem().setItem("扫一扫")
				.setItemResId(R.mipmap.find_scan_home)
				.setItemActionId(FLOAT_MENU_ID_CREATE$ADD_SCAN_BUTTON));

		if (appConfigBean != null &&
				appConfigBean.getIsOpenWallet() == 1) {
			menuItemList.add(new MenuItem().setItem("收款码")
					.setItemResId(R.mipmap.payment_scan_home)
					.setItemActionId(FLOAT_MENU_ID_CREATE$PAYMENT_SCAN_BUTTON));
		}

		floatMenu_forAddButton = new FloatMenu(this, btnAdd);
		floatMenu_forAddButton.items(menuItemList);

		floatMenu_forAddButton.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				MenuItem obj = menuItemList.get(position);
				if(obj != null)
				{
					switch(obj.getItemActionId())
					{
						case FLOAT_MENU_ID_ADD$USER_FOR_ADD_BUTTON:
							startActivity(IntentFactory.createFindFriendIntent(AlarmsActivity.this));
							break;
						case FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON:
							startActivity(IntentFactory.createGroupMemberActivityIntent(AlarmsActivity.this, 0, null, true));
							break;
						//加入群聊
						case FLOAT_MENU_ID_CREATE$ADD_GROUP_FOR_ADD_BUTTON:
							startActivity(new Intent(AlarmsActivity.this, FindGroupFormActivity.class));
							break;
						//扫一扫
						case FLOAT_MENU_ID_CREATE$ADD_SCAN_BUTTON:
							PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(AlarmsActivity.this, new Observer() {
								@Override
								public void update(Observable o, Object arg) {
									//处理业务
									Intent intent = new Intent(AlarmsActivity.this, ScannerActivity.class);
									startActivityForResult(intent, 44);
								}
							}, null);
							break;
						case FLOAT_MENU_ID_CREATE$PAYMENT_SCAN_BUTTON:
							startActivity(new Intent(AlarmsActivity.this, PaymentQrCodeActivity.class));
							break;
					}
				}
			}
		});
	}
	
	/**
	 * 对主列表要显示的数据进行初始化。<br>
	 * 此方法需要手动调用，通常应该在onCreate方法内调用.
	 */
	protected void _initExtraDatas() {
		// * 安排开始首页消息列表要显示的数据集的加载
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().loadDatasOnce();
	}
	
	/**
	 * 初始化广播接收器。
	 * 此方法需要手动调用，通常应该在onCreate方法内调用.
	 */
	protected void _initBroadCastReciever() {
		// ** 此广播接收者用于收到重置“群头像缓存”的要求时清除对应群的头像缓存，
		// ** 目的是保证在群成员改动后，头像部分能及时更新
		resetGroupAvatarCacheBR = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String gid = intent.getStringExtra("gid");
				Log.i(TAG, "【首页\"消息\"-收到重置群聊" + gid + "头像缓存的广播！】");
				
				listAdapter.clearGroupAvatarCache(gid);
			}
		};
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, resetGroupAvatarCacheBR);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 通知服务器群消息已读
		sendGroupRead();
		// ** 本页resume时总是要刷新一下列表显示
		listAdapter.notifyDataSetChanged();
		// 刷新BBSAlarmUIWrapper的静默/非静默状态
		bbsAlarmUIWrapper.onParentResume();

		refreshUnreadNumOnTitle();

	}
	
	@Override
	protected void onDestroy() {
		// * 解除移除监听器
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setNetworkStatusObserver(null);

		ArrayListObservable<AlarmDto> fl = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
		if(fl != null && listDatasObserver != null)
			fl.removeObserver(listDatasObserver);

		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(null);
		
		
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);
		//注销EventBus
		EventBusUtil.unRegister(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// * Touch按下时把点击位置的屏幕x、y坐标取出来，以便浮动菜单（FloatMenu库实现）
		// * 能显示在点击的坐标附近，而不是显示在布局中间这种会使人疑惑的地方
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.floatMenuShowPoint_forListView.x = (int)ev.getRawX();
			this.floatMenuShowPoint_forListView.y = (int)ev.getRawY();
		}
		boolean rs = super.dispatchTouchEvent(ev);
		return rs;
	}
	
	/**
	 * 用于“首页消息”中ListView长按Touch事件发生时，添加上下文菜单项。<br>
	 * menuList为null时不做任何处理.
	 */
	protected void addContextMenuItems_forListView(ArrayList<MenuItem> menuList,AlarmDto dto) {
		if (menuList == null) return;
		// 类型9：群聊，4：单聊，8：临时聊天
		if (dto.getAlarmType() == 9 || dto.getAlarmType() == 4 || dto.getAlarmType() == 8){
			if(dto.isAlwaysTop()){
				menuList.add(new MenuItem().setItem("取消置顶").setItemResId(R.mipmap.main_alarms_menu_item_uptop_ico).setItemActionId(CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW));
			}else{
				menuList.add(new MenuItem().setItem("置顶聊天").setItemResId(R.mipmap.main_alarms_menu_item_uptop_ico).setItemActionId(CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW));
			}

			if(CommonUtils.getIntValue(dto.getFlagNum(), 0) > 0) {
				menuList.add(new MenuItem().setItem("设为已读").setItemResId(R.mipmap.main_alarms_menu_item_read_ico).setItemActionId(CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW));
			}else {
				menuList.add(new MenuItem().setItem("设为未读").setItemResId(R.mipmap.main_alarms_menu_item_read_ico).setItemActionId(CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW));
			}
		}


		menuList.add(new MenuItem().setItem($$(R.string.general_delete)).setItemResId(R.mipmap.main_alarms_menu_item_del_ico).setItemActionId(CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW));
	}

	/**
	 * 用于“首页消息”中ListView长按Touch事件发生时，上下文菜单项被点击时的处理.
	 * @see #addContextMenuItems_forListView(ArrayList, AlarmDto)
	 */
	protected void fireContextMenuItemSelected_forListView(MenuItem menuItem) {
		AlarmDto d = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList().get(current_position_index);
		switch (menuItem.getItemActionId()) {
			case CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW: {
				// 系统定义的消息不允许删除
				if(d != null && AlarmsProvider.isSystemDefineAlarm(d.getAlarmType())) {
					WidgetUtils.showToast(this, getString(R.string.main_alarms_list_view_cant_delete_systemdefine), WidgetUtils.ToastType.INFO);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle($$(R.string.general_are_u_sure))
						.setMessage($$(R.string.main_alarms_list_view_delete_item_hint))
						.setPositiveButton($$(R.string.general_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().getAlarmsProvider().removeAlarm(AlarmsActivity.this, current_position_index, true);
							}
						}).setNegativeButton($$(R.string.general_cancel), null)
						.show();
			}
			break;
			case CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW:
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setAlwaysTop(AlarmsActivity.this,true, d);
				listAdapter.notifyDataSetChanged();
				break;
			case CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW:
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setAlwaysTop(AlarmsActivity.this,false, d);
				listAdapter.notifyDataSetChanged();
				break;
			case CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW:
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setupReadOrUnread(AlarmsActivity.this,d, true);
				listAdapter.notifyDataSetChanged();
				break;
			case CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW:
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setupReadOrUnread(AlarmsActivity.this,d, false);
				listAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/** 
	 * 刷新标题上的未读消息数、桌面角标，并广播未读数。
	 */
	private void refreshUnreadNumOnTitle() {
		String title = $$(R.string.portal_activity_news);
		int totalFlagNum = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getTotalFlagNum();
		if(totalFlagNum > 0) {
			setTitle(title + " ("+totalFlagNum+")");
			ShortcutBadger.applyCount(this, totalFlagNum);
			setBadgeNum(totalFlagNum);
		}else {
			setTitle(title);
			ShortcutBadger.removeCount(this);
			setBadgeNum(0);
		}
		EventBusUtil.postSticky(new UnreadMsgBean("消息",totalFlagNum));

		//更新验证提醒红点
		refreshData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 44 || data == null) return;
		data.getStringExtra("result_code_type");
		String resultString = data.getStringExtra("result_content");
		if (resultString.contains("PaymentQrCode")){
			if (StringUtils.isEmpty(PaymentQrCodeBean.fromJSON(resultString).getMoney())){
				startActivity(new Intent(this, PaymentActivity.class).putExtra("bean", resultString));

			}else {
				startActivity(new Intent(this, PaymentMoneyActivity.class).putExtra("bean", resultString));
			}

		}else if (resultString.contains("group")){
			PaymentQrCodeBean bean = PaymentQrCodeBean.fromJSON(resultString);
			Intent intent = new Intent(this, QRFindGroupInfoActivity.class);
			intent.putExtra("groupId", bean.getUserId());
			startActivity(intent);
		}else if (ReceiveChatHistoryActivity.checkQrCode(resultString)) {
			ReceiveChatHistoryActivity.start(this,resultString);
		} else {
			new QueryFriendInfo(AlarmsActivity.this).execute(false,"1",resultString);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}


	
	
	/**
	 * “首页消息”列表适配器.
	 *
	 */
	private class AlarmsListAdapter extends AListAdapter2<AlarmDto>
	{
		/** “首页信息”消息列表中当前被选中的List项index（通常用于长按显示菜单时候特用）. */
		protected int selectedListViewIndex = -1;
		/** 当需要显示好友头像时候用异步图片加载器 */
		private AsyncBitmapLoader asyncLoader = null;
		
		public AlarmsListAdapter(Activity context) {
			super(context, R.layout.main_alarms_list_item2);
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
		}

		@Override
		protected ArrayList<AlarmDto> createListData() {
			return MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ** 获取要呈现的数据
			final AlarmDto rowData = listData.get(position);

			// ** 复用旧的ConvertView/或者为newly View开始填充它的各组件以显示内容
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(itemResId, null);
				holder.viewTitle = (TextView) convertView.findViewById(R.id.main_alarms_list_item_titleView);
				holder.viewMsgContent = (TextView) convertView.findViewById(R.id.main_alarms_list_item_msgView);
				holder.viewDate = (TextView) convertView.findViewById(R.id.main_alarms_list_item_dateView);
				holder.viewFlagNum = (TextView) convertView.findViewById(R.id.main_alarms_list_item_flagNumView);
				holder.viewIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_iconView);
				holder.viewSilentIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_silentIconView);
				holder.viewIsAlwaysTop = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_alwayTopIconView);
				holder.viewTitleLeftFlag = (TextView) convertView.findViewById(R.id.main_alarms_list_item_titleLeftFlagView);
				holder.list_balloon_id = (LinearLayout) convertView.findViewById(R.id.list_balloon_id);
				holder.tvAt = (TextView) convertView.findViewById(R.id.tvAt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			
			// 类型1：验证提醒
			if (rowData.getAlarmType() == 1){
				holder.list_balloon_id.setVisibility(View.GONE);
			}else {
				holder.list_balloon_id.setVisibility(View.VISIBLE);
			}
			// ** 为Item的各显示组件填充内容
			holder.viewTitle.setText(rowData.getTitle());
			
			holder.viewMsgContent.setFilters(new InputFilter[]{new EmojiInputFilter(context)});
			holder.viewMsgContent.setText(rowData.getAlarmContent());
			
			holder.viewDate.setText(rowData.getDateHuman());
			if(rowData.getFlagNum() != null && rowData.getFlagNum().length() > 0
					&& Integer.parseInt(rowData.getFlagNum()) > 0) {
				holder.viewFlagNum.setVisibility(View.VISIBLE);
				holder.viewFlagNum.setText(rowData.getFlagNum());
			} else {
				holder.viewFlagNum.setVisibility(View.GONE);
			}

			if (rowData.getExtraString1()!=null && rowData.getExtraString1().equals("1")) {
				holder.tvAt.setVisibility(View.VISIBLE);
			}else {
				holder.tvAt.setVisibility(View.GONE);
			}
			
			holder.viewIsAlwaysTop.setVisibility(rowData.isAlwaysTop() ? View.VISIBLE : View.GONE);

			// ** 默认全部隐藏
			holder.viewTitleLeftFlag.setVisibility(View.GONE);
			holder.viewSilentIcon.setVisibility(View.GONE);

			// ** 后续各种类型的个性化设置
			
			// * 要显示的用户头像
			String userIcon_withExtraInfoObj = null;
			String userIcon_withUid = null;
			boolean needUserAvatar = false;
			Observer userImageOb = null;
			
			if (rowData.getAlarmType() == 2) {
				holder.viewIcon.setImageResource(R.drawable.main_alarms_sns_addfriendreject2r_message_icon);
			} else if (rowData.getAlarmType() == 4) {	// 单聊
				holder.viewIcon.setImageResource(R.drawable.main_alarms_chat_message_icon);
				
				// ** 如果是单聊的话，则显示该用户的头像
				userIcon_withUid = rowData.getDataId();
				if(userIcon_withUid != null) {
					final String userIcon_withUid_final = userIcon_withUid;
					if (PreferencesToolkits.isGroupMsgToneOpen(AlarmsActivity.this, userIcon_withUid_final)) {
						holder.viewSilentIcon.setVisibility(View.GONE);
					} else {
						holder.viewSilentIcon.setVisibility(View.VISIBLE);
					}
					
					RosterElementEntity fei = null;
					try {
						fei = MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(userIcon_withUid);
						// ** 尝试直接取到要显示的好友头像
						userIcon_withExtraInfoObj = fei != null ? fei.getUserAvatarFileName() : null;
					} catch(Exception e) {
						Log.w(TAG, e);
					}
					
					// ** 如果没有取到要显示的好友头像，则使用消息中保存的头像文件名
					if(userIcon_withExtraInfoObj == null) {
						userIcon_withExtraInfoObj = rowData.getExtraString1();
					}

					// ** 没有头像文件名时不加载头像
					if(!CommonUtils.isStringEmpty(userIcon_withExtraInfoObj, true)) {
						needUserAvatar = true;
					} else {
						userIcon_withUid = null;
					}
				}
			} else if (rowData.getAlarmType() == 8) {	// 临时聊天
				// * 左上角显示临时聊天标志
				holder.viewTitleLeftFlag.setVisibility(View.VISIBLE);
				holder.viewTitleLeftFlag.setText($$(R.string.main_alarms_list_view_item_title_flag_guest));
				holder.viewTitleLeftFlag.setBackgroundResource(R.drawable.main_alarms_item_flag_guest_bg_ico);
				holder.viewIcon.setImageResource(R.drawable.main_alarms_tenpchat_message_icon);
				
				// ** 如果是临时聊天的话，则显示该用户的头像
				userIcon_withUid = rowData.getDataId();
				if(userIcon_withUid != null) {
					// 优先尝试取缓存中的头像文件名
					userIcon_withExtraInfoObj = rowData.getExtraString1();
					
					final AlarmDto rowData_final = rowData;
					userImageOb = new Observer(){
						@Override
						public void update(Observable observable, Object data) {
							// 异步加载得到头像文件名后保存到该条数据中
							String userAvatarFileName = (String)data;
							if(userAvatarFileName != null) {
								rowData_final.setExtraString1(userAvatarFileName);
							}
						}
					};

					needUserAvatar = true;
				}
			} else if(rowData.getAlarmType() == 9) {	// 群聊
				final String gid = rowData.getDataId();

				final String gidFinal = gid;
				// * 显示群头像
				if(gid == null) {
					holder.viewIcon.setImageResource(R.drawable.groupchat_groups_icon_default);
				} else {
					if (PreferencesToolkits.isGroupMsgToneOpen(AlarmsActivity.this, gidFinal)) {
						holder.viewSilentIcon.setVisibility(View.GONE);
					} else {
						holder.viewSilentIcon.setVisibility(View.VISIBLE);
					}

					Bitmap theBitmap = asyncLoader.loadBitmap(holder.viewIcon, GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid), null, new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							notifyDataSetChanged();
						}
					}, null, 100, 100, false);
					if (theBitmap == null)
						holder.viewIcon.setImageResource(R.drawable.groupchat_groups_icon_default);
					else
						holder.viewIcon.setImageBitmap(theBitmap);
				}
			} else if(rowData.getAlarmType() == 1) {	// 验证提醒
				holder.viewIcon.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);
			} else if (rowData.getAlarmType() == 6) {	// 使用帮助
				holder.viewIcon.setImageResource(R.mipmap.icon);
			} else if(rowData.getAlarmType() == 7) {	// 常见问题
				holder.viewIcon.setImageResource(R.mipmap.icon);
			}
			else {
				holder.viewIcon.setImageResource(R.drawable.main_alarms_system_message_icon);
			}
			
			// ** 处理用户头像的显示（如果有）
			if(needUserAvatar && userIcon_withUid != null)
			{
				Bitmap theBitmap = asyncLoader.loadBitmap(holder.viewIcon, 
						AvatarHelper.getUserAvatarDownloadURL(context, userIcon_withUid)
						, userIcon_withExtraInfoObj
						, new AsyncBitmapLoader.ImageCallBack(){
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								notifyDataSetChanged();
							}
						}, userImageOb, 100, 100, false);
				if(theBitmap != null)
					holder.viewIcon.setImageBitmap(theBitmap);
			}

			return convertView;
		}

		public int getSelectedListViewIndex() {
			return selectedListViewIndex;
		}




		public void setSelectedListViewIndex(int selectedListViewIndex) {
			this.selectedListViewIndex = selectedListViewIndex;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			if(getCount() <= 0) {
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			// * 如果消息列表里只有验证提醒，则视为无消息处理
			if(getCount() == 1) {
				if(listData.get(0).getAlarmType() == 1) {
					llNoAlarms.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * 清除指定gid的“群聊”的头像缓存.
		 */
		public void clearGroupAvatarCache(String gid) {
			String gidURL = GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid);
			asyncLoader.clearCache(gidURL);
		}
		
		class ViewHolder {
			LinearLayout list_balloon_id;
			TextView viewTitle = null; 
			TextView viewMsgContent = null;
			TextView viewDate = null;
			TextView viewFlagNum = null;
			ImageView viewIcon = null;
			ImageView viewSilentIcon = null;
			ImageView viewIsAlwaysTop;
			TextView viewTitleLeftFlag;
			TextView tvAt;
		} 

	}


	/** “首页消息”中群聊提醒自定义显示使用到的自定义控件的包装UI对象，目的是简化代码层次 */
	private static class BBSAlarmUIWrapper {
		private Activity parentActivity = null;
		/** 群聊聊天条目布局容器 */
		private ViewGroup layoutOfBBSAlarm = null;
		/** 消息提醒布局容器 */
		private ViewGroup layoutOfMessage = null;
		/** 点击提示布局容器 */
		private ViewGroup layoutOfClickHint = null;
		/** 最近发消息用户的头像 */
		private ImageView viewMessageAlarmHeadIcon = null;
		private TextView viewMessageAlarmDate = null;
		private TextView viewMessageAlarmFlagNum = null;
		private TextView viewMessageAlarmTitle = null;
		private TextView viewMessageAlarmMsg = null;

		private ImageView viewSilence = null;		// 静默状态icon
		
		/** 异步加载头像用 */
		protected AsyncBitmapLoader asyncLoader = null;

		public BBSAlarmUIWrapper(Activity parentActivity) {
			this.parentActivity = parentActivity;

			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(parentActivity), 1024);

			initViews();
			initListeners();
		}

		/**
		 * 所有UI组件的初始化.
		 *
		 */
		private void initViews() {
			this.layoutOfBBSAlarm = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_layout);

			this.layoutOfMessage = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarmRL);
			this.layoutOfClickHint = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_click_hintRL);

			viewMessageAlarmHeadIcon = (ImageView)parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_headIconView);
			viewMessageAlarmDate = (TextView)parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_dateView);
			viewMessageAlarmFlagNum = (TextView)parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_flagNumView);
			viewMessageAlarmTitle = (TextView)parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_titleView);
			viewMessageAlarmMsg = (TextView)parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_msgView);
			
			viewSilence = (ImageView)parentActivity.findViewById(R.id.main_alarms_bbs_silenceImageView);
		}

		/**
		 * 所有Listener的初始化.
		 *
		 */
		private void initListeners() {
			this.layoutOfBBSAlarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入默认的群聊
					GroupEntity g = GroupsProvider.getDefaultWordChatEntity();
					parentActivity.startActivity(IntentFactory.createGroupChatIntent(parentActivity, g.getG_id(), g.getG_name()));
				}
			});
		}

		private void refreshSilenceUI() {
			if(!PreferencesToolkits.isGroupMsgToneOpen(parentActivity, "-1")) {
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_silence_icon);
			} else {
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_member_icon);
			}
		}
		
		private void onParentResume() {
			refreshSilenceUI();
		}
		
		/**
		 * 设置聊天信息提醒的可见性.
		 */
		private void setMessageAlarmVisible(boolean visible) {
			if(visible) {
				layoutOfMessage.setVisibility(View.VISIBLE);
				layoutOfClickHint.setVisibility(View.GONE);
			} else {
				layoutOfMessage.setVisibility(View.GONE);
				layoutOfClickHint.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 将一条“群聊”信息数据刷到UI上.
		 *
		 * @param d
		 */
		public void refreshData(final AlarmDto d) {
			if(d != null) {
				viewMessageAlarmDate.setText(d.getDateHuman());
				viewMessageAlarmFlagNum.setText(d.getFlagNum());
				viewMessageAlarmTitle.setText(d.getTitle());
				viewMessageAlarmMsg.setText(d.getAlarmContent());

				if(CommonUtils.getIntValue(d.getFlagNum()) <= 0) {
					viewMessageAlarmFlagNum.setVisibility(View.GONE);
				} else {
					viewMessageAlarmFlagNum.setVisibility(View.VISIBLE);
				}

				Bitmap theBitmap = asyncLoader.loadBitmap(viewMessageAlarmHeadIcon, AvatarHelper.getUserAvatarDownloadURL(parentActivity, d.getDataId()), null, new AsyncBitmapLoader.ImageCallBack(){
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(ToolKits.toRound(parentActivity, bitmap));
					}
				}, 100, 100);
				theBitmap = ToolKits.toRound(parentActivity, theBitmap);
				if (theBitmap == null)
					viewMessageAlarmHeadIcon.setImageResource(R.drawable.default_avatar_yuan_50_3x);
				else
					viewMessageAlarmHeadIcon.setImageBitmap(theBitmap);
				setMessageAlarmVisible(true);
			} else {
				setMessageAlarmVisible(false);
			}
		}
	}


	/** “首页信息”中的自定义控件“网络连接错误”提示UI，目的是让“首页信息”Activity中代码更利于阅读和调试 */
	private static class NetConnectionFaildHintWrapper {
		private Activity parentActivity = null;
		/** 自定义显示布局容器 */
		private ViewGroup layoutOfNetFaild = null;

		public NetConnectionFaildHintWrapper(Activity parentActivity) {
			this.parentActivity = parentActivity;
			initViews();
			initListeners();

			refreshUI();
		}

		/**
		 * 所有UI组件的初始化.
		 *
		 */
		private void initViews() {
			this.layoutOfNetFaild = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_list_netFaildRL);
		}

		/**
		 * 所有Listener的初始化.
		 *
		 */
		private void initListeners() {
			this.layoutOfNetFaild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击后打开系统设置
					parentActivity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
			});
		}

		/**
		 * 刷新UI.
		 *
		 */
		public void refreshUI() {
			if(!ClientCoreSDK.getInstance().isConnectedToServer()) {
				layoutOfNetFaild.setVisibility(View.VISIBLE);
			} else {
				layoutOfNetFaild.setVisibility(View.GONE);
			}
		}
	}





	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object result) {

	}

	private RosterElementEntity u;
	private void loadUserBean() {
		if(u!=null)
			HttpUtil.getUserBase(u.getUser_uid(),"Tag",new HttpCallback() {
				@Override
				public void onSuccess(int code, String message, String body) {
					UserBase userBase = new Gson().fromJson(body,UserBase.class);
					MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().setUserBase(userBase);
					//设置加号按钮
					_initFLoatMenu_forAddButton();
				}

				@Override
				public void onError(int code, String errorMessage) {
					super.onError(code, errorMessage);
					loadUserBean();
				}
			});
	}

	private void sendGroupRead() {
		HttpClient.getInstance().get("groupBase/haveReadGroup", "read").params("osType", 1)
				.params("toId", "")
				.params("type", 2)
				.params("userId",u.getUser_uid())
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String message, String body) {

					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void ShowWaitDialog(String event) {
		if (event.equals("RoamingBegins")) {
			WaitDialog.show(this, "消息漫游中,请稍等...");
		} else if (event.contains("RoamingEnd")) {
			WaitDialog.dismiss();
		} else if (event.contains("refresh")) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void refresh(String event) {
		if (event.equals("refresh")) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载免打扰的好友/群列表及个人的免打扰设置.
	 */
	private void loadDisturb() {
		HttpClient.getInstance().get("user/getMyDonTDisturb", Tag)
				.params("userId", u.getUser_uid())
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String message, String body) {
						if (!StringUtils.isEmpty(body)) {
							List<BlackBean> list = JSONObject.parseArray(body, BlackBean.class);
							if (list != null && list.size() > 0) {
								for (BlackBean bean : list) {
									PreferencesToolkits.setGroupMsgToneOpen(AlarmsActivity.this, false,
											StringUtils.isEmpty(bean.getUserUid()) ? bean.getBlackId() : bean.getUserUid());
								}
							}
						}
					}
				});
		HttpUtil.getPersonalSettings(u.getUser_uid(), Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String message, String body) {
				PersonalSettingsBean bean = JSONObject.parseObject(body, PersonalSettingsBean.class);
				if (bean != null && bean.getDonTDisturb() == 1) {
					PreferencesToolkits.setAPPMsgToneOpen(AlarmsActivity.this, true);
				} else {
					PreferencesToolkits.setAPPMsgToneOpen(AlarmsActivity.this, false);
				}
			}
		});
	}

	/**
	 * 设置系统桌面角标的方法.
	 * 调用系统内部方法设置角标
	 *
	 * @param badgeNum
	 */
	public void setBadgeNum(int badgeNum) {
		try {
			String packageName = "com.guoxuerongmei.app";
			String className = "com.weldatia.yuecoolchat.logic.launch.AppStart";
			Bundle bundle = new Bundle();
			bundle.putString("package", packageName);
			bundle.putString("class", className);
			bundle.putInt("badgenumber", badgeNum);
			//获取内容提供者Uri地址，并调用内容提供者change方法设置桌面角标(需要权限：<uses-permission android:name="com.huawei.android.launcher.permission.CHANGE_BADGE"/>)
			/**
			 * bundle：携带的参数。
			 * key为“package”代表包名，为“class”代表启动类的全路径名，为“badgenumber”代表角标数字。
			 */
			this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

/*
 * Hosts the bottom-tab main screen after login and starts the app-wide pieces it depends on.
 * onCreate first checks for a broken app state and relaunches if it finds one. Otherwise it
 * restores the local user from the client manager or a cached JSON copy, and starts push and
 * web-kernel setup on a worker thread. It then requests the user base, the pay-password flag and
 * the app config over HTTP, and builds one of two tab layouts chosen from the config already
 * cached. The chosen layout also fixes alarmsTabIndex, which the sticky EventBus subscriber uses
 * to badge the message tab. onDestroy undoes the registrations, wake lock, service binding and
 * player setup made in onCreate.
 */
package com.weldatia.yuecoolchat.logic.launch;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.ConsultationActivity;
import com.galvorio.HeadlinesActivity;
import com.selsatec.android.AppManager;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.ToolKits;
import com.selsatec.android.widget.alert.AlertDialog;
import com.google.gson.Gson;
import com.normerix.activity.AudioKnowActivity;
import com.normerix.activity.KnowledgeActivity;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.music.player.lib.bean.BaseAudioInfo;
import com.music.player.lib.listener.MusicInitializeCallBack;
import com.music.player.lib.listener.MusicPlayerInfoListener;
import com.music.player.lib.manager.MusicPlayerManager;
import com.music.player.lib.manager.SqlLiteCacheManager;
import com.music.player.lib.model.MusicPlayerConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.video.player.lib.manager.VideoPlayerManager;
import com.video.player.lib.manager.VideoWindowManager;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.UnreadMsgBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsActivity;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendsListActivity;
import com.weldatia.yuecoolchat.logic.find.FindActivity;
import com.weldatia.yuecoolchat.logic.mine.MineActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.service.GeniusService;
import com.weldatia.yuecoolchat.utils.RingingControl;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.UiConfig;
import model.UpdateConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.UpdateAppUtils;

/**
 * IM主界面。
 * 包含底部各功能界面的Tab。
 */
public class PortalActivity extends TabActivity {

	private final String TAG = PortalActivity.class.getSimpleName();
	
	/** P2P视频广播接收 */
	private P2PVideoBroadcastReceiver myBroadcastReceiver;
	/**
	 * Holds the single "android.P2PVideo" action that the receiver is registered for in onCreate.
	 */
	private IntentFilter intentFilter;

	/** 底部的Tab导航 */
	private TabHost tabNavigator;

	/**
	 * Set by serviceConnection once the bind from doBindService completes and cleared on
	 * disconnect, so it is null until then.
	 */
	private GeniusService boundService;

	/**
	 * Invitation payload from the launching intent; with tag 2 and a non-empty value, onCreate
	 * opens the matching chat.
	 */
	private String localInvitation;

	/**
	 * Local user; may stay null when neither the client manager nor the stored JSON yields one, so
	 * each use checks it first.
	 */
	RosterElementEntity u=null;



	/**
	 * Launch mode from the intent extra "tag"; -1 when absent, which makes tab setup pass through
	 * the message tab before settling on the first tab, while any other value leaves the message
	 * tab selected.
	 */
	int tag=-1;

	/**
	 * Position of the AlarmsActivity tab in the layout onCreate built: 3 for init(), 1 for
	 * initHide().
	 */
	private int alarmsTabIndex;

	/**
	 * Instead of finishing, Back sends the user to the home screen, so this activity and its tab
	 * activities stay alive in the background.
	 */
	@Override
	public void onBackPressed() {
		// 按下返回键后只会按下home键效果（意味着IM主界面已经绚丽地呈现给用户啦^_^）
		startActivity(IntentFactory.createPrssedHomeKeyIntent());
	}

	private PowerManager pm=null;
	/**
	 * Acquired in onCreate and released in onDestroy only if it is still held.
	 */
	private PowerManager.WakeLock wl =null;
	/**
	 * Holds the application context set in onCreate, so it stays null until an onCreate passes the
	 * health check.
	 */
	public static Context sContext;

	/**
	 * 当前Activity渲染入口。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// call Android API
		super.onCreate(savedInstanceState);

		// mStatusWhite starts true, so this first call really applies the dark-icon status bar
		// style.
		setStatusBar(false);
		//注册推送条件
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "android", UMConfigure.DEVICE_TYPE_PHONE, null);
		tag = getIntent().getIntExtra("tag",-1);
		localInvitation = getIntent().getStringExtra("localInvitation");

		// 检测到APP异常现场时，进入异常重启逻辑，不再继续初始化本界面
		if(appHearthCheckInvalid())
		{
			// The relaunch is already under way and the activity is finishing; nothing below runs,
			// which is why onDestroy null-checks the receiver and the wake lock.
			return;
		}

		// 把自己添加到AppManager个管理中
		AppManager.getAppManager().addActivity(this);
		sContext = getApplicationContext();
		// 获取到我的用户信息
		u = MyApplication.getInstance(PortalActivity.this).getIMClientManager().getLocalUserInfo();



		// Fallback when the client manager has no user yet: the copy stored as JSON under
		// "LocalUserInfo" is parsed and put back into the manager so other screens see the same
		// object.
		if (u==null){
			String userStr = SharedPreferencesUtils.getString(PortalActivity.this,"LocalUserInfo","");
			RosterElementEntity element  = new Gson().fromJson(userStr,RosterElementEntity.class);
			MyApplication.getInstance(PortalActivity.this).getIMClientManager().setLocalUserInfo(element);
			u = element;
		}

		// Push alias and web-kernel setup run on a plain worker thread so onCreate does not wait
		// for them; the thread reads the field u, which is settled by this point.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MobSDK.submitPolicyGrantResult(true, null);
				if (u != null) {
					MobPush.setAlias(u.getUser_uid());
				}
				MobPush.setAppForegroundHiddenNotification(true);

				QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
					@Override
					public void onViewInitFinished(boolean arg0) {
						// x5內核初始化完成的回调，为true表示x5内核加载成功
						Log.e("@@","加载内核是否成功:"+arg0);
					}

					@Override
					public void onCoreInitFinished() {
					}
				};
				// The callback only logs whether the kernel loaded; nothing here waits on it.
				QbSdk.initX5Environment(PortalActivity.this, cb);
			}
		}).start();

		// Only sends the request; the parsed UserBase reaches the client manager later, when the
		// response arrives.
		loadUserBean();
		doBindService();
		/*
		检查是否已设置支付密码
		 */
		if (!SharedPreferencesUtils.getPws(PortalActivity.this)){
			if (u!=null){
				HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist","pws")
						.params("userId",u.getUser_uid())
						.execute(new HttpCallback() {
							@Override
							public void onSuccess(int code, String status, String data) {
								if (data.equals("1")){
									SharedPreferencesUtils.putPws(PortalActivity.this,true);
								}
							}
						});
			}

		}
		// The layout comes from the config the client manager already holds. The fresh one
		// requested by loadAppConfig below arrives later and only affects the next launch. A null
		// config selects the four-tab layout.
		AppConfigBean configBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		if (configBean!=null && configBean.isPageSwitchAndroid()){
			init();
			alarmsTabIndex = 3;
		}else {
			initHide();
			alarmsTabIndex = 1;
		}
		// Registered only after a tab layout exists: the subscriber is sticky, so a pending
		// UnreadMsgBean is delivered at once, and showUnread needs tabNavigator and
		// alarmsTabIndex.
		EventBus.getDefault().register(this);
		loadAppConfig();
		//app更新
		int verCode=0;
		// If the package lookup fails, verCode stays 0 and the comparison below cannot pass.
		try {
			verCode = MyApplication.getInstance(this).getPackageManager().getPackageInfo(MyApplication.getInstance(this).getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		double newVer=0;
		// The value is read as a plain number. A null config or a value such as "2.1.0" throws,
		// the exception is swallowed and newVer stays 0, so no update is offered. Example: "12"
		// against versionCode 11 gives 12.0 > 11, and the dialog opens.
		try {
			String ver= configBean.getAndroidNewUrl();
			 newVer = Double.parseDouble(ver);
		}catch (Exception e){

		}
		if (newVer > verCode){

			UpdateConfig updateConfig = new UpdateConfig();
			updateConfig.setNotifyImgRes(R.mipmap.icon);
			//界面相关配置
			UiConfig uiConfig = new UiConfig();
			uiConfig.setUiType("PLENTIFUL");
			// The config's update-url field supplies the dialog body text and the download-url
			// field supplies the APK address.
			UpdateAppUtils
					.getInstance()
					.apkUrl(configBean.getAndroidDownloadUrl())
					.updateTitle("发现新版本")
					.updateContent(configBean.getAndroidUpdateUrl())
					.uiConfig(uiConfig)
					.updateConfig(updateConfig)
					.update();
		}

		//初始化音频 播放器
		initConfig();

		loadPermission();
		RingingControl.ring();

		//广播接收声明
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.P2PVideo");
		//注册广播接收者
		myBroadcastReceiver = new P2PVideoBroadcastReceiver();
		// Registered on this activity's context, so onDestroy must unregister it before the
		// activity goes away.
		registerReceiver(myBroadcastReceiver,intentFilter);

		//获得电源锁，保持屏幕唤醒手机不休眠
		pm = ((PowerManager)this.getSystemService(Context.POWER_SERVICE));
		// The dim-screen wake lock keeps the screen on, dimmed, from acquire below until onDestroy
		// releases it.
		wl = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,  "My Tag");
		//设置wifi永不休眠
		setWifiDormancy(this);
		wl.acquire();

		/*
		带有邀请信息时跳转到对应的聊天界面
		 */
		if(tag==2&&!StringUtils.isEmpty(localInvitation)){
			// Tag 2 with an invitation is the only case that opens a chat right away; the tab
			// layout is already built behind it.
			startActivity(com.weldatia.yuecoolchat.utils.IntentFactory.createSpringBoardChatIntent(PortalActivity.this, true, localInvitation));
		}


	}

	/**
	 * 安卓app文字太小问题，修改缩放
	 */
	@Override
	public Resources getResources() {
		// Runs on every resource lookup: the configuration is reset to defaults with font scale
		// 1.3, so text is always drawn at 1.3 times the default size whatever the system font
		// setting is.
		Resources res = super.getResources();
		Configuration newConfig = new Configuration();
		newConfig.setToDefaults();//设置默认
		newConfig.fontScale = 1.3f ;//设置字体倍率
		res.updateConfiguration(newConfig,res.getDisplayMetrics());
		return res ;
	}

	//恢复、暂停视频播放器
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards this screen's resume and pause to the shared video player.
		VideoPlayerManager.getInstance().onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		VideoPlayerManager.getInstance().onPause();
	}

	/**
	 * Builds tabs from per-user switches: the message, friend and find tabs are each added only
	 * when the user level is present and its flag equals "1". The last tab is always added, giving
	 * one to four tabs.
	 */
	private void init(UserBase userBase) {
		// set UI resource for Activity
		setContentView(R.layout.main_portal);

		// 底部Tab页签的标题
		final String TAB_TAG_INDEX = getString(R.string.portal_activity_news);
		String TAB_TAG_MORE = getString(R.string.portal_activity_partner);
		String TAB_TAG_MORE_GROUPS = "发现";
		final String TAB_TAG_SETUP = getString(R.string.portal_activity_more);

		tabNavigator = getTabHost();


		if (userBase.getUserLevel()!=null&&userBase.getUserLevel().getMsgTab().equals("1")){
			tabNavigator.addTab(getTabSpec(TAB_TAG_INDEX, R.drawable.main_portal_tab_bg_mynotice, new Intent(this,AlarmsActivity.class)));
		}
		if (userBase.getUserLevel()!=null&&userBase.getUserLevel().getFriendTab().equals("1")){
			tabNavigator.addTab(getTabSpec(TAB_TAG_MORE, R.drawable.main_portal_tab_bg_myfunctions, new Intent(this, FriendsListActivity.class)));
		}
		if (userBase.getUserLevel()!=null&&userBase.getUserLevel().getFindTab().equals("1")){
			tabNavigator.addTab(getTabSpec(TAB_TAG_MORE_GROUPS, R.drawable.main_portal_tab_bg_groups, new Intent(this, FindActivity.class)));
		}
		tabNavigator.addTab(getTabSpec(TAB_TAG_SETUP, R .drawable.main_portal_tab_bg_moreitems, new Intent(this, MineActivity.class)));

		initListeners();
		initDatasForSystem();

		// Only the tab whose id is TAB_TAG_SETUP gets white status-bar icons; every other tab gets
		// the dark-icon style.
		tabNavigator.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				if (tabId.equals(TAB_TAG_SETUP)){
					setStatusBar(true);
				}else {
					setStatusBar(false);
				}
			}
		});

		// 设置标题
		setTitle(getString(R.string.portal_activity_news));
	}

	/**
	 * On success the response is parsed into a UserBase and stored in the client manager; errors
	 * only reach the default handler. Nothing is sent when u is null.
	 */
	private void loadUserBean() {
		if (u!=null){
			HttpUtil.getUserBase(u.getUser_uid(), "Tag", new HttpCallback() {
				@Override
				public void onSuccess(int code, String status, String data) {
					UserBase userBase =new Gson().fromJson(data, UserBase.class);
					MyApplication.getInstance(PortalActivity.this).getIMClientManager().setUserBase(userBase);
				}

				@Override
				public void onError(int status, String response) {
					super.onError(status, response);
				}
			});
		}

	}

	/**
	 * 初始化完整版的底部Tab。
	 */
	private void init() {
		// set UI resource for Activity
		setContentView(R.layout.main_portal);

		// 底部Tab页签的标题
		final String TAB_TAG_INDEX = getString(R.string.portal_activity_news);
		String TAB_TAG_MORE = getString(R.string.portal_activity_partner);
		String TAB_TAG_MORE_GROUPS = "学堂";
		final String TAB_TAG_SETUP = getString(R.string.portal_activity_more);

		tabNavigator = getTabHost();
		// Fixed order: HeadlinesActivity 0, KnowledgeActivity 1, ConsultationActivity 2,
		// AlarmsActivity 3, MineActivity 4; alarmsTabIndex = 3 in onCreate depends on this order.
		tabNavigator.addTab(getTabSpec("首页", R.drawable.main_portal_tab_bg_home, new Intent(this,HeadlinesActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_MORE_GROUPS, R.drawable.main_portal_tab_bg_zhishifufei, new Intent(this,KnowledgeActivity.class)));
		tabNavigator.addTab(getTabSpec("问诊", R.drawable.main_portal_tab_bg_consultation, new Intent(this,ConsultationActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_INDEX, R.drawable.main_portal_tab_bg_mynotice, new Intent(this,AlarmsActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_SETUP, R.drawable.main_portal_tab_bg_moreitems, new Intent(this, MineActivity.class)));

		initListeners();
		initDatasForSystem();
		// With no launch tag, the message tab is selected first and then tab 0, so TabHost starts
		// the AlarmsActivity content before the user lands on the first tab; with a tag, the
		// message tab stays selected.
		if (tag==-1){
			tabNavigator.setCurrentTab(3);
			tabNavigator.setCurrentTab(0);
		}else {
			tabNavigator.setCurrentTab(3);
		}
		// Attached after the initial selection, so those programmatic switches do not change the
		// status bar.
		tabNavigator.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				// Only TAB_TAG_SETUP switches to white icons; every other branch applies the same
				// dark-icon style.
				if (tabId.equals(TAB_TAG_SETUP)){
					setStatusBar(true);
				}else if (tabId.equals("发现")){
					setStatusBar(false);
				}else if (tabId.equals(TAB_TAG_MORE)){
					setStatusBar(false);
				}else if (tabId.equals(TAB_TAG_INDEX)){
					setStatusBar(false);
				}else {
					setStatusBar(false);
				}
			}
		});

		// 设置标题
		setTitle(getString(R.string.portal_activity_news));
	}

	/**
	 * Four-tab layout, used when the config is missing or its Android page switch is off:
	 * HeadlinesActivity 0, AlarmsActivity 1, FriendsListActivity 2, MineActivity 3.
	 */
	private void initHide() {
		// set UI resource for Activity
		setContentView(R.layout.main_portal);

		// 底部Tab页签的标题
		final String TAB_TAG_INDEX = getString(R.string.portal_activity_news);
		String TAB_TAG_MORE = getString(R.string.portal_activity_partner);
		String TAB_TAG_MORE_GROUPS = "首页";
		final String TAB_TAG_SETUP = getString(R.string.portal_activity_more);

		tabNavigator = getTabHost();
		tabNavigator.addTab(getTabSpec(TAB_TAG_MORE_GROUPS, R.drawable.main_portal_tab_bg_home, new Intent(this,HeadlinesActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_INDEX, R.drawable.main_portal_tab_bg_mynotice, new Intent(this,AlarmsActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_MORE, R.drawable.main_portal_tab_bg_myfunctions, new Intent(this, FriendsListActivity.class)));
		tabNavigator.addTab(getTabSpec(TAB_TAG_SETUP, R.drawable.main_portal_tab_bg_moreitems, new Intent(this, MineActivity.class)));
		// Same warm-up as in init(), here through index 1, where the message tab sits in this
		// layout.
		if (tag==-1){
			tabNavigator.setCurrentTab(1);
			tabNavigator.setCurrentTab(0);
		}else {
			tabNavigator.setCurrentTab(1);
		}

		initListeners();
		initDatasForSystem();
		tabNavigator.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				if (tabId.equals(TAB_TAG_SETUP)){
					setStatusBar(true);
				}else if (tabId.equals("发现")){
					setStatusBar(false);
				}else if (tabId.equals(TAB_TAG_MORE)){
					setStatusBar(false);
				}else if (tabId.equals(TAB_TAG_INDEX)){
					setStatusBar(false);
				}else {
					setStatusBar(false);
				}
			}
		});

		// 设置标题
		setTitle(getString(R.string.portal_activity_news));
	}



	/**
	 * index must name a tab that exists in the current layout, since the returned view is used
	 * without a null check. When isShow is true, msg is shown in the tab's dot view; otherwise the
	 * dot is removed from layout.
	 */
	private void showUnread(int index,boolean isShow,String msg) {

		if (isShow){
			tabNavigator.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_unread_dot).setVisibility(View.VISIBLE);
			((TextView) tabNavigator.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_unread_dot) ).setText(msg);
		}else {
			tabNavigator.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_unread_dot).setVisibility(View.GONE);
		}
	}

	/**
	 * Sticky main-thread subscriber: only events whose msg equals "消息" touch the badge. A count of
	 * 5 shows the dot with "5"; a count of 0 or less hides it. "联系人" and any other value change
	 * nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
	public void getNewMsg(UnreadMsgBean event){
		if (event.getMsg().equals("消息")){
			AppConfigBean configBean = MyApplication.getInstance(PortalActivity.this).getIMClientManager().getAppConfigBean();
			// The index must point at the AlarmsActivity tab of whichever layout is on screen: it
			// sits at position 1 in initHide() and at position 3 in init(). It is taken from the
			// layout chosen in onCreate, not from the config read here.
			showUnread(alarmsTabIndex,event.getCount()>0,String.valueOf(event.getCount()));
		}else if (event.getMsg().equals("联系人")){
		}

	}

	/**
	 * The tag string is both the tab id and its label, so the tab-change listeners compare ids
	 * against these label strings.
	 */
	private TabHost.TabSpec getTabSpec(String tag
			, int indicatorDrawableID
			, Intent content) {

		// 新建一Tab页签，并设置其ID和指示器
		return tabNavigator.newTabSpec(tag).setIndicator(getTabItemView(indicatorDrawableID, tag)).setContent(content);
	}

	/**
	 * Inflated with no parent for use as a tab indicator; if the icon or label view is missing, it
	 * is skipped without error.
	 */
	private View getTabItemView(int drawableID, String label) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.main_portal_tab_item, null);

		ImageView iconView = (ImageView)view.findViewById(R.id.main_portal_tab_item_iconView);
		if(iconView != null)
			iconView.setImageResource(drawableID);
		TextView labelView = (TextView) view.findViewById(R.id.main_portal_tab_item_textView);
		if(labelView != null)
			labelView.setText(label);

		return view;
	}

	private void initListeners() {}



	private void initDatasForSystem() {
		// ** 【UI初始化OK后的界面渲染】在此初始化更多的从SharedPreferences文件中加载的一些初始化UI的数据（比如皮肤配色）
	}

	/**
	 * Returns true only when MyApplication.appHearthCheckFlag is -1. In that case it restarts the
	 * app from its launcher intent in a cleared task, calls LoginActivity.systemExit and finishes
	 * this activity. Any exception during the check is logged and treated as healthy, so the
	 * screen still builds.
	 */
	private boolean appHearthCheckInvalid() {
		try {
			final String currentActivityName = this.getClass().getSimpleName(); //这里也可以简单的用硬编码的方式写出当前Activity的类名
			// 标志为-1时说明APP处于异常现场，需要重新启动
			if(MyApplication.appHearthCheckFlag == -1)
			{
				Log.w(TAG, "【APP异常现场检查-主】已在"+currentActivityName+"中检测到APP异常现场，马上进入异常重启逻辑（即接力跳转到闪屏入口界面【第2/2步】）。。。");
				Context appContext = MyApplication.getInstance2();
				Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
				// NEW_TASK is required because the start comes from the application context rather
				// than from an activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				appContext.startActivity(launchIntent);
				LoginActivity.systemExit(appContext, false);

				finish();
				return true;
			}
			Log.d(TAG, "【APP异常现场检查-主】在"+currentActivityName+"中未检测到APP异常现场，什么也不需要做！（MyApplication.appHearthCheckFlag="+MyApplication.appHearthCheckFlag+"）");
		} catch (Exception e) {
			Log.w(TAG, e);			// just ignore it!
		}
		return false;
	}

	/**
	 * 广播接收者
	 */
	public class P2PVideoBroadcastReceiver extends BroadcastReceiver{
		/**
		 * Each broadcast refreshes u from the client manager; the action branch itself does
		 * nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getAction();
			u = MyApplication.getInstance(PortalActivity.this).getIMClientManager().getLocalUserInfo();

			if (msg.equals("android.P2PVideo")){//这里不用动态广播了
			}
		}
	}

	//连接服务
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The LocalBinder hands back the GeniusService object itself, so calls on boundService
			// go straight to it in this process.
			boundService = ((GeniusService.LocalBinder) iBinder).getService();
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			boundService = null;
		}
	};
	//绑定服务
	protected void doBindService() {
		// Bound through the application context, so doUnbindService must use the same context;
		// BIND_AUTO_CREATE creates the service if it is not running.
		getApplicationContext().bindService(new Intent(getApplicationContext(), GeniusService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	//解除绑定服务
	protected void doUnbindService() {
		// Unbinding a connection that is not bound throws IllegalArgumentException; it is
		// swallowed, so onDestroy can call this even after onCreate returned early.
		try {
			getApplicationContext().unbindService(serviceConnection);
		} catch (Exception e) {}
	}

	/**
	 * The EventBus, wake lock and receiver releases are each guarded, so teardown also works after
	 * onCreate stopped at the health check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		doUnbindService();
		AppManager.getAppManager().removeActivity(this);
		// 异常重启时onCreate提前返回，广播接收者未注册
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}

		// Tears down the shared video window and the music player set up in initConfig.
		VideoPlayerManager.getInstance().onDestroy();
		VideoWindowManager.getInstance().onDestroy();
		MusicPlayerManager.getInstance().unInitialize(this);

	}



	/**
	 * Last status-bar style applied; starts true so the first request for dark icons is not
	 * skipped.
	 */
	private boolean mStatusWhite =true;

	/**
	 * Returns early when the requested style is already applied. true leaves status-bar icons
	 * light; false adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons. Both draw content under a
	 * transparent bar. Below API 21 only the field changes.
	 */
	public void setStatusBar(boolean isStatusWhite) {
		if (mStatusWhite == isStatusWhite)
			return;
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (isStatusWhite) {
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				window.getDecorView().setSystemUiVisibility(option);
			} else {
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				window.getDecorView().setSystemUiVisibility(option);
			}
			//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		mStatusWhite = isStatusWhite;
	}
	/**
	 * app全局配置
	 */
	private void loadAppConfig() {
		// On success the parsed config replaces the one in the client manager and its
		// roaming-message value is saved under "roaming_msg"; the tab layout already on screen is
		// not rebuilt.
		HttpUtil.getAppConfig("tt",new HttpCallback() {
			@Override
			public void onSuccess(int code, String status, String data) {
				AppConfigBean bean = JSONObject.parseObject(data, AppConfigBean.class);
				MyApplication.getInstance(PortalActivity.this).getIMClientManager().setAppConfigBean(bean);
				SharedPreferencesUtils.putInt(PortalActivity.this, "roaming_msg",bean.getRoamingMsg());
			}

		});
	}
	/**
	 * 播放器初始化
	 */
	private void initConfig() {
		// Video playback loops, and both players use AudioKnowActivity as their player screen.
		VideoPlayerManager.getInstance()
				.setLoop(true)
				.setPlayerActivityClassName(AudioKnowActivity.class.getCanonicalName());
		MusicPlayerConfig config = MusicPlayerConfig.Build()
				.setDefaultAlarmModel(0)
				.setDefaultPlayModel(0);
		MusicPlayerManager.getInstance().init(getApplicationContext())
				.setMusicPlayerConfig(config)
				.setNotificationEnable(true)
				.setLockForeground(true)
				.setPlayerActivityName(AudioKnowActivity.class.getCanonicalName())
				.setLockActivityName(null)
				.setPlayInfoListener(new MusicPlayerInfoListener() {
					@Override
					public void onPlayMusiconInfo(BaseAudioInfo playMusicInfo, int state) {
						// Each play-info callback writes the item into the history cache.
						SqlLiteCacheManager.getInstance().insertHistroyAudio(playMusicInfo);
					}
				})
				.initialize(PortalActivity.this,
				new MusicInitializeCallBack() {

					@Override
					public void onSuccess() {
						// After initialization, the floating jukebox window is created only if a
						// track is already current.
						if(MusicPlayerManager.getInstance().getCurrentPlayerMusic()!=null){
							MusicPlayerManager.getInstance().createWindowJukebox();

						}
					}
				});
	}


	/**
	 * The grant callback does nothing. On denial, the second observer receives the list of denied
	 * permissions and shows a non-cancelable notice built from the app name and that list; its
	 * button only closes the notice.
	 */
	private void loadPermission() {
		PermissionManager.requestPermission_STORAGE(PortalActivity.this, new Observer() {
					@Override
					public void update(Observable o, Object arg) {
					}
				},
				new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						List<String> permissions = (List<String>) arg;
						String note = MessageFormat.format(getResources().getString(R.string.rb_permission_fail_to_exite)
								, ToolKits.getAppName(PortalActivity.this), permissions);
						new AlertDialog.Builder(PortalActivity.this)
								.setCancelable(false)
								.setTitle(getResources().getString(R.string.general_prompt))
								.setMessage(note)
								.setPositiveButton(getResources().getString(R.string.general_got_it), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.show();
					}
				}
				, false);
	}
	/**
	 * Saves the current WIFI_SLEEP_POLICY, or its default when unset, under
	 * "wifi_sleep_policy_default" in the private "wifi_sleep_policy" preferences. It then sets the
	 * system policy to never sleep, unless it already is.
	 */
	public void setWifiDormancy(Context context) {
		int value = android.provider.Settings.System.getInt(context.getContentResolver(),
				android.provider.Settings.System.WIFI_SLEEP_POLICY,
				android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT
		);
		Log.d(TAG, "setWifiDormancy() returned: " + value);

		//将wifi休眠属性保存到SharePreferences中
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifi_sleep_policy", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wifi_sleep_policy_default", value);
		// commit writes synchronously, so the old value is stored before the system setting is
		// changed.
		editor.commit();
		//将wifi休眠属性设为永不进入休眠,这个可根据需要设置，也可以勾掉
		if(android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER != value){
			android.provider.Settings.System.putInt(context.getContentResolver(),
					android.provider.Settings.System.WIFI_SLEEP_POLICY,
					android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}
}

/*
 * Sets up the MobileIMSDK client and holds the app's IM state: the server address, three event
 * listeners, the friend, group, message and alarm providers, the local user's data and the IDs of
 * the chats now open in front. The constructor sets the address and then runs initMobileIMSDK,
 * which the _init flag guards so that repeated calls do nothing. releaseMobileIMSDK undoes that
 * setup and clears the state, so the next initMobileIMSDK builds it all again. doLogoutIMServer
 * sends the logout command in the background, then releases the SDK on the UI thread and signals
 * the caller's Observer.
 */
package com.weldatia.yuecoolchat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsMessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.network.im.ChatBaseEventListener;
import com.weldatia.yuecoolchat.network.im.ChatMessageEventListener;
import com.weldatia.yuecoolchat.network.im.MessageQoSListener;

import java.util.Observer;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.core.LocalDataSender;

/**
 * IM sdk 核心客户端的管理工具类
 *
 */
public class IMClientManager {
	private static String TAG = IMClientManager.class.getSimpleName();

	/** 界面上下文引用，目前用于初始化事件监听者时使用*/
	private Context context;
	/** IM SDK基本事件的分发者 */
	private ChatBaseEventListener baseEventListener = null;
	/** IM SDK消息事件的分发者 */
	private ChatMessageEventListener transDataListener = null; 	// 监听从服务器端收到的消息（包括其它用户发过来的聊天消息、各种系统提示消息等）
	/** IM SDK QoS消息质量报告事件的分发者 */
	private MessageQoSListener messageQoSListener = null;

	/** 是否初始化了MobileIMSDK */
	private boolean _init = false;

	/** 本地用户的个人信息(即自已用户的个人信息) */
	private RosterElementEntity localUserInfo = null;
	private MessagesProvider messagesProvider = null;
	/**
	 * Holds a GroupsMessagesProvider through the MessagesProvider type, so its getter also returns
	 * that type.
	 */
	private MessagesProvider groupsMessagesProvider = null;
	private AlarmsProvider alarmsProvider = null;
	private FriendsListProvider friendsListProvider = null;
	private GroupsProvider groupsProvider = null;

    /** cms app端自已的用户UserBase信息在此里 */
	private UserBase userBase = null;
	private AppConfigBean appConfigBean = null;

	/** 前端最会话即将打开或已打开的好友UID，用于消息数量统计等功能*/
	private String currentFrontChattingUserUID = null;
	/** 前端最会话即将打开或已打开的好友的临时用户专用uid */
	private String currentFrontTempChattingUserUID = null;
	/** 前端最会话即将打开或已打开的群聊的GID，用于消息数量统计等功能*/
	private String currentFrontGroupChattingGroupID = null;
	
	/**
	 * Building the object configures and starts the SDK at once, so the context must supply the
	 * im_host string and im_port integer resources.
	 */
	public IMClientManager(Context context){
		this.context = context;
		init();
	}

	/**
	 * ConfigEntity fields are static, so the address set here applies to the whole process, and it
	 * must be set before initMobileIMSDK starts the SDK.
	 */
	private void init(){
		// 设置本地即将连接MobileIMServer服务器的地址和端口号
		ConfigEntity.serverIP = context.getString(R.string.im_host);
		ConfigEntity.serverPort = context.getResources().getInteger(R.integer.im_port);

		initMobileIMSDK(); // 启动IMSDK
	}

	/**
	 * 初始化IMSDK有关的东西。
	 */
	public void initMobileIMSDK()
	{
		// 如果MobileIMSDK未被初始化过才进行初始化工作
		if(!_init)
		{
			// Listeners are created anew at each initialization, including after a release, and
			// each is bound to the stored context.
			baseEventListener = new ChatBaseEventListener(this.context);
			transDataListener = new ChatMessageEventListener(this.context);
			messageQoSListener = new MessageQoSListener(this.context);			// 消息发送质量侦听器

			// 初始化IMClientCoreSDK引擎（ClientCoreSDK为单例）
			ClientCoreSDK.getInstance().init(this.context);

			// 设置事件回调
			ClientCoreSDK.getInstance().setChatBaseEvent(baseEventListener);
			ClientCoreSDK.getInstance().setChatMessageEvent(transDataListener);
			ClientCoreSDK.getInstance().setMessageQoSEvent(messageQoSListener);

			// Providers are created only here; after releaseMobileIMSDK their getters return null
			// until this method runs again.
			friendsListProvider = new FriendsListProvider();
			groupsProvider = new GroupsProvider();
			messagesProvider = new MessagesProvider();
			groupsMessagesProvider = new GroupsMessagesProvider();
			alarmsProvider = new AlarmsProvider(context);

			// Set last, so later calls do nothing until releaseMobileIMSDK clears the flag.
			_init = true;
		}
	}

	/**
	 * Releases the SDK singleton and clears the flag, so that a later initMobileIMSDK rebuilds
	 * everything. It then detaches the three callbacks from the SDK and drops the user, session
	 * and provider state. The listener fields are not cleared, so their getters still return the
	 * old instances.
	 */
	public void releaseMobileIMSDK()
	{
		// 释放MobileIMSDK的资源
		ClientCoreSDK.getInstance().release();

		// 重置初始化标识
		resetInitFlag();

		ClientCoreSDK.getInstance().setChatBaseEvent(null);
		ClientCoreSDK.getInstance().setChatMessageEvent(null);
		ClientCoreSDK.getInstance().setMessageQoSEvent(null);

		// 清空本地用户的信息
		localUserInfo = null;

		currentFrontGroupChattingGroupID = null;
		currentFrontTempChattingUserUID = null;
		currentFrontChattingUserUID = null;
		this.userBase = null;
		this.appConfigBean = null;
		friendsListProvider = null;
		groupsProvider = null;
		messagesProvider = null;
		groupsMessagesProvider = null;
		alarmsProvider = null;

		// Also clears the speech-ban checker singleton, which lives outside this object.
		ProhibitSpeechCheckerProvider.getInstance().clear();
	}

	/**
	 * 重置MobileIMSDK的初始化标识（置为false）。
	 */
	private void resetInitFlag() {
		this._init = false;
	}

	public ChatMessageEventListener getTransDataListener() {
		return transDataListener;
	}

	public ChatBaseEventListener getBaseEventListener() {
		return baseEventListener;
	}

	public MessageQoSListener getMessageQoSListener() {
		return messageQoSListener;
	}

	/**
	 * The three front-chat IDs are plain holders that callers set; releaseMobileIMSDK resets all
	 * of them to null.
	 */
	public String getCurrentFrontChattingUserUID() {
		return currentFrontChattingUserUID;
	}

	public void setCurrentFrontChattingUserUID(String currentFrontChattingUserUID) {
		this.currentFrontChattingUserUID = currentFrontChattingUserUID;
	}

	public String getCurrentFrontTempChattingUserUID() {
		return currentFrontTempChattingUserUID;
	}

	public void setCurrentFrontTempChattingUserUID(String currentFrontTempChattingUserUID) {
		this.currentFrontTempChattingUserUID = currentFrontTempChattingUserUID;
	}

	public String getCurrentFrontGroupChattingGroupID() {
		return currentFrontGroupChattingGroupID;
	}

	public void setCurrentFrontGroupChattingGroupID(String currentFrontGroupChattingGroupID) {
		this.currentFrontGroupChattingGroupID = currentFrontGroupChattingGroupID;
	}

	/**
	 * 本地用户对象。
	 * @return {@link RosterElementEntity}
	 */
	public RosterElementEntity getLocalUserInfo() {
		return localUserInfo;
	}

	public void setLocalUserInfo(RosterElementEntity localUserInfo) {
		this.localUserInfo = localUserInfo;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase){
		this.userBase = userBase;
	}

	public AppConfigBean getAppConfigBean() {
		return appConfigBean;
	}

	public void setAppConfigBean(AppConfigBean appConfigBean) {
		this.appConfigBean = appConfigBean;
	}

	public FriendsListProvider getFriendsListProvider() {
		return friendsListProvider;
	}

	public GroupsProvider getGroupsProvider() {
		return groupsProvider;
	}

	public AlarmsProvider getAlarmsProvider() {
		return alarmsProvider;
	}

	public MessagesProvider getMessagesProvider() {
		return messagesProvider;
	}

	public MessagesProvider getGroupsMessagesProvider() {
		return groupsMessagesProvider;
	}

	/**
	 * 实现异步注销IMServer的网络通信组件操作
	 *
	 * @param context 用于获取MyApplication实例
	 */
	public static void doLogoutIMServer(final Context context, Observer observer) {
		// The task's result is the code from sendLoginout, or -1 when no local user is set or the
		// send throws.
		new AsyncTask<Object, Integer, Integer>() {
			private Observer obsForSucess = null;

			@Override
			protected Integer doInBackground(Object... params) {
				int code = -1;

				try {
					// params[0] is the observer given to execute below; when it is null, no
					// completion callback happens.
					if (params != null)
						obsForSucess = (Observer) params[0];

					// 仅当本地用户信息存在时才向IMServer发送注销指令
					if (MyApplication.getInstance(context)
							.getIMClientManager().getLocalUserInfo() != null) {
						code = LocalDataSender.getInstance().sendLoginout();
					}
				} catch (Exception eee) {
					Log.e(TAG, "错误发生于doLogout:sendLoginout时：" + eee.getMessage(), eee);
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				// The user check is repeated so that nothing is logged when no logout was sent;
				// release runs after this check, so the user info is still present here.
				if (MyApplication.getInstance(context)
						.getIMClientManager().getLocalUserInfo() != null) {
					// Zero counts as a successful send; any other value, including the default -1,
					// is logged as a failure code.
					if (code == 0) {
						Log.d(LoginActivity.class.getSimpleName(),
								"注销登陆请求已成功发出！");
					} else
						Log.w(LoginActivity.class.getSimpleName(),
								"注销登陆请求发送失败。错误码是：" + code + "！");
				}

				// Release runs whether or not the send succeeded, and its exceptions are caught so
				// the observer is still notified.
				try {
					MyApplication.getInstance(context).getIMClientManager().releaseMobileIMSDK();
				} catch (Exception eee) {
					Log.e(TAG, "错误发生于logoutMobileIMSDK:onPostExecute:releaseMobileIMSDK()时：" + eee.getMessage(), eee);
				}

				if (obsForSucess != null) {
					// Called with null arguments after release, only as a signal that logout has
					// finished.
					obsForSucess.update(null, null);
				}

			}
		}.execute(observer);
	}
}

/*
 * Shows one user's profile screen. It reads the target user and an entry type from the launching
 * Intent, fills in nickname, UID, times, sex and online status, and loads album previews and
 * counts in background tasks. Whether the target is already in the local roster decides the main
 * button: it becomes a delete action behind a confirmation dialog, or an add action that opens a
 * note dialog and sends a friend request through the IM layer. The target entity, local user,
 * entry type and user base sit in static fields, so the static add-request helpers read whatever
 * values this screen set last. Blacklist state, privacy settings and remark edits go through HTTP
 * callbacks and an activity result.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.CustomDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SendRefreshBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.find.MyCircleActivity;
import com.weldatia.yuecoolchat.logic.launch.PortalActivity;
import com.weldatia.yuecoolchat.logic.mine.EditRemarksActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.PersonalSettingsBean;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.profile.ProfileHelper;
import com.weldatia.yuecoolchat.logic.profile.photo.UploadPhotoHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 好友信息activity。
 *
 * */
public class FriendInfoActivity extends DataLoadableActivity
{
	/**
	 * Used as the log tag and also passed as the request tag to the HttpUtil calls for the
	 * blacklist.
	 */
	private static String TAG = "FriendInfoActivity";

	/**
	 * Static, so every instance and the static helpers share it. initDataFromIntent sets it, and
	 * initViews and most listeners dereference it without a null check.
	 */
	static RosterElementChangeEntity friendInfoForInit = null; 	// 好友Entity
	/**
	 * Taken from the IM client manager in initViews. setBlack, getBlack and
	 * getProcessFriendRequestMeta read its UID and nickname.
	 */
	public static RosterElementEntity local = null;  			// 登陆后的Entity
	/**
	 * getPersonalSettings compares it against "1", "2" and "3" to pick which privacy flag controls
	 * adding. A null value leaves adding allowed.
	 */
	private static String type = null; 							// 类型
	/**
	 * Read inside the add-request background task to choose the two-way add. It is assigned in
	 * initViews, so that static path depends on this screen having been opened first.
	 */
	public static UserBase userBase = null;  					// 当前用户的基本信息
	/**
	 * Remark row. It becomes visible only when a remark exists and differs from the nickname.
	 */
	private LinearLayout ll2; 									// 备注的布局，
	private TextView nickName;  								// 备注的布局  中的文字
	private LinearLayout remarks; 								// 备注的布局
	
	private ViewGroup layoutOfPhotos = null;  					// 相册
	private ViewGroup layoutOfPVoices = null;  					// 语音
	private TextView viewPhotosCount = null;  					// 相册  图标
	private TextView viewPVoicesCount = null;  					// 语音  图标
	private TextView viewNickname = null;  						//昵称文字
	private TextView viewUid = null;   							//UID 文字
	private TextView viewRegisterTime = null;   				//注册时间文字
	private TextView viewStatus = null;   						//   在线/离线文字
	private TextView viewLatestLoginTime = null;   				//  最近登登陆时间
	private TextView viewGuestFlag = null;    					// 是否为游客
	private TextView viewWhatsup = null;   						//个性签名
	private TextView viewOtherCaption = null;   				// 同上
	private ImageView viewAvadar = null;    					// 头像图标
	private ImageView viewSex = null;  							// 性别图标
	Button btnAddFriend = null;  								// 添加好友
	private Button btnOpenChat = null; 							// 发送消息
	private ImageView back = null; 								// 返回按钮
	CheckBox openBlackList=null;								//黑名单
	private LinearLayout viewBlacklist = null; 					//黑名单布局页面
	/**
	 * Set to true when the server reports the target as blacklisted. The next checked-change event
	 * then only clears it instead of opening the dialog or sending a request, because getBlack's
	 * own setChecked call also fires the listener.
	 */
	private boolean isBlack=false;
	/**
	 * Cleared by getPersonalSettings when the target's privacy settings reject this entry type.
	 * The add button then shows a toast instead of the request dialog.
	 */
	boolean addFriend=true;										//能否添加好友

	@SuppressWarnings("unchecked")
	@Override
	protected void initDataFromIntent()
	{
		// The parsed list holds the entity at index 0 and the type string at index 1. Any other
		// layout makes these casts throw.
		ArrayList objects = IntentFactory.parseFriendInfoIntent(getIntent());
		friendInfoForInit = (RosterElementChangeEntity) objects.get(0);
		type = (String) objects.get(1);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		// The content view must be set before the findViewById calls below, or they return null.
		super.setContentView(R.layout.sns_friend_info_new);
		//返回自己的信息（userUid等） ，在IMClientManager中
		local = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		viewNickname = findViewById(R.id.sns_friend_info_form_nickNameView);
		viewUid = findViewById(R.id.sns_friend_info_form_uidView);
		viewRegisterTime = findViewById(R.id.sns_friend_info_form_registerTimeView);
		viewLatestLoginTime = findViewById(R.id.sns_friend_info_form_latestLoginTimeView);
		viewGuestFlag = findViewById(R.id.sns_friend_info_form_guestFlagView);
 		btnAddFriend = findViewById(R.id.sns_friend_info_form_addFriendBtn);		 	//发送好友请求
		btnOpenChat = findViewById(R.id.sns_friend_info_form_temporay_chat_ex_btn); 	//聊天按钮
		viewAvadar = findViewById(R.id.sns_friend_info_form_friendAdavarImageView);
		viewStatus = findViewById(R.id.sns_friend_list_form_item_status);
		viewSex = findViewById(R.id.sns_friend_info_sex_man);
		viewWhatsup = findViewById(R.id.sns_friend_list_form_item_whatsupView);
		viewOtherCaption = findViewById(R.id.sns_friend_list_form_item_othercaptionView);
		remarks = findViewById(R.id.sns_friend_list_form_item_remarks);
		layoutOfPhotos = (ViewGroup) findViewById(R.id.sns_friend_list_form_item_photos_LL);
		layoutOfPVoices = (ViewGroup) findViewById(R.id.sns_friend_list_form_item_profilevoices_LL);
		viewPhotosCount = (TextView) findViewById(R.id.sns_friend_list_form_item_photos_count);
		viewPVoicesCount = (TextView) findViewById(R.id.sns_friend_list_form_item_pvoices_count);
		viewBlacklist = findViewById(R.id.sns_friend_info_ll_blacklist); 					//黑名单布局
		openBlackList = findViewById(R.id.openBlackList);  									//黑名单按钮
		ll2 = findViewById(R.id.ll2);  														//备注布局
		nickName = findViewById(R.id.nickName);  											//备注布局上的具体文字
		back = findViewById(R.id.back);		 												//返回按钮
		// Hidden by default. Only the roster branch below shows it again, so strangers never see
		// the chat button.
		btnOpenChat.setVisibility(View.GONE);      		 		//设置  与该好友的 聊天按钮不显示
		back.setOnClickListener(v -> finish());
		// The provider is checked for null before isUserInRoster is called. When the target is not
		// in the roster, the button keeps its layout text and later acts as "add".
		if (friendInfoForInit != null
				&& MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider() != null
				&& MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
		{
			//代表是好友
			btnAddFriend.setText("删除好友"); 													//设置 按钮的文字样式
			// The label set just above is also the mode flag. initListeners and the userType check
			// below compare the button text with it, so changing that wording means changing those
			// comparisons too.
			btnAddFriend.setTextColor(Color.parseColor("#F36537"));							 	//按钮颜色为红色
			btnOpenChat.setVisibility(View.VISIBLE);  											//设置 与该好友的 聊天按钮显示
			btnOpenChat.setText("发送消息");  													// 布局聊天按钮文字为   发送消息
			viewGuestFlag.setVisibility(View.GONE);
			viewBlacklist.setVisibility(View.VISIBLE);
			// Runs asynchronously. The checkbox keeps its layout state until the response arrives.
			getBlack();  																		// 获取黑名单状态
		}

		//设置标题文字
		setTitle(R.string.sns_friend_info_form_title);
		//不在onCreate中自动加载数据
		setLoadDataOnCreate(false);
		//初始化好友基本信息
		refreshToView(friendInfoForInit);

		//显示缓存的头像
		ShowUserAvatar avatar = new ShowUserAvatar(this, friendInfoForInit.getUser_uid(), viewAvadar, true, 197,197){};
		// Only the locally cached avatar for this UID is shown here. Tapping the image opens the
		// full view through AvatarHelper.
		avatar.showCahedAvatar();
        //查询和预览相册
		new PreviewPhotosAsyncTask(this).execute();

		//和下面的黑名单 接口有关
		openBlackList.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Trace: getBlack finds the user blacklisted, so it sets isBlack to true and calls
			// setChecked(true). This listener then sees isBlack, resets it to false and sends
			// nothing. Only later user taps reach the dialog or the request.
			if (!isBlack) {
				//选中了
				if (isChecked) {
					// Checking the box asks for confirmation first. Cancel unchecks the box, which
					// re-enters this listener with isChecked false and so calls setBlack("0").
					CustomDialog.show(FriendInfoActivity.this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {
						@Override
						public void onBind(CustomDialog dialog,View v) {
							TextView dialogCancel = v.findViewById(R.id.dialogCancel);
							TextView dialogSure = v.findViewById(R.id.dialogSure);
							dialogCancel.setOnClickListener(v1 -> { openBlackList.setChecked(false);//关闭
                                dialog.doDismiss(); });
							// The flag "1" asks to blacklist and "0", used in the unchecked
							// branch, asks to remove. Both go to HttpUtil.setBlack as blackFlag.
							dialogSure.setOnClickListener(v12 -> { setBlack("1");//请求接口
                                dialog.doDismiss(); });
						}
					});
				}else {//取消选中
					setBlack("0"); }
			}else {
				// Consumes the one-shot flag so the next user change is handled normally.
				isBlack=false;
			}

		});

		// 点击进入备注编辑
		remarks.setOnClickListener(v -> {
            // Request code 1017 is what onActivityResult matches to apply the edited remark.
            Intent intent = new Intent(FriendInfoActivity.this, EditRemarksActivity.class);
            intent.putExtra("toId", friendInfoForInit.getUser_uid());
            intent.putExtra("remark", friendInfoForInit.getRemark());
            startActivityForResult(intent, 1017);
        });
		//有备注名时
		if(!StringUtils.isEmpty(friendInfoForInit.getRemark()) && !friendInfoForInit.getRemark().equals(friendInfoForInit.getNickname())){
			ll2.setVisibility(View.VISIBLE);
		    nickName.setText(friendInfoForInit.getRemark());
        }

		// userBase is set here before any add request can run, because the background task of
		// sendAddFriendRequest dereferences it.
		userBase=MyApplication.getInstance(this).getIMClientManager().getUserBase();
		AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		// The button is hidden in both add and delete mode unless the app config exists and its
		// addFriends value is exactly 1.
		if (appConfigBean == null || appConfigBean.getAddFriends() != 1){
			btnAddFriend.setVisibility(View.GONE); }
		else {
			// A null user level skips this check. Otherwise an addFriend value of "0" hides the
			// button, and a null value there would throw.
			if (userBase.getUserLevel() != null&&userBase.getUserLevel().getAddFriend().equals("0")) {
				btnAddFriend.setVisibility(View.GONE); }
		}

		// 特定类型的好友不显示删除按钮
		if (friendInfoForInit.getUserType() != null && friendInfoForInit.getUserType().equals("3") && btnAddFriend.getText().toString().equals("删除好友")) {
			btnAddFriend.setVisibility(View.GONE);
		}

		//获取 和设置隐私相关的设置  //扫码加好友、创建群聊、添加名片
		getPersonalSettings();
	}
	//加好友 聊天发送
	@Override
	protected void initListeners() {
		// One button serves both modes. Its current text picks between the delete confirmation and
		// the add-request dialog.
		btnAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnAddFriend.getText().toString().equals("删除好友")) {
					CustomDialog.show(FriendInfoActivity.this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {
						@Override
						public void onBind(CustomDialog dialog,View v) {
							TextView dialogTitle = v.findViewById(R.id.dialogTitle);
							TextView dialogContent = v.findViewById(R.id.dialogContent);
							TextView dialogCancel = v.findViewById(R.id.dialogCancel);
							TextView dialogSure = v.findViewById(R.id.dialogSure);
							dialogCancel.setOnClickListener(v1 -> { dialog.doDismiss(); });
							dialogSure.setOnClickListener(v12 -> {
								//删除好友请求-向服务端
                                new DeleteFriendAsync(FriendInfoActivity.this).execute(friendInfoForInit);
                                dialog.doDismiss();
                                //启动不同的activity
                                OtherUtil.launchClearMidAct(FriendInfoActivity.this, PortalActivity.class);
								SendRefreshBean refreshBean = new SendRefreshBean(); //刷新列表
								// The refresh payload carries this label as its userID and is sent
								// to the deleted friend's UID.
								refreshBean.setUserID("黑名单");
								SendUtils.sendRefresh(FriendInfoActivity.this,friendInfoForInit.getUser_uid(), new Gson().toJson(refreshBean));
							});
							dialogTitle.setText("删除好友");
							dialogContent.setText("确定要删除" + friendInfoForInit.getNickname() + "吗?这将同时删除与对方的所有聊天记录");
						}
					});
				} else {
					if(addFriend) {
						// Falls back to the string "1" when the local user is missing.
						// sendAddFriendRequest treats a count of 0 or less as no limit.
						int maxFriendCount = CommonUtils.getIntValue(local == null ? "1" : local.getMaxFriend());
						sendAddFriendRequestWidthDialog(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), friendInfoForInit.getNickname(), maxFriendCount);
					}else{
						ToastUtils.showShort("无法添加好友，因为对方设置了权限");
					}
				}
			}
		});

		btnOpenChat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blocks chatting with oneself. The not-friend check is off because friends may
				// chat too.
				if(!checkValidForTempChat(true, false))
					return;
				// 如果是一个已经添加的好友时，
				if(MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider() != null && MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
				{
					// Roster members get the regular chat screen. Anyone else gets a temporary
					// chat that also carries the nickname.
					startActivity(IntentFactory.createChatIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid()));
				}
				// 否则是一个客人
				else
				{
					startActivity(IntentFactory.createTempChatIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), friendInfoForInit.getNickname()));
				}
			}
		});
		findViewById(R.id.sns_friend_info_form_friendAdavarImageView).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Opens the full avatar view for the target UID.
				AvatarHelper.showAvatarImage(FriendInfoActivity.this, friendInfoForInit.getUser_uid() , null);
			}
		});

		this.layoutOfPhotos.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if (friendInfoForInit != null) {
					// The circle screen receives the target UID under the "userId" extra.
					startActivity(new Intent(FriendInfoActivity.this, MyCircleActivity.class).putExtra("userId",friendInfoForInit.getUser_uid()) );
				}

			}
		});

		this.layoutOfPVoices.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the profile-voice screen for the target UID. The false flag is passed as
				// given.
				if(friendInfoForInit != null)
					startActivity(IntentFactory.createPVoiceViewActivityIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), false));
			}
		});

	}

	/**
	 * 是否满足临时聊天的基本条件。
	 * 
	 * @param mustCheckNotSelf 是否需要计较添加人不能是本人
	 * @param mustCheckNotFriend 是否需要计较对方必须不能是您的好友
	 * @return 满足条件时返回true
	 */
	private boolean checkValidForTempChat(boolean mustCheckNotSelf, boolean mustCheckNotFriend)
	{
		// The self check runs first, so a self target warns about self even when the not-friend
		// check is also requested.
		if(mustCheckNotSelf && friendInfoForInit.getUser_uid().equals(MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getLocalUserInfo().getUser_uid()))
		{
			WidgetUtils.showToastLong(this, getString(R.string.sns_friend_info_form_tempchat_self_tip), WidgetUtils.ToastType.WARN);
			return false;
		}
		else if(mustCheckNotFriend && MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
		{
			// The nickname fills the {0} placeholder of the "already added" message.
			WidgetUtils.showToastLong(this, MessageFormat.format($$(R.string.sns_friend_info_form_tempchat_hasadd_tip), friendInfoForInit.getNickname()), WidgetUtils.ToastType.WARN);
			return false;
		}
		
		// Reached only when every requested check passed.
		return true;
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		// No server query goes through this path. initViews turns off load-on-create and fills the
		// views straight from the Intent entity.
		return null;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		// instanceof already rejects null. A RosterElementChangeEntity passes because it is used
		// as a RosterElementEntity elsewhere in this class.
		if(dataToView != null && dataToView instanceof RosterElementEntity)
		{
			RosterElementEntity vo = (RosterElementEntity)dataToView;

			viewNickname.setText(vo.getNickname());
			viewUid.setText(vo.getUser_uid());

			viewRegisterTime.setText(vo.getRegister_time());
			// An empty login timestamp shows the "never logged in" text. Otherwise it is formatted
			// in the local time zone by getLatestLoginTimeStr.
			String latestLoginTimeStr = CommonUtils.isStringEmpty(vo.getLatest_login_time())?"从未登陆":getLatestLoginTimeStr(vo.getLatest_login_time());
			viewLatestLoginTime.setText(latestLoginTimeStr);
			
			viewSex.setImageResource(vo.isMan() ? R.mipmap.icon_man_new :R.mipmap.icon_woman_new);
			viewStatus.setText(vo.isOnline() ? "在线" : "离线");
			// The status text colour follows the same online flag as the label.
			viewStatus.setTextColor(Color.parseColor(vo.isOnline() ? "#4C94FF" : "#666666"));
			
			// A signature that is blank after trimming leaves the layout's default text in place.
			if(!CommonUtils.isStringEmpty(vo.getWhatsUp(), true))
				viewWhatsup.setText(vo.getWhatsUp());

			// The second caption shows "-" when there is no signature.
			if(!CommonUtils.isStringEmpty(vo.getWhatsUp(), true))
				viewOtherCaption.setText(vo.getWhatsUp());
			else
				viewOtherCaption.setText("-");
			
			// 性别标识图标
			int labelImgRes = vo.isMan() ? R.mipmap.icon_man_new : R.mipmap.icon_woman_new;
			Drawable drawable= getResources().getDrawable(labelImgRes);
		    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		else
		{
			// A non-entity argument only logs and toasts. The method still goes on to the
			// static-field check below.
			Log.w(TAG, "dateToView="+dataToView);
			WidgetUtils.showToast(this, "dateToView="+dataToView, WidgetUtils.ToastType.WARN);
		}

		// Reads the static field, not the argument, so the counts task always queries the Intent
		// target.
		RosterElementChangeEntity friendInfo = FriendInfoActivity.friendInfoForInit;
		if (friendInfo == null)
		{
			new AlertDialog.Builder(FriendInfoActivity.this)
					.setTitle("提示")
					.setMessage("APP出现了未知异常，请退出后再重新启动应用！")
					.setPositiveButton($$(R.string.general_ok),null)
					.show();
			return;
		}

		// 加载和显刷新相册预览区
		ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask qTask = new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(FriendInfoActivity.this, friendInfo.getUser_uid())
		{
			@Override
			protected void onPostExecute_findPhotoCount(int count)
			{
				// Callbacks run after the counts query. A count greater than 0 writes the number
				// into the photo label. That label, and the voice label for a count of 0 or less,
				// are set to GONE.
				if(count>0) {
					FriendInfoActivity.this.viewPhotosCount.setVisibility(View.GONE);
					FriendInfoActivity.this.viewPhotosCount.setText(String.valueOf(count));
				}
				else
					FriendInfoActivity.this.viewPhotosCount.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute_findPVoiceCount(int count)
			{
				if(count<=0)
					FriendInfoActivity.this.viewPVoicesCount.setVisibility(View.GONE);
			}
		};
		// Starts the counts query. Its callbacks update the two count labels when it finishes.
		qTask.execute();
	}
	/*
	* 重写的 onActivityResult 意味着 调用写的 startActivity(Intent intent)  有返回值时调用
	* */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Lets the base class see the result first.
		super.onActivityResult(requestCode, resultCode, data);
		//设置 好友备注名后重新加载布局
		if(requestCode == 1017 && data != null){
			// The roster entry is dereferenced below without a check, so this relies on the target
			// being in the roster.
			RosterElementChangeEntity rosterElementChangeEntity = MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(FriendInfoActivity.friendInfoForInit.getUser_uid());
			String updateRemark  = data.getStringExtra("updateRemark");
			// An empty remark hides the remark row. It then writes friendInfoForInit's nickname back
			// as the displayed name, both in the roster and in the chat alarms.
			if(StringUtils.isEmpty(updateRemark)){
				viewNickname.setText(FriendInfoActivity.friendInfoForInit.getNickname());
				ll2.setVisibility(View.GONE);
				rosterElementChangeEntity.setNickname(FriendInfoActivity.friendInfoForInit.getNickname());
				MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getAlarmsProvider().addChatMessageAlarmRemark(this, FriendInfoActivity.friendInfoForInit.getUser_uid(), FriendInfoActivity.friendInfoForInit.getNickname());
			}else {
				// A non-empty remark replaces the displayed name and shows the remark row. It is
				// also written into the roster entry and the chat alarms.
				viewNickname.setText(updateRemark);
				//备注
				nickName.setText(updateRemark);
				ll2.setVisibility(View.VISIBLE);
				// The roster entry's nickname field holds the remark, so lists built from the
				// roster show the remark.
				rosterElementChangeEntity.setNickname(updateRemark);
				MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getAlarmsProvider().addChatMessageAlarmRemark(this, FriendInfoActivity.friendInfoForInit.getUser_uid(), updateRemark);
			}
		}
	}


	// ============================================ 工具方法部分
	/**
	 * 将最近登录时间戳转为本地时区的时间字符串。
	 */
	private static String getLatestLoginTimeStr(String latestLoginTimeInTimestamp)
	{
		// Hands the timestamp to TimeToolKit with a minute-precision pattern such as "2020-01-31
		// 08:05"-style output.
		return TimeToolKit.convertTimstampToDefaultTimeZone(latestLoginTimeInTimestamp, "yyyy-MM-dd HH:mm");
	}

	// ============================================ 静态工具方法便携实现区

	/**
	 * 包装类：弹出发送请求时需要的请宾UI。
	 *
	 * 点击发送请求的时候，实现本类的sendRequest方法。
	 *
	 *
	 */
	private static abstract class SendLoverRequestUIWrapper
	{
		/**
		 * Host activity. It supplies the inflater, the parent container and the dialog context.
		 */
		private Activity activity = null;

		/**
		 * Content of the request dialog, built once in initViews and reused by each show call.
		 */
		private View layout = null;
		/** 附言输入框 */
		private TextView editSaySomething = null;

		/**
		 * Fills the {0} placeholder in the note hint.
		 */
		private String nickNameOfFriend = null;

		public SendLoverRequestUIWrapper(Activity activity, String nickNameOfFriend)
		{
			this.activity = activity;
			this.nickNameOfFriend = nickNameOfFriend;

			// Inflating in the constructor means show can be called right after construction, as
			// sendAddFriendRequestWidthDialog does.
			initViews();
		}

		private void initViews()
		{
			// When the container lookup finds a view, inflate attaches into it and returns that
			// container. When it is null, the new view itself is returned.
			layout = activity.getLayoutInflater().inflate(R.layout.sns_friend_request_send_form_gai, (LinearLayout) activity.findViewById(R.id.sns_friend_request_send_form_LL));
			editSaySomething = (TextView) layout.findViewById(R.id.sns_friend_request_send_form_editSaySomthing);
			// The hint names the target through the {0} placeholder of the string resource.
			editSaySomething.setHint(MessageFormat.format(activity.getString(R.string.sns_friend_request_send_form_request_saysomething_hint), new Object[]{this.nickNameOfFriend}));
			dialogCancel=layout.findViewById(R.id.dialogCancel);
			dialogSure=layout.findViewById(R.id.dialogSure);
		}
		/**
		 * Both are assigned in initViews and wired in show, where the listeners can capture the
		 * dialog.
		 */
		private TextView dialogCancel;
		private TextView dialogSure;
		/**
		 * Each call builds a new dialog around the same layout and rebinds both buttons to that
		 * dialog.
		 */
		public void show()
		{
			// 实例化弹出框对象
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setView(layout)
					.create();
			dialogCancel.setOnClickListener((View view) -> dialog.dismiss());
			dialogSure.setOnClickListener((View view) -> {
				// String.valueOf turns the typed text into the note. An empty field sends an empty
				// note rather than null.
				String  saySomethingToFriend = String.valueOf(editSaySomething.getText());
				// The subclass starts the request, and the dialog closes whether or not the send
				// later succeeds.
				sendRequest(saySomethingToFriend);
				dialog.dismiss();
			});  //发送请求给接口
			dialog.show();
		}

		/**
		 * 开始发送请求（调用本方法的地方，负责实现本方法的内容）。
		 * @param saySomething 附言
		 */
		protected abstract void sendRequest(String saySomething);
	}

	/**
	 *填写加好友信息的 dialog ，回调动作发送好友请求-im服务器(发送一条添加好友的 消息加 1 好友请求 ）
	 * 供先加好友的地方调用
	 * @param activity
	 * @param friendUserUid
	 * @param friendUserNickName
	 * @param maxFriendCount
	 */
	public static void sendAddFriendRequestWidthDialog(final Activity activity, final String friendUserUid, final String friendUserNickName, final int maxFriendCount)
	{
		// The anonymous subclass forwards the typed note, together with the captured arguments, to
		// sendAddFriendRequest.
		new FriendInfoActivity.SendLoverRequestUIWrapper(activity, friendUserNickName)
		{
			@Override
			protected void sendRequest(String saySomething)
			{
				sendAddFriendRequest(activity, friendUserUid, friendUserNickName, maxFriendCount, saySomething);
			}
		}.show();
	}
	/**
	 * 发送加好友信息-IM服务器，供先加好友的地方调用(发送一条添加好友的消息加 1 好友请求）。
	 *
	 * @param activity
	 * @param friendUserUid
	 * @param friendUserNickName
	 * @param maxFriendCount
	 * @param saySomethingToHim
	 */
	public static void sendAddFriendRequest(final Activity activity, final String friendUserUid, final String friendUserNickName, final int maxFriendCount, final String saySomethingToHim)
	{
		// A null UID returns silently with no toast.
		if(friendUserUid == null)
			return;
			// 不能加自已为好友
		else if(friendUserUid.equals(MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid()))
		{
			// Adding oneself is refused before any roster or limit check.
			WidgetUtils.showToastLong(activity, activity.getString(R.string.sns_friend_info_form_add_self_tip), WidgetUtils.ToastType.WARN);
			return;
		}
			// 不能加已加过的好友
		else if(MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().isUserInRoster(friendUserUid))
		{
			// A target already in the roster is named in the warning through the {0} placeholder.
			WidgetUtils.showToastLong(activity, MessageFormat.format(activity.getString(R.string.sns_friend_info_form_has_friend_tip)
					, new Object[]{friendUserNickName}), WidgetUtils.ToastType.WARN);
			return;
		}
		//判断当前用户好友已经到达个人最大好友数
		if (maxFriendCount > 0 && MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().size() >= maxFriendCount) {
			new AlertDialog.Builder(activity)
					.setTitle(MessageFormat.format(activity.getString(R.string.sns_friend_info_form_info_more_than_one_hint_title) , maxFriendCount))
					.setMessage(MessageFormat.format(activity.getString(R.string.sns_friend_info_form_info_more_than_one_hint_msg) , maxFriendCount))
					.setPositiveButton(R.string.general_ok,null)
					.show();
			return;
		}
		//开启新的线程（异步任务）
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				// With addFriendSuper set to "1", the request carries an extra "1" argument and an
				// agree message follows right away. That agree message is built from the static
				// local and friendInfoForInit fields, not from this method's arguments.
				if(userBase.getUserLevel()!=null&&userBase.getUserLevel().getAddFriendSuper().equals("1")){
					//①发送加好友请求
					int returnRet = MessageHelper.sendAddFriendRequestToServerMessage(activity, friendUserUid, saySomethingToHim,"1");
					//②同时发送同意加好友的处理消息，实现双向添加好友
					sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(activity);
					// Only the request's return code is reported. The agree message's result is
					// not checked.
					return returnRet;
				}

				// Normal path: only the friend request is sent.
				int returnRet = MessageHelper.sendAddFriendRequestToServerMessage(activity, friendUserUid, saySomethingToHim);
				return returnRet;
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				// A result of 0 means the request was handed off. Any other code shows the failure
				// text, also styled as OK.
				if(result==0)  //发送好友请求成功
				{
					WidgetUtils.showToast(activity, activity.getResources().getString(R.string.sns_friend_info_form_request_success), WidgetUtils.ToastType.OK);
				}
				else
				{
					WidgetUtils.showToast(activity, activity.getResources().getString(R.string.sns_friend_info_form_request_fialure), WidgetUtils.ToastType.OK);
				}
			}

		}.execute();
	}


	/**
	 * 查询好友信息实现类。
	 * 
	 */
	public class QueryFriendInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		//是否使用邮箱查询  false 不使用
		private boolean useMail = false;
		/**
		 * Mail address or UID to look up, depending on useMail. The failure dialog reads them
		 * again.
		 */
		private String mailOfFriend = null;
		private String uidOfFriend = null;

		/**
		 * The base task shows the general loading text while it runs.
		 */
		public QueryFriendInfo(Activity context) {
			super(context, context.getString(R.string.general_loading));
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
					// Expected parameters are Boolean useMail, String mail, then String uid. Other
					// types throw ClassCastException.
					useMail = (Boolean) params[0];
					//邮箱
					mailOfFriend = (String) params[1];
					//uuserUid
					uidOfFriend = (String) params[2];
					// The local UID is sent along with the lookup keys.
					RosterElementEntity local = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
					DataFromServer dfs = HttpRestHelper.submitGetFriendInfoToServer(
							useMail, mailOfFriend, uidOfFriend,
							local.getUser_uid());
					return dfs;
		}

		@Override
		protected void onPostExecuteImpl(Object data)
		{

			RosterElementChangeEntity friendInfoObj = null;

			// The result is treated as a JSON string. A failed parse gives null and falls through
			// to the not-found dialogs.
			if (data != null) {
				String returnStr = (String) data;
				friendInfoObj = HttpRestHelper.parseGetFriendInfoFromServer(returnStr);
				if (friendInfoObj != null) {
					viewNickname.setText(friendInfoObj.getNickname());
					// The fetched nickname is written into the displayed name and the roster entry
					// of friendInfoForInit. That entry must exist in the roster.
					MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider()
							.getFriendInfoByUid(friendInfoForInit.getUser_uid())
							.setNickname(friendInfoObj.getNickname());

					//有备注名时
					if(!StringUtils.isEmpty(friendInfoForInit.getRemark()) && !friendInfoForInit.getRemark().equals(friendInfoForInit.getNickname())){
						ll2.setVisibility(View.VISIBLE);
						nickName.setText(friendInfoForInit.getRemark());
					}
				}
			}
			// Not-found handling depends on the lookup mode. A mail lookup offers to invite that
			// address, and a UID lookup only shows a tip.
			if (friendInfoObj == null) {
				if (useMail) {
					new AlertDialog.Builder((Activity) context)
							.setTitle(R.string.sns_find_firend_form_mail_not_exist)
							.setMessage(R.string.sns_find_firend_form_mail_not_exist_tip)
							.setPositiveButton(R.string.sns_find_firend_form_invite_uid, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((Activity) context).startActivity(IntentFactory.createInviteFriendIntent((Activity) context, mailOfFriend));
								}
							})
							.setNegativeButton(R.string.general_back, null)
							.show();
				} else {
					// A UID lookup has no invite option, so only an OK button is offered.
					new AlertDialog.Builder(context)
							.setTitle(R.string.general_tip)
							.setMessage(R.string.sns_find_firend_form_uid_not_exist_tip)
							.setNegativeButton(R.string.general_ok, null)
							.show();
				}
			}
		}
	}

	/**
	 * 异步删除一个好友请求。
	 *
	 * */
	class DeleteFriendAsync extends AsyncTask<RosterElementEntity, Integer, DataFromServer>
	{
		/**
		 * Held but not read in this class. onPostExecute uses the outer activity for provider
		 * access and toasts.
		 */
		private Context context = null;
		/**
		 * Shadows the outer static field. It holds the entity passed to execute so that
		 * onPostExecute can name it and find its alarm and roster entries.
		 */
		private RosterElementEntity friendInfoForInit = null;

		public DeleteFriendAsync(Context context)
		{
			this.context = context;
		}

		@Override
		protected DataFromServer doInBackground(RosterElementEntity... params)
		{
			// An empty call leaves the entity null and returns no result.
			if (params != null && params.length > 0) {
				friendInfoForInit = params[0];
				// The server call runs here, off the main thread.
				DataFromServer dfs = deleteSelectedFriend(friendInfoForInit);
				return dfs;
			}
			return null;
		}

		@Override
		protected void onPostExecute(DataFromServer result)
		{
			// Local cleanup happens only after the server reports success. The alarm entry for
			// this UID is removed first, then the roster entry.
			if (result != null && result.isSuccess()) {
				int alarm_index = MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getAlarmsProvider().getAlarmIndex(4, friendInfoForInit.getUser_uid());
				// 从消息列表中删除
				MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getAlarmsProvider().removeAlarm(FriendInfoActivity.this, alarm_index, true, true, true);

				// 接着删除本好友列表中的好友
				FriendsListProvider frlp = MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getFriendsListProvider();
				// A missing provider skips the roster step without any message.
				if (frlp != null) {
					int indexOfFriend = frlp.getIndex(friendInfoForInit.getUser_uid());
					// An index of -1 means the friend is already gone from the local list, so only
					// a warning is logged.
					if (indexOfFriend != -1) {
						boolean removeOk = frlp.remove(indexOfFriend);
						// The success toast appears only when the provider confirms the removal.
						if (removeOk) {
							WidgetUtils.showToast(FriendInfoActivity.this, MessageFormat.format($$(R.string.roster_list_delete_return_success), friendInfoForInit.getNickname()), WidgetUtils.ToastType.OK);
						}
					}
					else {
						Log.w(TAG, "删除好友没有继续，原因是要删除的好友在列表的index=-1!");
					}
				}
			} else {
				// The failure text receives the nickname and the server's return value. When there
				// was no result at all, null is passed instead.
				WidgetUtils.showToast(FriendInfoActivity.this,
						MessageFormat.format($$(R.string.roster_list_delete_return_failure), friendInfoForInit.getNickname(), result != null ? result.getReturnValue() : null), WidgetUtils.ToastType.WARN);
			}
		}

		/**
		 * 删除好友。
		 *
		 * @param friendInfo 要删除的好友
		 * @return 服务端返回的结果
		 */
		private DataFromServer deleteSelectedFriend(RosterElementEntity friendInfo)
		{
			// 好友信息不为空时
			if (friendInfo != null) {
				// 向服务器提交删除操作
				DataFromServer dfs = HttpRestHelper.submitDeleteFriendToServer(
						MyApplication.getInstance(FriendInfoActivity.this)
								.getIMClientManager().getLocalUserInfo()
								.getUser_uid(), friendInfo.getUser_uid());
				// Returns the server's reply unchanged for onPostExecute to check.
				return dfs;
			}
			// A null entity returns null, which onPostExecute treats as failure.
			return null;
		}
	}
	/**
	 * Builds the agree payload from the static fields: the local user is the submitter and
	 * nickname, and friendInfoForInit is the source user.
	 */
	private static CMDBody4ProcessFriendRequest getProcessFriendRequestMeta()
	{
		// A fresh payload each call, so no state carries over between sends.
		CMDBody4ProcessFriendRequest requestMeta = new CMDBody4ProcessFriendRequest();

		// 设置当前提交此操作的用户身份ID
		requestMeta.setLocalUserUid(local.getUser_uid());

		// 设置被加为好友的原用户的身份ID
		requestMeta.setSrcUserUid(friendInfoForInit.getUser_uid());

		// 设置当前用户的昵称
		requestMeta.setLocalUserNickName(local.getNickname());

		// Serialised to JSON by the caller.
		return requestMeta;
	}
	/**
	 * 发送同意加好友请求的处理消息给服务器，通知对方也记录本人为好友。
	 *
	 * @param context
	 */
	private static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(Context context)
	{
		// The payload is sent as JSON through SendDataHelper, and its int result is returned to
		// the caller.
		return SendDataHelper.sendMessageImpl(context, "0", new Gson().toJson(getProcessFriendRequestMeta()), true, 8);
	}
	/**
	 * Only the success callback is handled. It confirms with a toast and sends a refresh message
	 * to the target so that the blacklist view updates.
	 */
	final void setBlack(String blackFlag) {
		HttpUtil.setBlack(friendInfoForInit.getUser_uid(), blackFlag, local.getUser_uid(), TAG, new HttpCallback(){
			@Override
			public void onSuccess(int code, String msg, String data) {
				ToastUtils.showShort("设置成功");
				SendRefreshBean refreshBean = new SendRefreshBean();
				refreshBean.setUserID("黑名单");
				// Same refresh payload as after deletion, sent to the target's UID.
				SendUtils.sendRefresh(FriendInfoActivity.this,friendInfoForInit.getUser_uid(), new Gson().toJson(refreshBean));
			}
		});
	}

	/**
	 * Asks the server whether the local user has blacklisted this target. A value of "1" means
	 * yes, and anything else means no.
	 */
	private void getBlack() {
		HttpUtil.getMyBlackDetail(friendInfoForInit.getUser_uid(), local.getUser_uid(), TAG,new HttpCallback(){
			@Override
			public void onSuccess(int code, String msg, String data) {
				if (data.equals("1")) {
                    isBlack = true;
                }else {
                    isBlack=false;
                }
				// Calling setChecked fires the checkbox listener. isBlack, set just above, keeps
				// that call from reopening the dialog.
				openBlackList.setChecked(data.equals("1"));
			}
		});
	}

	  //添加好友权限
	private void getPersonalSettings() {
		// Fetches the target's privacy settings. The answer only changes addFriend and never
		// re-enables it.
		HttpUtil.getPersonalSettings(friendInfoForInit.getUser_uid(), Tag,new HttpCallback(){
			@Override
			public void onSuccess(int code, String msg, String value) {
				// Parsed with fastjson into the settings bean. Each relevant flag must equal 1 to
				// allow adding.
				PersonalSettingsBean personalSettingsBean = JSONObject.parseObject(value, PersonalSettingsBean.class);
				// The entry type chooses the flag. Example: a scan entry "1" with scanCode 0 sets
				// addFriend to false, while a business card entry "3" checks only businessCard.
				if(type!=null){
					// 1 扫码加好友  2 创建群聊  3 添加名片
					if(type.equals("1")){
						if(personalSettingsBean.getScanCode()!=1){
							addFriend=false;
						}
					}

					if(type.equals("2")){
						if(personalSettingsBean.getGroupChat()!=1){
							addFriend=false;
						}
					}

					if(type.equals("3")){
						if(personalSettingsBean.getBusinessCard()!=1){
							addFriend=false;
						}
					}
				}
			}
		});
	}

	/**
	 * 预览相片的异步实现类。
	 * 
	 * */
	public class PreviewPhotosAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * Context for building photo URLs and the cache directory.
		 */
		private Context parentActivity = null;
		private AsyncBitmapLoader asyncLoader = null;

		public PreviewPhotosAsyncTask(Context parentActivity)
		{
			this.parentActivity = parentActivity;
			// Loads bitmaps through the local photo save directory, with 1024 passed as the
			// loader's size argument.
			this.asyncLoader = new AsyncBitmapLoader(UploadPhotoHelper.getSendPhotoSavedDirHasSlash(parentActivity), 1024);
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			// Queried for the Intent target, using the static field.
			return HttpRestHelper.queryPhotosPreviewListFromServer(friendInfoForInit.getUser_uid());
		}

		@Override
		protected void onPostExecute(DataFromServer result)
		{
			// Failed or empty responses leave the preview area as laid out.
			if(result != null && result.isSuccess())
			{
				try
				{
					Gson gson = new Gson();
					// Each element is a list of strings, and only its first entry, the photo name,
					// is used below.
					Vector<Vector<String>> jsonValuesForPhotosPreviewList = gson.fromJson((String)result.getReturnValue(), new TypeToken<Vector<Vector<String>>>() {}.getType());
					// An empty list leaves all four preview views untouched.
					if (jsonValuesForPhotosPreviewList.size() > 0)
					{
						// 本用户的相册预览区的ICOs布局
						ViewGroup layoutPVICOs = (ViewGroup) FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_previewLL);
						// Exactly four slots. A fifth entry makes views[i++] throw, which the
						// catch below logs after the first four are filled.
						ImageView[] views = new ImageView[]{(ImageView) FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_preview1View)
								, (ImageView) FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_preview2View)
								, (ImageView) FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_preview3View)
								, (ImageView) FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_preview4View)};

						// 隐藏本用户的相册预览区的ICOs布局
						layoutPVICOs.setVisibility(View.GONE);

						// Slot index, advanced once per photo.
						int i = 0;
						String photoName = null;
						for (Vector<String> vectorForPhotosPreview : jsonValuesForPhotosPreviewList)
						{
							// First field of each entry is the photo name.
							photoName = vectorForPhotosPreview.get(0);

							// Each photo takes the next slot and makes it visible.
							ImageView iV = views[i++];
							iV.setVisibility(View.VISIBLE);

							// 尝试从内存或本地图片缓存读取
							Bitmap bImage = this.asyncLoader.loadBitmap(iV, UploadPhotoHelper.getPhotoDownloadURL(this.parentActivity, "th_"+photoName), "th_"+photoName, new AsyncBitmapLoader.ImageCallBack()
							{

								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap)
								{
									// call back to set image
									imageView.setImageBitmap(bitmap);
								}

								@Override
								public void imageLoadFaild(ImageView imageView)
								{
									imageView.setImageResource(R.drawable.common_default_img_no_border_50dp_3x);
								}
							}, 100, 100);
							// A null bitmap means it is not cached yet. The placeholder stays
							// until the load callback sets the real image or the failure
							// placeholder.
							if (bImage == null)
							{
								iV.setImageResource(R.drawable.common_default_img_no_border_50dp_3x);
							}
							else
							{
								iV.setImageBitmap(bImage);
							}
						}
					}
				}
				catch (Exception e)
				{
					// Parse errors and slot overflow are only logged, so the screen keeps whatever
					// previews were already set.
					Log.w(PreviewPhotosAsyncTask.class.getSimpleName(), e.getMessage(), e);
				}
			}
		}
	}
}

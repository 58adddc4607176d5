/*
 * Shows one chat group's details and lets the local user change its name, their own group nickname
 * and the notice, toggle per-group switches, and quit, dismiss or hand over the group.
 * initDataFromIntent supplies groupInfoForInit, initViews binds views and fills them from that
 * entity and starts the isSilent and getAdmin requests, and initListeners wires each row. Name,
 * nickname, notice, quit and dismiss all run through BaseDataEditAsyncTask, which on success
 * updates groupInfoForInit and GroupsProvider and calls refreshDatas. adminUserId holds the owner
 * plus server-listed admins and feeds the notice, invite and mute-message logic, so getAdmin must
 * finish before loadRoomId decides invite visibility.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.lzy.okgo.request.PostRequest;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.UserClusterVo;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.mine.GroupQRcodeActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBaseAdmin;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.sns_friend.ChatRecordActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 群聊信息页面。
 */
public class GroupInfoActivity extends DataLoadableActivity
{
	/**
	 * Used only by the debug log in onActivityResult for request codes it does not handle.
	 */
	private static String TAG = GroupInfoActivity.class.getSimpleName();
	/**
	 * Action codes 0 to 4 go first in the arguments of BaseDataEditAsyncTask.execute.
	 * doInBackground picks the server call from them, and onPostExecuteImpl picks the local update
	 * and the toast text.
	 */
	private static final int IS_CHANGE_GROUP_NAME = 0;
	private static final int IS_CHANGE_MY_NICKNAME_IN_GROUP = 1;
	private static final int IS_CHANGE_GROUP_NOTICE = 2;
	private static final int OPR_QUIT_GROUP = 3;
	private static final int OPR_DISMISS_GROUP = 4;

	/**
	 * The group on screen. It is read from the intent, changed in place after successful edits,
	 * and replaced whole by the result of a transfer (request 1009). Every listener takes the
	 * group id and owner uid from it.
	 */
	GroupEntity groupInfoForInit = null ;
	/**
	 * Fetched once in initViews and used by setDisturb, isSilent, the admin checks and the mute
	 * message, none of which test it for null.
	 */
	RosterElementEntity localUser = null;

	private Button btnClickGroupName;
	private TextView viewGroupName;
	private Button btnClickOwner;
	private TextView viewOwnerName;
	private Button btnClickNickNameInGroup;
	private TextView viewNickNameInGroup;
	private Button btnClickMsgTone;
	private CheckBox msgToneChkBox;
	private Button btnClickAlwaysTop;
	private CheckBox alwaysTopChkBox;

	private Button btnClickShowNick;
	private CheckBox showNickChkBox;
	private ViewGroup layoutNotice;
	private TextView viewNotice;
	private Button btnClickMembers;
	private TextView viewMembers ;
	private Button btnClickInviteToGroup;
	private ViewGroup layoutOwnerBtns;
	private ViewGroup layoutmemberBtns;
	private Button btnTransferGroup;
	private Button btnDismissGroup;
	private Button btnExitGroup;
	/**
	 * Chat-record, administrators and private-chat rows, named after their layout ids.
	 */
	private Button groupchat_groupinfo_chat_record, groupchat_groupinfo_administrators, groupchat_groupinfo_banBtn;
	private CheckBox groupchat_groupinfo_ban_switch;
	/** True while isSilent shows the server's value, so the listener posts nothing. */
	private boolean settingAllowChatFromServer = false;
	/**
	 * The group-wide mute switch. Its listener ignores changes that were not made by a press, so
	 * loadRoomId can set it from the server without posting back.
	 */
	private CheckBox banSpeed;
	private Button btnAdmin;

	/**
	 * Rows shown only to the owner by refreshButtonsVisible.
	 */
	private FrameLayout fl_admin, fl_allow;

	/**
	 * Filled from getGroupCornet in loadRoomId's response and passed as the "duanhao" extra to
	 * GroupQRcodeActivity. It stays null until that response arrives.
	 */
	private String duanhao;
	/**
	 * Uids allowed to act as admins. getAdmin adds the owner uid from the cached group first, then
	 * each uid the server returns. Entries are only ever added.
	 */
	private List<String> adminUserId = new ArrayList<String>();

	/**
	 * Raw admin list parsed from the getAdmin response; only its uids are copied into adminUserId.
	 */
	private List<UserBaseAdmin> mAdminList;

	@Override
	protected void initDataFromIntent()
	{
		// Takes the first element of the list parsed from the launching intent; the cast requires
		// that element to be a GroupEntity.
		groupInfoForInit = (GroupEntity) IntentFactory.parseGroupInfoIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.groupchat_groupinfo_title_bar;
		setContentView(R.layout.groupchat_groupinfo);
		// Cached here so the network callbacks and admin checks can read the local uid without
		// fetching it again.
		localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		

		// 群名称
		btnClickGroupName= (Button)findViewById(R.id.groupchat_groupinfo_groupNameBtn);
		viewGroupName = (TextView)findViewById(R.id.groupchat_groupinfo_groupName_text);

		// 群主
		btnClickOwner= (Button)findViewById(R.id.groupchat_groupinfo_ownerBtn);
		viewOwnerName = (TextView)findViewById(R.id.groupchat_groupinfo_ownerName_text);

		// 我的群昵称
		btnClickNickNameInGroup= (Button)findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn);
		viewNickNameInGroup = (TextView)findViewById(R.id.groupchat_groupinfo_nickNameInGroup_text);

		btnClickMsgTone= (Button)findViewById(R.id.groupchat_groupinfo_msgNoPromtBtn);
		msgToneChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_msgNoPromt_switch);
		btnClickAlwaysTop= (Button)findViewById(R.id.groupchat_groupinfo_topBtn);
		alwaysTopChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_top_switch);

		btnClickShowNick = (Button)findViewById(R.id.groupchat_groupinfo_showNickBtn);
		showNickChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_showNick_switch);

		layoutNotice = (ViewGroup)findViewById(R.id.groupchat_groupinfo_notice_LL);
		viewNotice = (TextView)findViewById(R.id.groupchat_groupinfo_noticeView);

		btnClickMembers = (Button)findViewById(R.id.groupchat_groupinfo_membersBtn);
		viewMembers = (TextView)findViewById(R.id.groupchat_groupinfo_members_count);

		btnClickInviteToGroup= (Button)findViewById(R.id.groupchat_groupinfo_inviteBtn);
		
		layoutOwnerBtns = (ViewGroup)findViewById(R.id.groupchat_groupinfo_ownerBtns_ll);
		layoutmemberBtns = (ViewGroup)findViewById(R.id.groupchat_groupinfo_memberBtns_ll);

		btnTransferGroup= (Button)findViewById(R.id.groupchat_groupinfo_invite_transferBtn);
		btnDismissGroup= (Button)findViewById(R.id.groupchat_groupinfo_invite_dismissBtn);
		btnExitGroup= (Button)findViewById(R.id.groupchat_groupinfo_invite_exitGroupBtn);

		groupchat_groupinfo_chat_record = findViewById(R.id.groupchat_groupinfo_chat_record);

		banSpeed = findViewById(R.id.groupchat_speech_ban_switch);

		groupchat_groupinfo_banBtn = findViewById(R.id.groupchat_groupinfo_banBtn);

		groupchat_groupinfo_ban_switch = findViewById(R.id.groupchat_groupinfo_ban_switch);

		groupchat_groupinfo_administrators = findViewById(R.id.groupchat_groupinfo_administrators);

		fl_admin= findViewById(R.id.fl_admin);

		fl_allow = findViewById(R.id.fl_allow);

		btnAdmin = findViewById(R.id.groupchat_groupinfo_invite_admin);

		// 如果登录用户是群主，则显示群主级别的操作按钮，否则显示非群主级别的操作按钮
		refreshButtonsVisible();

		setTitle("查看群信息");
		// Data loading is started later, from getAdmin's callback, instead of on create.
		setLoadDataOnCreate(false);

		// Fills the screen from the intent's group before any network reply, so the page shows
		// data at once.
		refreshToView(groupInfoForInit);


		// The two requests are asynchronous and their callbacks change visibility independently,
		// so their order of arrival is not fixed.
		isSilent();

		getAdmin();

		AppConfigBean config = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		// String.valueOf of a null getGroupNickname gives "null", so this check guards the
		// unboxing in the == 1 test. The nickname row appears only when the config value is
		// exactly 1.
		if (config != null && !"null".equals(String.valueOf(config.getGroupNickname())) && config.getGroupNickname() == 1) {
			findViewById(R.id.ff_group_nickname).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.btn_report).setOnClickListener(v-> {
			// Whichever entry is picked, the handler only shows a success toast; it uses neither
			// the text nor the position.
			BottomMenu.show(GroupInfoActivity.this, new String[]{"群成员存在赌博行为", "群成员存在欺诈骗钱行为", "群成员发布不适当内容对我造成骚扰","群成员传播谣言信息赌博行为"},
					new OnMenuItemClickListener() {
						@Override
						public void onClick(String text, int position) {
							ToastUtils.showShort("举报成功");

						}
					});

		});

		findViewById(R.id.groupchat_group_qr_banBtn).setOnClickListener(v -> {
				// duanhao may still be null here if loadRoomId has not answered yet.
				startActivity(new Intent(GroupInfoActivity.this, GroupQRcodeActivity.class).putExtra("duanhao", duanhao)
						.putExtra("gName", groupInfoForInit.getG_name())
						.putExtra("gId", groupInfoForInit.getG_id()));


		});
	}

	/**
	 * Swaps owner-only rows against member rows from the owner check alone. isSilent's callback
	 * may hide fl_invite_admin, and this method shows it again for owners, so the later of the two
	 * responses decides that row.
	 */
	private void refreshButtonsVisible() {
		if (localUserIsGroupOwner()) {
			layoutOwnerBtns.setVisibility(View.VISIBLE);
			layoutmemberBtns.setVisibility(View.GONE);

			fl_admin.setVisibility(View.VISIBLE);
			fl_allow.setVisibility(View.VISIBLE);

			findViewById(R.id.fl_invite_transfer).setVisibility(View.VISIBLE);
			findViewById(R.id.fl_invite_admin).setVisibility(View.VISIBLE);

			findViewById(R.id.fl_speech).setVisibility(View.VISIBLE);
		} else {
			layoutOwnerBtns.setVisibility(View.GONE);
			layoutmemberBtns.setVisibility(View.VISIBLE);

			fl_admin.setVisibility(View.GONE);

			fl_allow.setVisibility(View.GONE);

			findViewById(R.id.fl_invite_transfer).setVisibility(View.GONE);
			findViewById(R.id.fl_invite_admin).setVisibility(View.GONE);
			findViewById(R.id.fl_speech).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns nothing; the page gets its data from the intent and from the HttpUtil and HttpClient
	 * calls below.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		// 空实现
		return null;
	}

	/**
	 * 判断对像登录用户是否是群主。
	 * 
	 * @return true表示是，否则不是（false）
	 */
	final boolean localUserIsGroupOwner()
	{
		// Because groupInfoForInit is replaced after a transfer, this result follows the updated
		// owner uid and not the one the page opened with.
		return GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid());
	}
	
	@Override
	protected void initListeners()
	{
		// Captured once for the listeners below. The nickname dialog fetches the local user again
		// when saving, and the notice dialog tests this copy for null.
		final RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		// 群主点击查看资料监听
		btnClickOwner.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new QueryFriendInfo(GroupInfoActivity.this).execute(false, "2", groupInfoForInit.getG_owner_user_uid());
			}});

		// 群消息免打扰点击功能监听
		btnClickMsgTone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing the row only flips the box, so the change listener below does the work
				// for both the row and a direct tap.
				msgToneChkBox.setChecked(!msgToneChkBox.isChecked());// 自动改变checkbox选中状态
															// 参见下面的的CheckedChange监听器
			}});
		// 群消息免打扰开关监听
		msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box means do-not-disturb. It is stored locally as tone closed (false)
				// and sent to the server as type "1"; unchecked stores true and sends "0".
				if (isChecked){
					// 开启免打扰（关闭消息提示音）
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, false, groupInfoForInit.getG_id());
					setDisturb("1");
				} else {
					// 关闭免打扰（开启消息提示音）
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, true, groupInfoForInit.getG_id());
					setDisturb("0");
				}
			}
		});

		// 聊天置顶点击功能监听
		btnClickAlwaysTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				alwaysTopChkBox.setChecked(!alwaysTopChkBox.isChecked());
			}});
		// Pinning is kept on the group's alarm entry, not in preferences.
		alwaysTopChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAlwaysTopNow(isChecked);
			}

			/**
			 * 设定是否置顶。
			 *
			 * @param toAlwaysTop true表示要置顶，否则是不置顶
			 */
			private void setAlwaysTopNow(boolean toAlwaysTop)
			{
				// Without an alarms provider the change is dropped and the box keeps its new
				// state.
				AlarmsProvider alarmsProv = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getAlarmsProvider();
				if(alarmsProv == null)
					return;

				// If the group has no alarm entry yet, one is created locally with a placeholder
				// text so there is something to pin.
				AlarmDto alarm = alarmsProv.getAlarmDto(9, groupInfoForInit.getG_id());
				if(alarm == null){
					alarm = AlarmsProvider.addAGroupChatMsgAlarmForLocal(GroupInfoActivity.this, 0,
							groupInfoForInit.getG_id(), groupInfoForInit.getG_name(), "点此随时可开始群聊。");
				}

				alarmsProv.setAlwaysTop(GroupInfoActivity.this, toAlwaysTop , alarm);
			}});

		// 点击显示昵称
		btnClickShowNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showNickChkBox.setChecked(!showNickChkBox.isChecked());
			}});

		showNickChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored only in local preferences per group id; no request is sent.
				PreferencesToolkits.setGroupShowNick(GroupInfoActivity.this, isChecked, groupInfoForInit.getG_id());
			}
		});

		
		// 修改群名称按钮监听
		btnClickGroupName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the owner may rename. The check reads the current groupInfoForInit, so it
				// holds after a transfer too.
				if(!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()))
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主可以修改群名称!", WidgetUtils.ToastType.WARN);
				else {
					LayoutInflater factory = getLayoutInflater();
					View textEntryView = factory.inflate(R.layout.groupchat_groupinfo_edit_gname, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_gname_LL));
					final EditText nicknameView = (EditText)textEntryView.findViewById(R.id.groupchat_groupinfo_edit_gnameView);
					nicknameView.setText(groupInfoForInit.getG_name());

					new AlertDialog.Builder(GroupInfoActivity.this)
							.setTitle("群名称")
							.setView(textEntryView)
							.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Empty input gets a toast. Otherwise the trimmed text is
									// compared but the raw text is sent: with name "Team", input
									// "Team " sends nothing, while "Team2 " is sent with its
									// trailing space.
									if (!CommonUtils.isStringEmpty(nicknameView.getText().toString())) {
										// Arguments for IS_CHANGE_GROUP_NAME are new name, group
										// id, local uid and my nickname, matching params[1] to
										// params[4] in doInBackground.
										if (groupInfoForInit.getG_name().equals(nicknameView.getText().toString().trim()))
											return;
										// 开始修改群名称
										new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NAME, nicknameView.getText().toString(),
												groupInfoForInit.getG_id(),
												localUserInfo.getUser_uid(),
												GroupsProvider.getMyNickNameInGroupEx(GroupInfoActivity.this, groupInfoForInit.getG_id()));
									} else {
										Toast.makeText(GroupInfoActivity.this, "群名称不能为空!", Toast.LENGTH_LONG).show();
									}
								}
							})
							.setNegativeButton($$(R.string.general_cancel), null)
							.show();
				}
			}});

		// “我”的群昵称编辑按钮监听
		btnClickNickNameInGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LayoutInflater factory = getLayoutInflater();
				View textEntryView = factory.inflate(R.layout.groupchat_groupinfo_edit_nickname_in_group, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_nickname_in_group_LL));
				final EditText nicknameView = (EditText)textEntryView.findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView);
				// Prefilled with the stored nickname, which may be null.
				nicknameView.setText(groupInfoForInit.getNickname_ingroup());

				new AlertDialog.Builder(GroupInfoActivity.this).setTitle("\"我\"的群昵称")
					.setView(textEntryView).setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Fetched again at save time rather than reusing the captured
							// localUserInfo.
							RosterElementEntity localUserInfo = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getLocalUserInfo();

							// Arguments for IS_CHANGE_MY_NICKNAME_IN_GROUP are new nickname, group
							// id and local uid, in that order.
							if (localUserInfo != null) {
								// This check compares the new text with the stored nickname, so a
								// group with no nickname set can still get one from here.
								if (nicknameView.getText().toString().trim().equals(groupInfoForInit.getNickname_ingroup()))
									// 如果新昵称与原群昵称一样，则不执行更新操作
									return;

								// 开始修改本地群昵称
								new BaseDataEditAsyncTask().execute(IS_CHANGE_MY_NICKNAME_IN_GROUP,
										nicknameView.getText().toString(),
										groupInfoForInit.getG_id(), localUserInfo.getUser_uid());
							}
						}
					}).setNegativeButton($$(R.string.general_cancel), null).show();

		}});

		//点击修改群公告
		layoutNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The warning appears only when all three hold: not owner, uid not found in the
				// joined admin string, and no notice yet. In every other case the dialog opens,
				// and plain members get it read-only.
				if(!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid())
						&& !OtherUtil.strListToString(adminUserId).contains(localUser.getUser_uid())
						&& CommonUtils.isStringEmpty(groupInfoForInit.getG_notice())) {
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主和管理员可以编辑群公告!", WidgetUtils.ToastType.WARN);
				} else {
					LayoutInflater factory = getLayoutInflater();
					View textEntryView = factory.inflate(R.layout.groupchat_groupinfo_edit_notice, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_notice_LL));

					ViewGroup lastLayout = (ViewGroup) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_notice_updateUserInfo_LL);
					ImageView lastEditAvatarView = (ImageView) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditAvatarView);
					TextView lastEditNameView = (TextView) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditNameView);
					TextView lastEditTimeView = (TextView) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditTimeView);

					final EditText noticeEdit = (EditText) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_noticeView);

					// Holds only the owner check; admin membership is tested separately against
					// adminUserId below.
					boolean ownerOrAdminFlag = GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid());


					// With no last-editor uid the editor block is hidden; otherwise avatar,
					// nickname and time come from the cached group fields.
					if(CommonUtils.isStringEmpty(groupInfoForInit.getG_notice_updateuid())) {
						lastLayout.setVisibility(View.GONE);
					} else {
						//显示头像
						new ShowUserAvatar(GroupInfoActivity.this, groupInfoForInit.getG_notice_updateuid(), lastEditAvatarView, true, 90, 90).showCahedAvatar();
						//显示最后一次编辑者昵称
						lastEditNameView.setText(groupInfoForInit.getG_notice_updatenick());
						lastEditTimeView.setText(groupInfoForInit.getG_notice_updatetime());
					}

					// Here the admin test is an exact match on a list element, while the warning
					// above searches the joined string.
					if (ownerOrAdminFlag ||adminUserId.contains(localUser.getUser_uid())) {
						noticeEdit.setEnabled(true);
					} else {
						noticeEdit.setEnabled(false); //普通成员不允许编辑！
					}

					noticeEdit.setText(groupInfoForInit.getG_notice());

					// Plain members get a view-only dialog with no save button.
					if (!ownerOrAdminFlag && !adminUserId.contains(localUser.getUser_uid())) {
						new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("群公告")
								.setView(textEntryView)
								.setPositiveButton(null, null)
								.setNegativeButton($$(R.string.general_cancel), null)
								.show();
					} else {
						new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("群公告")
								.setView(textEntryView)
								.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Notice arguments are text, local uid and group id; this
										// uid-then-id order is the reverse of the nickname call.
										if (localUserInfo != null) {
											// The trimmed text is compared with the stored notice,
											// so if no notice is stored, any input, even blank,
											// goes on to the request.
											if (noticeEdit.getText().toString().trim().equals(groupInfoForInit.getG_notice()))
												// 如果新公告与原公告一样，则不执行更新操作
												return;

											// 开始修改群公告
											new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NOTICE,
													noticeEdit.getText().toString(),
													localUserInfo.getUser_uid(),
													groupInfoForInit.getG_id());
										}
									}
								}).setNegativeButton($$(R.string.general_cancel), null).show();
					}
				}}});

		// 查看群成员按钮监听
		btnClickMembers.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request 1007 opens the member screen in mode 1. onActivityResult reads back the
				// member count.
				startActivityForResult(IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this, 1, groupInfoForInit.getG_id(), GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()))
						, 1007);
			}});

		// 邀请朋友按钮监听
		btnClickInviteToGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request 1008 uses mode 2 of the same screen and is handled exactly like 1007.
				startActivityForResult(IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this, 2, groupInfoForInit.getG_id(), GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()))
					, 1008);
			}});

		// 退出群聊按钮监听
		btnExitGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The warning text says the group's chat history will be removed. The owner check
				// is repeated inside, so an owner who reaches this button only gets a toast.
				new AlertDialog.Builder(GroupInfoActivity.this)
						.setTitle($$(R.string.general_prompt))
						.setMessage("一旦退群，与此群有关的聊天记录都会被删除，确认退群吗？")
						.setPositiveButton($$(R.string.general_ok),new DialogInterface.OnClickListener()
						{
							// OPR_QUIT_GROUP takes no more arguments; doInBackground builds them
							// from groupInfoForInit and the task's own snapshot of the local user.
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								/** 群主不能退群，需使用"解散本群" */
								if (!localUserIsGroupOwner()) {
									// 开始退群
									new BaseDataEditAsyncTask().execute(OPR_QUIT_GROUP);
								} else {
									WidgetUtils.showToast(GroupInfoActivity.this, "您是本群群主，请使用\"解散本群\"!", WidgetUtils.ToastType.WARN);
								}
							}}).setNegativeButton($$(R.string.general_cancel), null).show();

		}});

		// 解散本群按钮监听
		btnDismissGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button sits in the owner layout, but ownership is checked again here against
				// the current group data.
				if (!localUserIsGroupOwner()) {
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主才能解散群!", WidgetUtils.ToastType.WARN);
				} else {
					if(localUserInfo != null) {
						CustomDialog.show(GroupInfoActivity.this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {
							TextView dialogTitle, dialogContent, dialogCancel, dialogSure;
							@Override
							public void onBind(CustomDialog dialog, View v) {
								dialogTitle = v.findViewById(R.id.dialogTitle);
								dialogContent = v.findViewById(R.id.dialogContent);
								dialogCancel = v.findViewById(R.id.dialogCancel);
								dialogSure = v.findViewById(R.id.dialogSure);
								dialogCancel.setOnClickListener(v1 -> dialog.doDismiss());
								dialogTitle.setText("友情提示");
								dialogContent.setText("一旦解散群，所有与此群有关的记录都会被删除，确认解散吗?");
								dialogSure.setOnClickListener(v1 -> {
									// Dismiss arguments are local uid, my nickname and group id.
									// The sure handler starts the task without closing the dialog
									// itself.
									new BaseDataEditAsyncTask().execute(OPR_DISMISS_GROUP, localUserInfo.getUser_uid(),
											GroupsProvider.getMyNickNameInGroup(GroupInfoActivity.this, groupInfoForInit.getNickname_ingroup()), groupInfoForInit.getG_id());
								});
							}
						});

					}
				}
			}});

		// 转让群按钮监听
		btnTransferGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request 1009 opens mode 3 of the member screen; a RESULT_OK reply carries the
				// updated GroupEntity.
				Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this, 3, groupInfoForInit.getG_id(), GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(intent, 1009);
			}
		});


		// Every change of the box calls updateAllowChatById except the setChecked done in
		// isSilent, which only shows the server's value. Checked maps to 1 and unchecked to 0.
		groupchat_groupinfo_ban_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (settingAllowChatFromServer) {
				return;
			}
			updateAllowChatById(isChecked?1:0);
		});


		// isPressed is false when loadRoomId sets the box in code, so only a user tap posts the
		// change.
		banSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!buttonView.isPressed()) {
				return;
			}
			// Checked sends 1 (mute all) and unchecked sends 0; the success callback then
			// broadcasts the matching message.
			updateMuteById(isChecked?1:0);
		});

		groupchat_groupinfo_administrators.setOnClickListener(v-> {
			Intent intent = new Intent(GroupInfoActivity.this, GroupAdminActivity.class);
			intent.putExtra("gId", groupInfoForInit.getG_id());
			startActivity(intent);
			
		});

		groupchat_groupinfo_chat_record.setOnClickListener(v-> {
			Intent intent = new Intent(GroupInfoActivity.this, ChatRecordActivity.class);
			// The group id is passed under the "friendUIDForInit" key, with type 1 and the group
			// name.
			intent.putExtra("friendUIDForInit", groupInfoForInit.getG_id());
			intent.putExtra("type", 1);
			intent.putExtra("gname", groupInfoForInit.getG_name());
			startActivity(intent);
		});

		btnAdmin.setOnClickListener(v-> {
			Intent intent = new Intent(GroupInfoActivity.this, GroupManageActivity.class);
			intent.putExtra("mRoomId", groupInfoForInit.getG_id());
			startActivity(intent);
		});
	}


	/**
	 * Posts to user/don_t_disturb with the group id as blackUserId and the type "1" or "0" chosen
	 * by the do-not-disturb box. Only the success path is handled here, with a toast.
	 */
	private void setDisturb(String type) {
		((PostRequest)((PostRequest)HttpClient.getInstance().post("user/don_t_disturb", "TAG")
				.params("blackUserId", groupInfoForInit.getG_id())
				.params("type", type))
				.params("userId", localUser.getUser_uid()))
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						ToastUtils.showShort("设置成功");
					}
				});
	}

	@Override
	protected void refreshToView(Object info)
	{
		// Anything that is null or not a GroupEntity leaves the screen unchanged.
		if(info != null && info instanceof GroupEntity) {
			GroupEntity groupInfo = (GroupEntity)info;
			
			// 群名称
			viewGroupName.setText(groupInfo.getG_name());
			// 群主名称
			viewOwnerName.setText(groupInfo.getG_owner_name());
			
			// 我的群昵称
			viewNickNameInGroup.setText(GroupsProvider.getMyNickNameInGroup(this, groupInfo.getNickname_ingroup()));
			
			//----------------------------------------------------------------------------
			// 消息免打扰开关（与消息提示音开关相反）
			msgToneChkBox.setChecked(!PreferencesToolkits.isGroupMsgToneOpen(this, groupInfo.getG_id()));

			// Unlike setAlwaysTop, this reads the alarms provider without a null check.
			alwaysTopChkBox.setChecked(MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().isGroupChatMessageAlwaysTop(groupInfo.getG_id()));

			showNickChkBox.setChecked(PreferencesToolkits.isGroupShowNick(this, groupInfo.getG_id()));

			//----------------------------------------------------------------------------
			// 群公告
			boolean isEmpty = CommonUtils.isStringEmpty(groupInfo.getG_notice(), true);
			viewNotice.setText(isEmpty?"还没有设置公告，群主可点击进行设置!":groupInfo.getG_notice());
			viewNotice.setTextColor(isEmpty?getResources().getColor(R.color.medium_gray2):getResources().getColor(R.color.text_bluesky1));
			// 群成员数
			viewMembers.setText(groupInfo.getG_member_count()+"人");
			
			//----------------------------------------------------------------------------
			//显示群成员相关按钮（管理群员或查看群员）
			if(localUserIsGroupOwner()){
				btnClickMembers.setText("管理群员");
			} else {
				btnClickMembers.setText("查看群员");
			}
		}
	}

	/**
	 * 刷新整个页面的数据（按钮及其它数据）
	 */
	private void refreshDatas() {
		// Visibility runs first so the buttons match the owner uid that refreshToView is about to
		// show.
		refreshButtonsVisible();
		refreshToView(groupInfoForInit);
	}
	
	/**
	 * One task per action, with the action code in params[0]. doInBackground makes the server
	 * call, and onPostExecuteImpl applies the change to groupInfoForInit, updates GroupsProvider,
	 * refreshes, and may finish the page.
	 */
	protected class BaseDataEditAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
		private int sysActionConst = 0;
		/**
		 * Kept so onPostExecuteImpl can read the submitted value, e.g. params[1] as the new name
		 * or notice.
		 */
		private Object[] params = null;
		
		// 用于记录此变量在初使化时的值，毕竟对像本地对象一直是可变的，以方便后面对该值与可能的改变后的某值相对比之用
		private RosterElementEntity localUser = null;
		
		public BaseDataEditAsyncTask() {
			super(GroupInfoActivity.this, GroupInfoActivity.this.$$(R.string.general_submitting));
			// Snapshot of the local user at construction, used by quit and by the notice's
			// last-editor fields.
			this.localUser = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getLocalUserInfo();
		}
		
		@Override
		protected DataFromServer doInBackground(Object... params) {
			this.params = params;
			// The cast expects an Integer action code; every call site passes one of the constants
			// above.
			this.sysActionConst = (int)params[0];
			
			if(this.sysActionConst == IS_CHANGE_GROUP_NAME) {
				return HttpRestHelper.submitGroupNameModifiyToServer((String)params[1], (String)params[2], (String)params[3], (String)params[4]);
			} else if(this.sysActionConst == IS_CHANGE_MY_NICKNAME_IN_GROUP) {
				return HttpRestHelper.submitGroupNickNameModifiyToServer((String)params[1], (String)params[2], (String)params[3]);
			} else if(this.sysActionConst == IS_CHANGE_GROUP_NOTICE) {
				return HttpRestHelper.submitGroupNoticeModifiyToServer((String)params[1], (String)params[2], (String)params[3]);
			}
			else {
				if(this.sysActionConst == OPR_QUIT_GROUP)
				{
					// Quit re-checks ownership in the background and sends a one-row member list
					// of group id, local uid and my nickname.
					if(!localUserIsGroupOwner() && localUser != null) {
						ArrayList<ArrayList> memberUid2nickNameInGroupList = new ArrayList<ArrayList>();

						ArrayList<String> data_ =  new ArrayList<String>();
						data_.add(groupInfoForInit.getG_id());
						data_.add(localUser.getUser_uid());
						data_.add(GroupsProvider.getMyNickNameInGroupEx(context, groupInfoForInit.getG_id()));
						memberUid2nickNameInGroupList.add(data_);
						return HttpRestHelper.submitDeleteOrQuitGroupToServer(localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, groupInfoForInit.getG_id()), groupInfoForInit.getG_id(), memberUid2nickNameInGroupList);
					}
				}
				else if(this.sysActionConst == OPR_DISMISS_GROUP)
				{
					if(localUserIsGroupOwner()) {
						// Uses the uid, nickname and group id supplied by the dismiss dialog.
						return HttpRestHelper.submitDismissGroupToServer((String)params[1], (String)params[2], (String)params[3]);
					}
				}
				
				// Reached when a quit or dismiss check fails, giving a plain failure result
				// instead of calling the server.
				DataFromServer dfs = new DataFromServer();
				dfs.setSuccess(false);
				return dfs;
			}
		}

		@Override
		protected void onPostExecuteImpl(Object dfs) {
			// The result arrives here as a String; only "1" counts as success, and "2" is given
			// its own message for notice and dismiss.
			String res = (String)dfs;
			boolean success = "1".equals(res);
			String toastContent = success?$$(R.string.user_info_update_success):$$(R.string.general_faild);
			
			// Stays true in every case except a successful non-blank notice, where the notify
			// dialog replaces the toast.
			boolean toast = true;
			
			if(success) {
				if(this.sysActionConst == IS_CHANGE_GROUP_NAME) {
					// Local state changes only after the server accepts, so a failed rename leaves
					// the old name on screen.
					groupInfoForInit.setG_name((String)params[1]);
					GChatDataHelper.addSystemInfo_groupNameChangedForLocalUser(GroupInfoActivity.this, groupInfoForInit.getG_id(), groupInfoForInit.getG_name());
				} else if(this.sysActionConst == IS_CHANGE_MY_NICKNAME_IN_GROUP) {
					groupInfoForInit.setNickname_ingroup((String)params[1]);
				} else if(this.sysActionConst == IS_CHANGE_GROUP_NOTICE) {
					groupInfoForInit.setG_notice((String)params[1]);
					groupInfoForInit.setG_notice_updateuid(localUser.getUser_uid());
					groupInfoForInit.setG_notice_updatenick(GroupsProvider.getMyNickNameInGroupEx(context, groupInfoForInit.getG_id()));
					// Records the device's current time in 24-hour format as the last edit time,
					// since the page does not reload the notice from the server.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					groupInfoForInit.setG_notice_updatetime(dateFormat.format(new Date()));
				} else if(this.sysActionConst == OPR_DISMISS_GROUP || this.sysActionConst == OPR_QUIT_GROUP) {
					// Quit and dismiss drop the group's alarm entry and remove the group from the
					// local group list.
					IMClientManager imcManager = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager();
					// 删除Alarm中的关联
					imcManager.getAlarmsProvider().removeGroupChatMessageAlarm(groupInfoForInit.getG_id());
					// 从本地通讯录中删除此群
					imcManager.getGroupsProvider().remove(imcManager.getGroupsProvider().getIndex(groupInfoForInit.getG_id()), true);
				}

				// Runs for every successful action, including quit and dismiss right after the
				// removal above.
				MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getGroupsProvider().updateGroup(groupInfoForInit);
				// 如果成功，则刷新界面相关的显示
				refreshDatas();

				// Result 2001 marks a dismiss and 2002 a quit, so the caller can tell them apart
				// before the page closes.
				if(this.sysActionConst == OPR_DISMISS_GROUP) {
					toastContent = "此群已被您成功解散！";
					// 结束界面
					GroupInfoActivity.this.setResult(2001);
					activityFinish();
				}
				// 此为退群，结束界面
				else if(this.sysActionConst == OPR_QUIT_GROUP) {
					toastContent = "您已退出此群！";
					GroupInfoActivity.this.setResult(2002);
					activityFinish();
				}
				
				else if (this.sysActionConst == IS_CHANGE_GROUP_NOTICE) {
					// After a non-blank notice is saved, the user may send it to the group as a
					// text message prefixed with "@所有人" and a notice tag, with the body cut by
					// truncString to 450. The page closes when the send observer fires.
					String fullNoticeContent = (String)this.params[1];

					if (!CommonUtils.isStringEmpty(fullNoticeContent, true)) {
						new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("通知确认")
								.setMessage("该公告已修改成功，是否通知全部群成员？")
								.setPositiveButton("通知", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// 限制公告内容最大长度
										String noticeVal = "@所有人" + "\n" + "【群公告】"
												+ CommonUtils.truncString(fullNoticeContent, 450);

										GMessageHelper.sendPlainTextMessageAsync(GroupInfoActivity.this, groupInfoForInit.getG_id(), noticeVal, new Observer() {
											@Override
											public void update(Observable arg0, Object arg1){
												activityFinish();
											}
										});
									}}).setNegativeButton($$(R.string.general_no), null).show();

						toast = false;
					}
				}
			} else {
				// A "2" from the server is reported as no longer being owner, for the notice and
				// dismiss actions only.
				if(this.sysActionConst == IS_CHANGE_GROUP_NOTICE) {
					if("2".equals(res))
						toastContent = "您已不是群主，本次修改失败！";
				} else if(this.sysActionConst == OPR_DISMISS_GROUP) {
					if("2".equals(res))
						toastContent = "您已不是群主，本次解散群失败！";
				}
			}
			
			// Success uses the OK toast style and failure the warning style.
			if(toast) {
				if(success)
					WidgetUtils.showToast(GroupInfoActivity.this, toastContent, WidgetUtils.ToastType.OK);
				else
					WidgetUtils.showToast(GroupInfoActivity.this, toastContent, WidgetUtils.ToastType.WARN);
			}
		}
		
		private void activityFinish() {
			GroupInfoActivity.this.finish();
		}
	}


	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		// Request codes 1007 and 1008 come from the members and invite buttons, and 1009 from the
		// transfer button.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 查看、邀请群成员数据后的返回
		case 1007:
		case 1008: {
			if (resultCode == RESULT_OK) {
				// The member count comes back as a string extra and replaces the cached count
				// before the refresh.
				String updatedGroupMemberCount = data.getStringExtra("__currentGroupMemberCount__");
				// 更新本地群成员数
				groupInfoForInit.setG_member_count(updatedGroupMemberCount);
				// 刷新之
				refreshDatas();
			}
			return;
		}
		// 转让群后的返回
		case 1009: {
			if (resultCode == RESULT_OK) {
				// After a transfer the returned group replaces the cached one, so refreshDatas
				// recomputes owner-only rows from the new owner uid.
				GroupEntity updatedGroupInfo = (GroupEntity)data.getSerializableExtra("__updatedGroupInfo__");
				
				if(updatedGroupInfo != null) {
                    this.groupInfoForInit = updatedGroupInfo;
                    // 刷新之
    				refreshDatas();
				}
			}
			return;
		}
		default: {
			// Any other request code is only logged.
			Log.d(TAG, "!!! onActivityResult-> requestCode="+requestCode);
		}
		}
	}

	/**
	 * Sends the private-chat flag with "allow" as the request tag; on success send() posts a group
	 * message.
	 */
	private void updateAllowChatById(int allowChat) {
		HttpUtil.setAllowChat(groupInfoForInit.getG_id(),  allowChat, "allow", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				send();
			}
		});
	}

	/**
	 * Reads the local user's state in this group. allowPrivateChat equal to 1 checks the
	 * private-chat switch, and identity 0 hides the invite-admin row.
	 */
	private void isSilent() {
		HttpUtil.getGroupSlienceById(groupInfoForInit.getG_id(), localUser.getUser_uid(), "isSilent", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				// The parsed result is used without a null check.
				UserClusterVo vo = JSONObject.parseObject(data, UserClusterVo.class);
				settingAllowChatFromServer = true;
				groupchat_groupinfo_ban_switch.setChecked(vo.getAllowPrivateChat() == 1);
				settingAllowChatFromServer = false;

				if (vo.getIdentity() == 0) {
					findViewById(R.id.fl_invite_admin).setVisibility(View.GONE);
				}


			}
		});
	}

	/**
	 * On success builds a PushMessage announcing the change, e.g. mute 1 gives "全体禁言" and mute 0
	 * gives "解除全体禁言". It sends the message with chat type 12 and an empty observer, then shows a
	 * toast.
	 */
	private void updateMuteById(final int mute) {
		HttpUtil.setMuteChat(groupInfoForInit.getG_id(), mute, "allow", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				String msg1 = mute == 0?"解除全体禁言":"全体禁言";

				PushMessage rms = new PushMessage();
				rms.setMsg(msg1);

				rms.setSenderId(localUser.getUser_uid());

				rms.setSendId(localUser.getUser_uid());

				// The local uid is set as both sender fields and the uuid is fixed to "0".
				rms.setUuid("0");

				rms.setBanned(false);

				// The admin uids, owner included, travel in the message as one joined string.
				rms.setAdminId(OtherUtil.strListToString(adminUserId));
				sendPlainPushMessageImpl(new Observer()
				{
					@Override
					public void update(Observable observable, Object o) {

					}
				}, 12, rms);
				ToastUtils.showShort("修改成功");
			}
		});
	}

	/**
	 * Forwards to sendPlainTextMessage, which takes the same values in a different order.
	 */
	protected void sendPlainPushMessageImpl(Observer observer, int chatType, PushMessage msg)
	{
		sendPlainTextMessage(msg, observer, chatType);
	}

	public void sendPlainTextMessage(PushMessage rms, Observer observer, int type)
	{
		// Always targets the current group id.
		GMessageHelper.sendPlainTextMessageAsync(this, groupInfoForInit.getG_id(), rms, observer, type);
	}

	/**
	 * Adds the owner uid from the cached group first, then the server's admins. It then calls
	 * loadData, loadRoomId and refreshButtonsVisible in that order, so the invite check in
	 * loadRoomId sees the full admin list.
	 */
	private void getAdmin() {

		// If the group is not in the local provider, the owner uid is not added here.
		if (MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupInfoForInit.getG_id()) != null) {
			adminUserId.add(MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupInfoForInit.getG_id()).getG_owner_user_uid());
		}

		HttpUtil.getAdmin(groupInfoForInit.getG_id(),  "getAdmin", new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				// An empty or "[]" response adds no admins, and the follow-up calls still run.
				if (!StringUtils.isEmpty(data) && !data.equals("[]")) {
					mAdminList = new ArrayList<>();
					mAdminList = JSONObject.parseArray(data, UserBaseAdmin.class);
					if (mAdminList.size() > 0) {
						for (UserBaseAdmin admin :
								mAdminList) {

							adminUserId.add(admin.getUserUid());
						}
					}
				}

				loadData();

				loadRoomId();

				refreshButtonsVisible();

			}
		});
	}

	// 加载群信息：全体禁言状态、群短号及邀请按钮的显示
	private void loadRoomId() {
		// Uses the group id as clusterId. The reply sets the group-wide mute box, the group short
		// code and the invite row.
		HttpClient.getInstance().get("groupBase/getGroupInformation", "ff")
				.params("clusterId", groupInfoForInit.getG_id())
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						ShangPingBean shangPingBean = JSONObject.parseObject(data, ShangPingBean.class);
						// Set in code, so banSpeed's listener ignores it because no press
						// happened.
						banSpeed.setChecked(shangPingBean.getGmute() == 1);

						((TextView) findViewById(R.id.groupchat_groupinfo_se_text)).setText(shangPingBean.getGroupCornet());
						duanhao = shangPingBean.getGroupCornet();

						// The invite row is shown to the owner, to anyone whose uid appears in the
						// joined admin string, and otherwise only when the group's invite value is
						// 1.
						if (localUserIsGroupOwner()) {
							findViewById(R.id.fl_invite).setVisibility(View.VISIBLE);
						} else if (OtherUtil.strListToString(adminUserId).contains(localUser.getUser_uid())) {
							findViewById(R.id.fl_invite).setVisibility(View.VISIBLE);
						} else {
							if (shangPingBean.getInvite() == 1) {
								findViewById(R.id.fl_invite).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.fl_invite).setVisibility(View.GONE);
							}
						}
					}
				});
	}

	private void send() {
		// The fingerprint is made once, before the task starts, and passed to sendMessage with the
		// body.
		final String fingerPrint = Protocal.genFingerPrint();
		AsyncTask<Object, Integer, Integer> atask = new AsyncTask<Object, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Object... paramse) {
				// Builds a group chat body with type 100 and the text "msg" for this group and
				// sends it off the UI thread.
				return GMessageHelper.sendMessage(GroupInfoActivity.this,
						new Gson().toJson(GMessageHelper.constructGroupChatMsgBodyForSend(GroupInfoActivity.this,100, groupInfoForInit.getG_id(), "msg")),
						true, fingerPrint, 100);
			}

			@Override
			protected void onPostExecute(Integer result) {
				result.intValue();
			}
		};
		atask.execute();
	}
}

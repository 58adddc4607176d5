/*
 * Shows one incoming request and lets the local user agree to it or reject it. The request is
 * either a friend request or, when Ex15 is "2", a group invitation whose group id comes in Ex14.
 * The entity parsed from the intent is stored once, and the view, the click handlers and the
 * background tasks all read it. Friend agree and reject go through MessageHelper on a plain
 * AsyncTask; when it returns 0, the requester uid is set as the result and the screen finishes. A
 * group agree posts the invitation through OperationsAsyncTask, and a group reject or a successful
 * group agree ends in delList, which deletes the invitation record and closes the screen.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FriendReqProcessActivity extends DataLoadableActivity{
	// ***** private static/final/final static constants
	private static String TAG = FriendReqProcessActivity.class.getSimpleName();
	/**
	 * Result extra key under which setResultImpl hands the processed requester's uid back to the
	 * calling activity.
	 */
	public final static String RESULT_EXTRA_IDENT_PROCESSED_UID = "__friendInfoForInit__";
	
	// ***** view/widget/control
	private TextView viewNickname = null;
	private TextView viewUid = null;
    private TextView viewBz = null;
	private ImageView viewFace = null;
	private Button btnAgree = null;
	private Button btnReject = null;
	private LinearLayout friendInfoLL = null;

	// ***** private class fields
	private RosterElementEntity friendInfoForInit = null;
	/**
	 * Group id copied from Ex14 in initDataFromIntent; only the group-invitation paths read it
	 * (server submit, local group lookup, delList).
	 */
	private String gid;

	@Override
	protected void initDataFromIntent()
	{
		// ---- 读取上一个Activity传过来的参数
		Intent it = getIntent();
		// Only the first element of the parsed intent list is used, and it must be a
		// RosterElementEntity or the cast fails; later code dereferences this field without a null
		// check.
		this.friendInfoForInit = (RosterElementEntity) IntentFactory
				.parseFriendReqProcessIntent(it).get(0);
		// For a group invitation Ex14 carries the group id; for a plain friend request the value
		// is copied but no friend path uses it.
		this.gid = friendInfoForInit.getEx14();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.sns_friend_request_process_form_titleBar;
		
		// ---- 设置本Activity要显示的layout界面
		setContentView(R.layout.sns_friend_request_process_form);
		
		// ---- 本Activity上要显示的控件的初始化
		this.viewNickname = (TextView)findViewById(R.id.sns_friend_request_process_form_nicknameView);
		this.viewUid = (TextView)findViewById(R.id.sns_friend_request_process_form_uidAndMailView);
        this.viewBz = (TextView)findViewById(R.id.sns_friend_request_process_form_bzView);
		this.btnAgree = (Button)findViewById(R.id.sns_friend_request_process_form_agreeBtn);
		this.btnReject = (Button)findViewById(R.id.sns_friend_request_process_form_rejectBtn);
		this.viewFace = (ImageView)findViewById(R.id.sns_friend_request_process_form_faceView);
		// Tapping this container opens the requester's full profile (see initListeners).
		this.friendInfoLL = (LinearLayout)findViewById(R.id.sns_friend_request_person_info_LL);
		
		// ---- 本Activity界面上标题栏控件的初始化 ----
		// titleBar上显示的Activity标题
		this.setTitle(R.string.sns_friend_request_process_form_title);

		// 用来多线程异步加载数据（默认情况下在onResume()中会自动加载数据）
		this.setLoadDataOnCreate(false);
		
		// 初始化页面时即显示邀请人的基本资料
		refreshToView(this.friendInfoForInit);
		// 显示好友头像
		new ShowUserAvatar(this, this.friendInfoForInit.getUser_uid(), this.viewFace, true, 100, 100){}.showCahedAvatar();
	}

	/**
	 * 获取本地用户信息，并包装成处理好友请求时要提交给服务器的元数据对象实例。
	 */
	private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta()
	{
		// The local user comes from the IM client manager; if it is null the next line throws, so
		// both friend send paths assume a logged-in user.
		RosterElementEntity localUserInfo = MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getLocalUserInfo();
		CMDBody4ProcessFriendRequest cmdbbody = new CMDBody4ProcessFriendRequest();
		cmdbbody.setLocalUserUid(localUserInfo.getUser_uid());
		// The source uid is the requester shown on this screen, which identifies whose request
		// this reply answers.
		cmdbbody.setSrcUserUid(friendInfoForInit.getUser_uid());
		cmdbbody.setLocalUserNickName(localUserInfo.getNickname());
		
		return cmdbbody;
	}

	@Override
	protected void initListeners()
	{
		this.btnAgree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ex15为"2"时表示这是一条入群邀请
				if (!StringUtils.isEmpty(friendInfoForInit.getEx15()) && friendInfoForInit.getEx15().equals("2")){

					// Group invitation: it is accepted by posting to the server in the background,
					// and neither the friend limit nor the roster check applies here.
					new OperationsAsyncTask().execute(true);

				}else {

					RosterElementEntity localUserInfo =MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getLocalUserInfo();
					// The friend limit falls back to "1" when no local user is loaded and is
					// parsed with 1 as default. Example: a limit of "3" with 3 friends already in
					// the roster opens the limit dialog and stops.
					String maxFrientStr =  null == localUserInfo ? "1" : localUserInfo.getMaxFriend();
					int maxFrient = CommonUtils.getIntValue(maxFrientStr,1);

					// 如果该用户已经在好友列表中，则给出提示
					if(MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getFriendsListProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
					{
						// If the requester is already a friend, only a toast is shown and control
						// goes on past the if-chain, so the agreement below is still sent.
						WidgetUtils.showToastLong(FriendReqProcessActivity.this, MessageFormat.format($$(R.string.sns_friend_request_process_form_tip)
								, friendInfoForInit.getNickname()), WidgetUtils.ToastType.INFO);
					}else if (MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getFriendsListProvider().size()>= maxFrient){
						new AlertDialog.Builder(FriendReqProcessActivity.this).setTitle(
								                 MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_tip), maxFrient))
								.setMessage(MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_message), maxFrient))
								.setPositiveButton(R.string.general_ok, null)
								.show();
						// Returning here is what keeps the agreement from being sent once the
						// limit is reached.
						return;
					}

					// The send runs off the UI thread, and 0 is the only result treated as
					// success; any other value leaves the screen open with a warning.
					new AsyncTask<Object, Integer, Integer>()
					{
						protected Integer doInBackground(Object... params) {
							return MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(FriendReqProcessActivity.this
									, getProcessFriendRequestMeta());
						}

						protected void onPostExecute(Integer result) {
							// ok
							if (result == 0)
							{
								// The result is set before finish so that the caller receives the
								// processed uid.
								setResultImpl();
								FriendReqProcessActivity.this.finish();
							}
							else
							{
								WidgetUtils.showToast(FriendReqProcessActivity.this
										, $$(R.string.sns_friend_request_process_form_send_request_failure_tip)
										, WidgetUtils.ToastType.WARN);
							}
						}

					}.execute();

				}
			}
		});

		// 拒绝按钮
		this.btnReject.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Calling equals on the literal tolerates a missing Ex15, so this test needs no
				// separate empty check.
				if ("2".equals(friendInfoForInit.getEx15())){
					//删除群聊邀请
					delList();

				}else {
					// As in the agree path, an existing friendship only produces a toast; the
					// rejection is still sent.
					if(MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getFriendsListProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
					{
						WidgetUtils.showToastLong(FriendReqProcessActivity.this, MessageFormat.format($$(R.string.sns_friend_request_process_form_tip)
								, friendInfoForInit.getNickname()), WidgetUtils.ToastType.INFO);
					}

					new AsyncTask<Object, Integer, Integer>()
					{
						protected Integer doInBackground(Object... params)
						{
							// Reject sends the same request meta as agree; only the MessageHelper
							// call differs.
							return MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(FriendReqProcessActivity.this
									, getProcessFriendRequestMeta());
						}

						protected void onPostExecute(Integer result)
						{
							// ok
							if (result == 0)
							{
								// 处理成功的情况下提示用户
								WidgetUtils.showToast(FriendReqProcessActivity.this
										, MessageFormat.format($$(R.string.sns_friend_request_process_form_refuse_friend_request)
												, friendInfoForInit.getNickname()
												, friendInfoForInit.getUser_uid())
										, WidgetUtils.ToastType.OK);

								// 用于在上级Activity中更新UI
								setResultImpl();
								finish();
							}
							else
							{
								// On failure the screen stays open so the user can try again; the
								// nickname and uid fill the message placeholders.
								WidgetUtils.showToast(FriendReqProcessActivity.this
										, MessageFormat.format($$(R.string.sns_friend_request_process_form_refuse_friend_request_failure)
												, friendInfoForInit.getNickname()
												, friendInfoForInit.getUser_uid())
										, WidgetUtils.ToastType.WARN);
							}
						}
					}.execute();
				}
			}
		});
		
		// 点击个人信息区域时查看对方的详细资料
		this.friendInfoLL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				QueryFriendInfo qti = new QueryFriendInfo(FriendReqProcessActivity.this);
			    // The profile lookup runs asynchronously by requester uid, and this screen stays
			    // underneath it.
			    qti.execute(false, null, friendInfoForInit.getUser_uid());
			    
			}
		});
	}
	
	/**
	 * 告诉上级Activity更新UI（走到这里说明已处理完该请求，无论是同意还是拒绝）。
	 */
	private void setResultImpl()
	{
		Intent returnData = new Intent();
    	// The uid under RESULT_EXTRA_IDENT_PROCESSED_UID lets the caller tell which request was
    	// handled, whether agreed or rejected.
    	returnData.putExtra(RESULT_EXTRA_IDENT_PROCESSED_UID, this.friendInfoForInit.getUser_uid());
        setResult(RESULT_OK, returnData);
	}

	/**
	 * Nothing is loaded in the background: the screen is filled from the intent data, and loading
	 * on create is switched off in initViews.
	 */
	@Override
	protected DataFromServer queryData(String... qparams)
	{
		// nothing
		return null;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	protected void refreshToView(Object dateToView)
	{
		// Shows the nickname, shows the mail in the uid/mail view, and sets the Ex1 remark only
		// when it is present and non-empty; otherwise the layout default stays. The remark is read
		// from friendInfoForInit rather than from the argument, and from initViews both are the
		// same object.
		if (dateToView != null && dateToView instanceof RosterElementEntity)
		{
			// ---- 加载到页面上显示的基本资料
			RosterElementEntity of = (RosterElementEntity) dateToView;
			viewNickname.setText(of.getNickname());
			viewUid.setText(of.getUser_mail());
			if( this.friendInfoForInit.getEx1() != null && !CommonUtils.isStringEmpty(String.valueOf(this.friendInfoForInit.getEx1())))
				viewBz.setText(String.valueOf(this.friendInfoForInit.getEx1()));
		}
		else
		{
			// 进到Activity这里时就应该有数据过来
			Log.w(TAG, "dateToView="+dateToView);
			// Missing or wrongly typed data is only logged and toasted, and the form stays blank.
			WidgetUtils.showToast(FriendReqProcessActivity.this, "dateToView="+dateToView, WidgetUtils.ToastType.WARN);
		}
	}

	/**
	 * 同意入群邀请的后台任务.
	 */
	public class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		private int sysActionConst = 0;
		private Object[] params = null;

		/**
		 * Captured in the constructor; if it is null, doInBackground returns a failed
		 * DataFromServer without calling the server.
		 */
		private RosterElementEntity localUser = null;

		public OperationsAsyncTask()
		{
			super(FriendReqProcessActivity.this, FriendReqProcessActivity.this.$$(R.string.general_submitting));

			this.localUser = MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager()
					.getLocalUserInfo();

		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			this.params = params;

			DataFromServer result = null;
			if (this.localUser != null)
			{
				// Submits to gid with the local uid, the local user's nickname in that group, and
				// a one-row list from getSelectedItemsSimple.
				result = HttpRestHelper.submitInviteToGroupToServer(this.localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context
					,gid), gid, getSelectedItemsSimple());
			}
			else
			{
				result = new DataFromServer();
				result.setSuccess(false);
			}

			return result;
		}

		@Override
		protected void onPostExecuteImpl(Object dataReload)
		{
			// Success means only that the value arriving here equals the string "1"; any other
			// value, null included, counts as failure, and a non-String value fails the cast.
			boolean updateSucess = "1".equals((String)dataReload);

			if (updateSucess)
				WidgetUtils.showToast(FriendReqProcessActivity.this, $$(R.string.user_info_update_success), WidgetUtils.ToastType.OK);
			else
				WidgetUtils.showToast(FriendReqProcessActivity.this, $$(R.string.general_faild), WidgetUtils.ToastType.WARN);

			Log.e(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess + "， result="
					+ dataReload);

			if (updateSucess)
			{
				// 服务器端处理成功，删除该条邀请记录
				FriendReqProcessActivity.this.delList();

				// 【start】下面处理程序在App本地的显示数据
				GroupEntity gInfo = MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getGroupsProvider()
						.getGroupInfoByGid(gid);
				// The local system message and the avatar-refresh broadcast both need the cached
				// group entity, so both are skipped when the group is not cached; the screen still
				// closes.
				if (gInfo != null)
				{
					// 将操作结果作为群系统消息显示在本地的聊天界面上
					FriendReqProcessActivity.addSystenInfo_inviteMembersSucessForLocalUser(FriendReqProcessActivity.this
					, friendInfoForInit.getNickname(), gid, gInfo.getG_name());


					// 群成员变化后需要重新生成群头像，所以发此广播通知群聊界面立即刷新群头像
					BroadcastToolKits.resetGroupAvatarCache_SEND(FriendReqProcessActivity.this, gid);
				}
				// 【end】上面处理程序在App本地的显示数据

				this.activityFinish();
			}
		}

		private void updateCurrentGroupMemberGroupAfterSubmit(String groupId, int num)
		{
			GroupEntity gInfo = MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getGroupsProvider()
					.getGroupInfoByGid(groupId);
			if (gInfo != null)
			{
				// The cached member count is parsed with 1 as fallback, num is added, and the
				// result is clamped to at least 1. Example: a count of "5" with num -2 gives "3",
				// which is also returned under __currentGroupMemberCount__.
				int newMemberCount = CommonUtils.getIntValue(gInfo.getG_member_count(), 1) + num;
				// 成员数最少为1
				String newMemberNumber = "" + (newMemberCount < 1 ? "1" : String.valueOf(newMemberCount));

				gInfo.setG_member_count(newMemberNumber);

				Intent returnData = new Intent();
				returnData.putExtra("__currentGroupMemberCount__", newMemberNumber);
				setResult(RESULT_OK, returnData);
			}
		}

		private void activityFinish()
		{
			FriendReqProcessActivity.this.finish();
		}
	}

	/**
	 * 将成员加入群聊的结果作为群系统消息添加到相应的群聊天界面上去。
	 * 
	 * @param guestNickName
	 *            加入群聊的成员昵称
	 * @param gid
	 *            群id
	 * @param gname
	 *            群名称
	 */
	public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, String guestNickName, String gid,
			String gname)
	{
		// The system line is the guest's nickname followed by a fixed "joined the group chat"
		// suffix, and it is stored in gid's chat under gname.
		String sysInfo = guestNickName + "加入了群聊";
		// 将操作结果作为群系统消息显示在本地的聊天界面上
		GChatDataHelper.addSystemInfoData(context, gid, gname, sysInfo, 0
				, false, false);
	}
	/**
	 * Builds the single-member payload for submitInviteToGroupToServer: one inner list holding the
	 * group id (Ex14), the requester uid and the requester nickname, in that order.
	 */
	private ArrayList<ArrayList> getSelectedItemsSimple()
	{
		ArrayList<ArrayList> selectNodesSimple = new ArrayList<ArrayList>();
		ArrayList<String> item = new ArrayList<String>();
		item.add(friendInfoForInit.getEx14());
		item.add(friendInfoForInit.getUser_uid());
		item.add(friendInfoForInit.getNickname());
		selectNodesSimple.add(item);

		return selectNodesSimple;
	}

	/**
	 * Removes this requester's invitation record for gid in the background. doInBackground always
	 * returns 0, so the screen closes once the call returns without throwing, whatever the server
	 * replied.
	 */
	private void delList(){
		new AsyncTask<Object, Integer, Integer>()
		{
			protected Integer doInBackground(Object... params)
			{
				HttpRestHelper.delGroupList(friendInfoForInit.getUser_uid(),gid);
				return 0;
			}

			protected void onPostExecute(Integer result)
			{
				// ok
				if (result == 0)
				{
					finish();
				}
			}
		}.execute();
	}

}

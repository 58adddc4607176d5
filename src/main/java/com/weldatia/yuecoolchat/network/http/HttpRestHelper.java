package com.weldatia.yuecoolchat.network.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.selsatec.framework.dto.LogoutInfo;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.weldatia.yuecoolchat.bean.OfflineMsgDTO2;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The calls to the REST service (HttpServiceFactory4AJASONImpl's "default_service", at the
 * string setting rest_host + "rest_post").
 *
 * <h3>Wire format</h3>
 * Request: one HTTP POST per call to {@code <rest_host>rest_post}, body JSON (UTF-8):
 * <pre>{"action": "&lt;name&gt;", "data": {&lt;the call's named fields&gt;}}</pre>
 * Reply: HTTP 200, body JSON:
 * <pre>{"success": true|false, "returnValue": &lt;value&gt;}</pre>
 * success false (or any other HTTP status) is a failed call; returnValue then may carry a
 * message. The client hands returnValue on as a String: a JSON string as it is, any other JSON
 * value (object, array, number) as its JSON text. Entities travel as JSON objects whose keys are
 * the DTO field names (RosterElementEntity: user_uid, nickname, user_mail, user_sex,
 * userAvatarFileName, whatsUp, userDesc, userType, maxFriend, register_time, latest_login_time,
 * liveStatus, remark, ex1, ex10, ex14, ex15, token…; GroupEntity: g_id, g_name, g_owner_user_uid,
 * g_owner_name, g_member_count, g_notice, g_notice_updatetime, g_notice_updateuid,
 * g_notice_updatenick, nickname_ingroup, create_time; GroupMemberEntity: g_id, user_uid,
 * nickname, nickname_ingroup, userAvatarFileName; offline message: chat_type ("1" friend, "2"
 * group), msg_type (the body's ty), user_uid (sender), friend_user_uid (receiver), nickName,
 * group_id, group_name, msg_content, history_time2 (ms as text), fingerprint, burnAfterReading).
 * A code reply is the string "1" for done; other codes are listed per action. "null" in the
 * table means success true with returnValue null (the call worked, nothing was found).
 * The files of messages travel apart (see BigFileUploadManager).
 * <pre>
 * action               data                                         returnValue
 * login                the LoginInfo2 fields (loginName, loginPsw,   {"update_info": {…}|null, "authed_info":
 *                      clientVersion, deviceInfo, osType, token)     {user entity with token, "login": true}};
 *                                                                   authed_info absent/null = wrong account or password
 * logout               the LogoutInfo fields (uid, deviceInfo,       ignored
 *                      osType)
 * register             the UserRegister fields (nickname, user_mail, {"user_mail": "&lt;mail&gt;" ("0" = already taken),
 *                      user_psw, user_sex, user_phone, …)            "user_uid": "&lt;new uid&gt;"}
 * user_password        old_psw, new_psw, uid                        "1"; "2" = old password wrong
 * user_base_info       nickname, sex, uid                           "1"
 * user_whats_up        whats_up, uid                                "1"
 * user_other_caption   other_caption, uid                           "1"
 * roster               uid                                          [user entity…] (the friends of uid)
 * friend_info          use_mail (bool), mail, uid, local_uid        user entity; null = not found. use_mail: found
 *                                                                   by mail (a mail address or a mobile number),
 *                                                                   else by uid
 * random_find          uid, male ("-1" any,"1","0"), online ("-1"    [user entity…] (not uid itself)
 *                      any,"1","0")
 * delete_friend        uid, friend_uid                              "1"
 * offline_friend_reqs  uid                                          [user entity of each requester, ex10 = request
 *                                                                   time ms; group join: ex1 "申请入群", ex15 "2",
 *                                                                   ex14 gid]
 * invite_mail          mail, nickname, user_mail, uid               "1"
 * photos_preview       uid                                          [[photo file name], …] (at most 4)
 * groups               uid                                          [group entity…] (the groups uid is in, with
 *                                                                   nickname_ingroup of uid)
 * group_members        gid                                          [member entity…]
 * create_group         uid, nickname, members [member entity…]      the new group entity; null = failed
 *                      (the creator among them)
 * invite_to_group      uid, nickname, gid, members [[gid,uid,nick]…] "1"; "2" = member limit reached
 * remove_from_group    uid, nickname, gid, members [[gid,uid,nick]…] "1" (members are removed; uid alone = quit)
 * transfer_group       uid, new_owner_uid, new_owner_nickname, gid  "1"; "2" = uid not the owner; "3" = new owner
 *                                                                   not in the group
 * dismiss_group        uid, nickname, gid                           "1"; "2" = uid not the owner
 * group_name           name, gid, uid, nickname                     "1"
 * group_nickname       nickname, gid, uid                           "1"
 * group_notice         notice, uid, gid                             "1"; "2" = uid not the owner
 * del_group_join_req   uid (requester), gid                         ignored (drops that pending join request)
 * offline_msgs         uid, from_uid (null = all), since (ms)       [offline message…] stored for uid while offline
 * online_msgs          uid, ticket, since (ms)                      [offline message…] every message of uid (sent or
 *                                                                   received, friend and group) since that time
 * push_msgs            uid, ticket, since (ms)                      same as online_msgs
 * </pre>
 * The client drops messages it already holds by fingerprint, so a message may be returned twice.
 */
public class HttpRestHelper
{
	private static final String TAG = HttpRestHelper.class.getSimpleName();

	private static final Gson GSON = new Gson();

	/**
	 * Posts one action to the REST service.
	 *
	 * @param action the action name
	 * @param data the data object (its fields become the "data" object)
	 * @return the reply; a failed one when the call did not go through
	 */
	private static DataFromServer submit(String action, Object data)
	{
		JsonObject req = new JsonObject();
		req.addProperty("action", action);
		req.add("data", GSON.toJsonTree(data));
		DataFromServer dfs = HttpServiceFactory4AJASONImpl.getInstance().getService("default_service").sendObjToServer(req.toString());
		if (!dfs.isSuccess())
			Log.w(TAG, "REST action " + action + " failed: " + dfs.getReturnValue());
		return dfs;
	}

	/** Builds the named fields of a request: name, value, name, value… */
	private static Map<String, Object> fields(Object... nameValues)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			m.put((String) nameValues[i], nameValues[i + 1]);
		return m;
	}

	private static <T> ArrayList<T> parseList(String json, Type type)
	{
		try
		{
			ArrayList<T> list = json == null ? null : GSON.<ArrayList<T>>fromJson(json, type);
			return list == null ? new ArrayList<T>() : list;
		}
		catch (Exception e)
		{
			Log.w(TAG, "Not a list: " + json, e);
			return new ArrayList<T>();
		}
	}

	private static <T> T parseObject(String json, Class<T> c)
	{
		try
		{
			return json == null ? null : GSON.fromJson(json, c);
		}
		catch (Exception e)
		{
			Log.w(TAG, "Not a " + c.getSimpleName() + ": " + json, e);
			return null;
		}
	}

	private static String getField(String json, String name)
	{
		try
		{
			JsonElement e = JsonParser.parseString(json).getAsJsonObject().get(name);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	//------------------------------------------------------------------ login, register, profile
	public static DataFromServer submitLoginToServer(LoginInfo2 loginInfo)
	{
		return submit("login", loginInfo);
	}

	/** @param userInfoJson the "authed_info" of the login reply */
	public static RosterElementEntity parseLoginFromServer(String userInfoJson)
	{
		return parseObject(userInfoJson, RosterElementEntity.class);
	}

	public static DataFromServer submitLogoutToServer(LogoutInfo logoutInfo)
	{
		return submit("logout", logoutInfo);
	}

	public static DataFromServer submitRegisterToServer(UserRegisterDTO registerData)
	{
		return submit("register", registerData);
	}

	/** @return the registered mail ("0" when it is already taken) */
	public static String parseRegisterFromServer(String result)
	{
		return getField(result, "user_mail");
	}

	/** @return the new user's uid */
	public static String parseRegisterFromServerId(String result)
	{
		return getField(result, "user_uid");
	}

	public static DataFromServer submitUserPasswordModifiyToServer(String oldPsw, String newPsw, String uid)
	{
		return submit("user_password", fields("old_psw", oldPsw, "new_psw", newPsw, "uid", uid));
	}

	public static DataFromServer submitUserBaseInfoModifiyToServer(String nickname, String sex, String uid)
	{
		return submit("user_base_info", fields("nickname", nickname, "sex", sex, "uid", uid));
	}

	public static DataFromServer submitUserWhatsUpModifiyToServer(String whatsUp, String uid)
	{
		return submit("user_whats_up", fields("whats_up", whatsUp, "uid", uid));
	}

	public static DataFromServer submitUserOtherCaptionModifiyToServer(String otherCaption, String uid)
	{
		return submit("user_other_caption", fields("other_caption", otherCaption, "uid", uid));
	}

	//------------------------------------------------------------------ friends
	public static DataFromServer submitGetRosterToServer(String uid)
	{
		return submit("roster", fields("uid", uid));
	}

	public static ArrayList<RosterElementChangeEntity> parseGetRosterFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<RosterElementChangeEntity>>(){}.getType());
	}

	public static DataFromServer submitGetFriendInfoToServer(boolean useMail, String mail, String uid, String localUid)
	{
		return submit("friend_info", fields("use_mail", useMail, "mail", useMail ? mail : null, "uid", uid, "local_uid", localUid));
	}

	/** @return the user, or null when none was found */
	public static RosterElementChangeEntity parseGetFriendInfoFromServer(String json)
	{
		return parseObject(json, RosterElementChangeEntity.class);
	}

	public static DataFromServer submitGetRandomFindFriendsToServer(String uid, String male, String online)
	{
		return submit("random_find", fields("uid", uid, "male", male, "online", online));
	}

	public static ArrayList<RosterElementChangeEntity> parseGetRandomFindFriendsFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<RosterElementChangeEntity>>(){}.getType());
	}

	public static DataFromServer submitDeleteFriendToServer(String uid, String friendUid)
	{
		return submit("delete_friend", fields("uid", uid, "friend_uid", friendUid));
	}

	public static DataFromServer submitGetOfflineAddFriendsReqToServer(String uid)
	{
		return submit("offline_friend_reqs", fields("uid", uid));
	}

	public static ArrayList<RosterElementEntity> parseGetOfflineAddFriendsReqFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<RosterElementEntity>>(){}.getType());
	}

	public static DataFromServer submitInviteFriendToServer(String mail, String nickname, String userMail, String uid)
	{
		return submit("invite_mail", fields("mail", mail, "nickname", nickname, "user_mail", userMail, "uid", uid));
	}

	public static DataFromServer queryPhotosPreviewListFromServer(String uid)
	{
		return submit("photos_preview", fields("uid", uid));
	}

	//------------------------------------------------------------------ groups
	public static DataFromServer submitGetGroupsListFromServer(String uid)
	{
		return submit("groups", fields("uid", uid));
	}

	public static ArrayList<GroupEntity> parseGetGroupsListFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<GroupEntity>>(){}.getType());
	}

	public static DataFromServer submitGetGroupMembersListFromServer(String gid)
	{
		return submit("group_members", fields("gid", gid));
	}

	public static ArrayList<GroupMemberEntity> parseGetGroupMembersListFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<GroupMemberEntity>>(){}.getType());
	}

	public static DataFromServer submitCreateGroupToServer(String uid, String nickname, ArrayList<GroupMemberEntity> members)
	{
		return submit("create_group", fields("uid", uid, "nickname", nickname, "members", members));
	}

	/** @return the new group, or null when it was not created */
	public static GroupEntity parseCreateGroupFromServer(String json)
	{
		return parseObject(json, GroupEntity.class);
	}

	/** @param members rows of [gid, uid, nickname] */
	public static DataFromServer submitInviteToGroupToServer(String uid, String nickname, String gid, ArrayList members)
	{
		return submit("invite_to_group", fields("uid", uid, "nickname", nickname, "gid", gid, "members", members));
	}

	/** @param members rows of [gid, uid, nickname]; uid alone quits the group */
	public static DataFromServer submitDeleteOrQuitGroupToServer(String uid, String nickname, String gid, ArrayList members)
	{
		return submit("remove_from_group", fields("uid", uid, "nickname", nickname, "gid", gid, "members", members));
	}

	public static DataFromServer submitTransferGroupToServer(String uid, String newOwnerUid, String newOwnerNickname, String gid)
	{
		return submit("transfer_group", fields("uid", uid, "new_owner_uid", newOwnerUid, "new_owner_nickname", newOwnerNickname, "gid", gid));
	}

	public static DataFromServer submitDismissGroupToServer(String uid, String nickname, String gid)
	{
		return submit("dismiss_group", fields("uid", uid, "nickname", nickname, "gid", gid));
	}

	public static DataFromServer submitGroupNameModifiyToServer(String name, String gid, String uid, String nickname)
	{
		return submit("group_name", fields("name", name, "gid", gid, "uid", uid, "nickname", nickname));
	}

	public static DataFromServer submitGroupNickNameModifiyToServer(String nickname, String gid, String uid)
	{
		return submit("group_nickname", fields("nickname", nickname, "gid", gid, "uid", uid));
	}

	public static DataFromServer submitGroupNoticeModifiyToServer(String notice, String uid, String gid)
	{
		return submit("group_notice", fields("notice", notice, "uid", uid, "gid", gid));
	}

	/** Drops the pending request of uid to join gid. */
	public static DataFromServer delGroupList(String uid, String gid)
	{
		return submit("del_group_join_req", fields("uid", uid, "gid", gid));
	}

	//------------------------------------------------------------------ messages
	public static DataFromServer submitGetOfflineChatMessagesToServer(String uid, String fromUid, long since)
	{
		return submit("offline_msgs", fields("uid", uid, "from_uid", fromUid, "since", since));
	}

	public static DataFromServer submitGetOnlineChatMessagesToServer(String uid, String ticket, long since)
	{
		return submit("online_msgs", fields("uid", uid, "ticket", ticket, "since", since));
	}

	public static DataFromServer submitGetPushChatMessagesToServer(String uid, String ticket, long since)
	{
		return submit("push_msgs", fields("uid", uid, "ticket", ticket, "since", since));
	}

	public static ArrayList<OfflineMsgDTO2> parseGetOfflineChatMessagesFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<OfflineMsgDTO2>>(){}.getType());
	}
}

/*
 * Builds and unpacks the Intents that open the app's screens. Each create method targets one
 * Activity class and stores its arguments as extras under fixed keys. The matching parse method
 * reads those keys back into an ArrayList in a fixed order, so a create/parse pair must keep the
 * same keys, types and positions. The launch methods build and start an Intent in one step, and
 * several chat and profile intents set FLAG_ACTIVITY_CLEAR_TOP. createVoiceAndVideoChatIntent
 * parses a JSON call invitation, may send refusals through SendUtils when a call is already
 * running, and returns null when the invitation is not for the local user or cannot be parsed.
 */
package com.weldatia.yuecoolchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltaria.JitsisChatViewActivity;
import com.eltaria.JitsisGroupChatViewActivity;
import com.eltaria.SpringBoardActivity;
import com.galvorio.ChattingConsultationActivity;
import com.galvorio.DoctorConsultationRecordActivity;
import com.selsatec.android.shortvideo.ShortVideoRecordActivity;
import com.selsatec.android.widget.imageedit.IMGEditActivity;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.bean.UserRegister;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendAllChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendNewsActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.RedDetailedActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.TransferDetailedActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.UnFriendChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_group.GroupAllChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_group.GroupChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_guest.TempChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_root.UserChooseActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.BigFileViewerActivity;
import com.weldatia.yuecoolchat.logic.chat_root.sendlocation.GetLocationActivity;
import com.weldatia.yuecoolchat.logic.chat_root.sendlocation.ViewLocationActivity;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.find.NearbyActivity;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.logic.launch.PortalActivity;
import com.weldatia.yuecoolchat.logic.mine.UserClauseActivity;
import com.weldatia.yuecoolchat.logic.more.CommonWebActivity2;
import com.weldatia.yuecoolchat.logic.more.HelpActivity;
import com.weldatia.yuecoolchat.logic.profile.photo.PhotosViewActivity;
import com.weldatia.yuecoolchat.logic.profile.photo.PreviewAndUploadActivity;
import com.weldatia.yuecoolchat.logic.profile.photo.ViewPhotoActivity;
import com.weldatia.yuecoolchat.logic.profile.voice.PVoiceViewActivity;
import com.weldatia.yuecoolchat.logic.register.ForgetPassWordActivity;
import com.weldatia.yuecoolchat.logic.register.RegisterActivity;
import com.weldatia.yuecoolchat.logic.register.RegisterSuccessActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.FindFriendFormActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.FindFriendResultActivity2;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendInfoActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendReqProcessActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.InviteFriendActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.VerificationsActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupInfoActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupMemberActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupsActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建和生成Intent对象的一个工厂类.<br>
 */
public class IntentFactory
{
	// PVoiceViewActivity
	public static Intent createPVoiceViewActivityIntent(Context context, String photoOfUid, boolean canMgr)
	{
		// Both extras are read back by parsePVoiceViewActivityIntent. The keys here and there must
		// stay identical, or the screen gets null and false.
		Intent intent = new Intent(context, PVoiceViewActivity.class);
		intent.putExtra("__photoOfUid__", photoOfUid);
		intent.putExtra("__canMgr__", canMgr);
		return intent;
	}
	public static ArrayList parsePVoiceViewActivityIntent(Intent pIntent)
	{
		// Position 0 is the uid string, null if absent. Position 1 is the canMgr flag, which
		// defaults to false when the extra is missing.
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getStringExtra("__photoOfUid__"));
		o.add(pIntent.getBooleanExtra("__canMgr__", false));
		return o;
	}

	// ViewPhotoActivity
	/**
	 * 图片查看的Activity.<br>
	 */
	public static Intent createViewPhotoActivityIntent(Context context
			, int requestCode
			, String imgLocalPath, String imgName, boolean hasDeleteAction
			, String photoOfUid, String suffix)
	{
		// The shared image viewer takes the delete option as a string flag. True becomes "1" and
		// false becomes "0", and the flag goes in the slot after the image name.
		String deleteFG = hasDeleteAction?"1":"0";
		// Arguments are positional, so the photo owner uid and suffix must stay in the two slots
		// after the delete flag.
		return com.selsatec.android.IntentFactory.createImageViewActivityIntent(context
				, requestCode, imgLocalPath, ViewPhotoActivity.class, -1, -1, imgName, deleteFG, photoOfUid, suffix, null, null);
	}
	// PreviewAndUploadActivity
	public static Intent createPreviewAndUploadActivityIntent(Context context
			, int requestCode
			, String imgLocalPath, String imgName)
	{
		// This uses the same shared builder as the photo viewer, but leaves the delete flag, owner
		// uid and suffix slots null, so only path and name are filled.
		return com.selsatec.android.IntentFactory.createImageViewActivityIntent(context
				, requestCode, imgLocalPath, PreviewAndUploadActivity.class, -1, -1, imgName, null, null, null, null, null);
	}

	// PhotosViewActivity
	public static Intent createPhotosViewActivityIntent(Context context, String photoOfUid
			, boolean canMgr)
	{
		// This uses the same two keys as the voice view intent, so parsePhotosViewActivityIntent
		// and parsePVoiceViewActivityIntent read them identically.
		Intent intent = new Intent(context, PhotosViewActivity.class);
		intent.putExtra("__photoOfUid__", photoOfUid);
		intent.putExtra("__canMgr__", canMgr);
		return intent;
	}
	public static ArrayList parsePhotosViewActivityIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getStringExtra("__photoOfUid__"));
		o.add(pIntent.getBooleanExtra("__canMgr__", false));
		return o;
	}

	// VerificationRemindersActivity
	public static Intent createVerificationRemindersActivityIntent(Context context)
	{
		Intent intent = new Intent(context, VerificationsActivity.class);
		return intent;
	}
	public static Intent createPreviewAndSendActivityIntent(Context context
			, int requestCode
			, String imgLocalPath, String imgName, String targetUserUid)
	{
		// The target user's uid travels in the same positional slot that
		// createViewPhotoActivityIntent fills with its delete flag.
		return com.selsatec.android.IntentFactory.createImageViewActivityIntent(context
				, requestCode, imgLocalPath, IMGEditActivity.class, -1, -1, imgName, targetUserUid, null, null, null, null);
	}
	public static Intent createHelpActivityIntent(Context context, int resType,boolean isJiaocheng)
	{
		// resType is stored under "finish_action". parseHelpActivityIntent returns -1 when that
		// extra is absent, so a caller that passes -1 looks the same as one that passed nothing.
		Intent intent = new Intent(context, HelpActivity.class);
		intent.putExtra("finish_action", resType);
		intent.putExtra("isJiaocheng", isJiaocheng);
		return intent;
	}
	public static ArrayList parseHelpActivityIntent(Intent pIntent)
	{
		ArrayList<Object> o=new ArrayList<>();
		o.add(pIntent.getIntExtra("finish_action", -1));
		o.add(pIntent.getBooleanExtra("isJiaocheng", false));
		return o;
	}
	public static Intent createForgetPassWordIntent(Context pContext) {
		Intent intent = new Intent(pContext,ForgetPassWordActivity.class);
		return intent;
	}


	/**
	 * Both call parsers read the same key and return null when it was never put.
	 */
	public static String parseVideoCallComeIntent(Intent pIntent) {return pIntent.getStringExtra("__friendUIDForInit__");}
	public static String parseVideoCallOutIntent(Intent pIntent) {return pIntent.getStringExtra("__friendUIDForInit__");}


	public static String parseSceneMgrIntent(Intent pIntent) {
		return pIntent.getStringExtra("__myCurrentSenceName__");
	}

	public static Intent createPortalIntent(Context pContext) {
		Intent intent = new Intent(pContext, PortalActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if PortalActivity is already in the task, the activities
		// above it are finished and it comes to the front instead of a second copy starting.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createFriendReqProcessIntent(Context pContext, RosterElementEntity pFriend) {
		Intent intent = new Intent(pContext, FriendReqProcessActivity.class);
		// The entity is read back at position 0 by parseFriendReqProcessIntent, which returns it
		// as a plain Object that the reader must cast.
		intent.putExtra("__friendInfo__", pFriend);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static ArrayList parseFriendReqProcessIntent(Intent pIntent) {
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__friendInfo__"));
		return o;
	}

	public static Intent createGroupChatIntent(Context pContext, String pGID, String pGName) {
		Intent intent = new Intent(pContext, GroupChattingActivity.class);
		intent.putExtra("__gid__", pGID);
		intent.putExtra("__gname__", pGName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * This matches the two-argument form plus a "time" string. parseBBSChatIntent returns that
	 * string at position 2, or null for intents built by the shorter overload.
	 */
	public static Intent createGroupChatIntent(Context pContext, String pGID, String pGName,String time) {
		Intent intent = new Intent(pContext, GroupChattingActivity.class);
		intent.putExtra("__gid__", pGID);
		intent.putExtra("__gname__", pGName);
		intent.putExtra("time", time);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createGroupChatAllIntent(Context pContext, String pGID, String pGName,String time) {
		// This targets GroupAllChattingActivity with the same keys as createGroupChatIntent, so
		// parseBBSChatIntent serves both screens.
		Intent intent = new Intent(pContext, GroupAllChattingActivity.class);
		intent.putExtra("__gid__", pGID);
		intent.putExtra("__gname__", pGName);
		intent.putExtra("time", time);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static ArrayList parseBBSChatIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		// gid and gname were put as Strings, and reading them through getSerializableExtra returns
		// those same Strings typed as Serializable.
		o.add(pIntent.getSerializableExtra("__gid__"));
		o.add(pIntent.getSerializableExtra("__gname__"));
		o.add(pIntent.getStringExtra("time"));
		return o;
	}

	// TempChattingActivity
	public static Intent createTempChatIntent(Context pContext, String pFromUserUid, String pFromUserNickName)
	{
		// This delegates with pMaxFriend set to 0, which is also the default parseTempChatIntent
		// uses when the extra is missing, so both paths read back alike.
		return createTempChatIntent(pContext, pFromUserUid, pFromUserNickName, 0);
	}

	public static Intent createTempChatIntent(Context pContext, String pFromUserUid, String pFromUserNickName, int pMaxFriend)
	{
		Intent intent = new Intent(pContext, TempChattingActivity.class);
		intent.putExtra("__fromUserUid__", pFromUserUid);
		intent.putExtra("__fromUserNickName__", pFromUserNickName);
		intent.putExtra("__maxFriend__", pMaxFriend);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	public static ArrayList parseTempChatIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__fromUserUid__"));
		o.add(pIntent.getSerializableExtra("__fromUserNickName__"));
		o.add(pIntent.getIntExtra("__maxFriend__", 0));
		return o;
	}

	// FriendInfoActivity
	public static Intent createFriendInfoIntent(Context context, RosterElementEntity pFriendInfo)
	{
		Intent intent = new Intent(context, FriendInfoActivity.class);
		intent.putExtra("__friendInfo__", pFriendInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	public static Intent createOrderDetailIntent(Context pContext) {
		Intent intent = new Intent(pContext, DoctorConsultationRecordActivity.class);
		return intent;
	}

	public static Intent createFriendInfoIntent(Context context, RosterElementEntity pFriendInfo, String type)
	{
		Intent intent = new Intent(context, FriendInfoActivity.class);
		intent.putExtra("__friendInfo__", pFriendInfo);
		// The optional __type__ string is null in parseFriendInfoIntent's result when the
		// two-argument overload built the intent.
		intent.putExtra("__type__", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	public static ArrayList parseFriendInfoIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__friendInfo__"));
		o.add(pIntent.getStringExtra("__type__"));
		return o;
	}

	// FindFriendResultActivity2
	public static Intent createFriendInfoListIntent(Activity pFrom, String pOnlineStatus,String pMale)
	{
		Intent intent = new Intent(pFrom, FindFriendResultActivity2.class);
		// The online status and gender filters are strings. createNearbyIntent writes "-1" under
		// these same two keys.
		intent.putExtra("__onlineStatus__", pOnlineStatus);
		intent.putExtra("__male__", pMale);
		return intent;
	}
	public static ArrayList parseFriendInfoListIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__onlineStatus__"));
		o.add(pIntent.getSerializableExtra("__male__"));
		return o;
	}
	//FindFriendFormActivity
	public static Intent createFindFriendIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, FindFriendFormActivity.class);
		return intent;
	}
	//FriendNewsActivity
	public static Intent createNewFriendIntent(Activity pFrom) {
		Intent intent = new Intent(pFrom, FriendNewsActivity.class);
		return intent;
	}

	// InviteFriendActivity
	public static Intent createInviteFriendIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, InviteFriendActivity.class);
		return intent;
	}
	// InviteFriendActivity
	public static Intent createInviteFriendIntent(Activity pFrom, String pSendToMail)
	{
		Intent intent = new Intent(pFrom, InviteFriendActivity.class);
		// parseInviteFriendIntent returns null for intents from the overload without a mail
		// address.
		intent.putExtra("__sendToMail__", pSendToMail);
		return intent;
	}
	public static String parseInviteFriendIntent(Intent pIntent)
	{
		return pIntent.getStringExtra("__sendToMail__");
	}

	// FriendChattingActivity
	public static Intent createChatIntent(Context context, String friendUid)
	{
		// This default overload sets the incoming-voice-call flag to false and its time to 0. It
		// adds no "pos" extra, so parseChatIntent(Intent,int) returns its caller-given fallback at
		// index 3.
		return createChatIntent(context, friendUid, false, 0L);
	}
	public static Intent createChatIntent(Context context, String friendUid,int pos)
	{
		return createChatIntent(context, friendUid, pos,false, 0L);
	}
	public static Intent createUnChatIntent(Context context, String friendUid,int pos)
	{
		return createUnChatIntent(context, friendUid, pos,false, 0L);
	}

	public static Intent createChatIntent(Context context, String friendUid
			, boolean pStartupRealTimeVoiceBeCallingForInit, long pStartupRealTimeVoiceBeCallingTimeForInit)
	{
		Intent intent = new Intent(context, FriendChattingActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createChatIntent(Context context, String friendUid,int pos
			, boolean pStartupRealTimeVoiceBeCallingForInit, long pStartupRealTimeVoiceBeCallingTimeForInit)
	{
		// This carries the same extras as the four-argument overload plus "pos", an int the reader
		// gets back at index 3 of parseChatIntent(Intent,int).
		Intent intent = new Intent(context, FriendChattingActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.putExtra("pos",pos);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createUnChatIntent(Context context, String friendUid,int pos
			, boolean pStartupRealTimeVoiceBeCallingForInit, long pStartupRealTimeVoiceBeCallingTimeForInit)
	{
		// The extras are identical to the pos overload of createChatIntent but the target is
		// UnFriendChattingActivity, so the same parse method reads both.
		Intent intent = new Intent(context, UnFriendChattingActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.putExtra("pos",pos);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createChatIntent(Context context, String friendUid,int pos
			, boolean pStartupRealTimeVoiceBeCallingForInit
			, long pStartupRealTimeVoiceBeCallingTimeForInit
			,String beginTime)
	{
		// This adds the "time" string, which parseChatIntent(Intent,int) returns at index 4. Other
		// overloads leave index 4 null.
		Intent intent = new Intent(context, FriendChattingActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.putExtra("pos",pos);
		intent.putExtra("time",beginTime);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createOrderChatIntent(Context context, String friendUid,int pos
			, boolean pStartupRealTimeVoiceBeCallingForInit
			, long pStartupRealTimeVoiceBeCallingTimeForInit,String beginTime,String nickName,String myNickName)
	{
		// This order-chat variant targets ChattingConsultationActivity and adds both nicknames.
		// Only parseChatOrderIntent reads those back, at indexes 5 and 6.
		Intent intent = new Intent(context, ChattingConsultationActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.putExtra("pos",pos);
		intent.putExtra("time",beginTime);
		intent.putExtra("nickName",nickName);
		intent.putExtra("myNickName",myNickName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent createChatAllIntent(Context context, String friendUid,int pos
			, boolean pStartupRealTimeVoiceBeCallingForInit
			, long pStartupRealTimeVoiceBeCallingTimeForInit,String beginTime)
	{
		// This carries the same extras as the beginTime overload of createChatIntent, aimed at
		// FriendAllChattingActivity.
		Intent intent = new Intent(context, FriendAllChattingActivity.class);
		intent.putExtra("__selected$friend__", friendUid);
		intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", pStartupRealTimeVoiceBeCallingForInit);
		intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", pStartupRealTimeVoiceBeCallingTimeForInit);
		intent.putExtra("pos",pos);
		intent.putExtra("time",beginTime);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static ArrayList parseChatIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		// Index 0 is the friend uid, index 1 the incoming-voice flag (default false), and index 2
		// its time (default 0L).
		o.add(pIntent.getSerializableExtra("__selected$friend__"));
		o.add(pIntent.getBooleanExtra("__startupRealTimeVoiceBeCallingForInit__", false));
		o.add(pIntent.getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0L));
		return o;
	}

	public static ArrayList parseChatIntent(Intent pIntent,int pos)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__selected$friend__"));
		o.add(pIntent.getBooleanExtra("__startupRealTimeVoiceBeCallingForInit__", false));
		o.add(pIntent.getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0L));
		// The pos argument is only the fallback. An intent built with pos 3 and read with fallback
		// -1 gives 3, while one built without "pos" gives -1.
		o.add(pIntent.getIntExtra("pos",pos));
		o.add(pIntent.getStringExtra("time"));
		return o;
	}
	public static ArrayList parseChatOrderIntent(Intent pIntent,int pos)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__selected$friend__"));
		o.add(pIntent.getBooleanExtra("__startupRealTimeVoiceBeCallingForInit__", false));
		o.add(pIntent.getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0L));
		o.add(pIntent.getIntExtra("pos",pos));
		o.add(pIntent.getStringExtra("time"));
		o.add(pIntent.getStringExtra("nickName"));
		o.add(pIntent.getStringExtra("myNickName"));
		return o;
	}

	public static Intent createRegisterIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, RegisterActivity.class);
		return intent;
	}

	public static Intent createRegisterSuccessIntent(Activity pFrom
			, UserRegisterDTO pUserRegisterDTO)
	{
		Intent intent = new Intent(pFrom, RegisterSuccessActivity.class);
		intent.putExtra("__UserRegisterDTO__", pUserRegisterDTO);
		return intent;
	}

	public static UserRegister parseRegisterSuccessIntent(Intent pIntent)
	{
		return (UserRegister)pIntent.getSerializableExtra("__UserRegisterDTO__");
	}

	public static Intent createLoginIntent(Context pContext)
	{
		// Unlike the three-argument overload, this one initializes the IM SDK through the IM
		// client manager before returning. That side effect happens on every call, even if the
		// intent is never started.
		MyApplication.getInstance(pContext).getIMClientManager().initMobileIMSDK();
		Intent intent = new Intent(pContext, LoginActivity.class);
		return intent;
	}

	public static Intent createLoginIntent(Activity pFrom, String pLoginUidOrEmail, String pLoginPassword)
	{
		Intent intent = new Intent(pFrom, LoginActivity.class);
		// The credentials prefill the login form. parseLoginFormIntent returns them at indexes 0
		// and 1, or null when the one-argument overload was used.
		intent.putExtra("__loginUidOrEmail__", pLoginUidOrEmail);
		intent.putExtra("__loginPassword__", pLoginPassword);
		return intent;
	}

	public static ArrayList parseLoginFormIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__loginUidOrEmail__"));
		o.add(pIntent.getSerializableExtra("__loginPassword__"));
		return o;
	}

	/**
	 * 纯WebView显示的页面.<br>
	 */
	public static Intent createCommonWebActivity2Intent(Activity pFrom, String pUrl, String pTitle
			, boolean pForSafe)
	{
		Intent intent = new Intent(pFrom, CommonWebActivity2.class);
		intent.putExtra("__url__", pUrl);
		intent.putExtra("__title__", pTitle);
		// parseCommonWeb2Intent reads this flag through getSerializableExtra, so its index 2 holds
		// a Boolean object that is null when absent rather than a primitive with a default.
		intent.putExtra("__for_safe__", pForSafe);
		return intent;
	}
	/**
	 * 用户协议界面.<br>
	 */
	public static Intent createUserClauseIntent(Activity pFrom, String pTitle)
	{
		Intent intent = new Intent(pFrom, UserClauseActivity.class);
		intent.putExtra("title", pTitle);
		return intent;
	}

	public static ArrayList parseCommonWeb2Intent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__url__"));
		o.add(pIntent.getSerializableExtra("__title__"));
		o.add(pIntent.getSerializableExtra("__for_safe__"));
		return o;
	}

	public static ArrayList parseGiftHistoryIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getStringExtra("__local_uid__"));
		o.add(pIntent.getStringExtra("__gift_ident__"));
		return o;
	}

	public static Intent createBigFileViewerIntent(Context context, String pFileName
			, String pFileDir, String pFileMd5, long pFileLength, boolean pCanDownload)
	{
		Intent intent = new Intent(context, BigFileViewerActivity.class);
		intent.putExtra("__fileName__", pFileName);
		intent.putExtra("__fileDir__", pFileDir);
		intent.putExtra("__fileMd5__", pFileMd5);
		// The length is a long. parseBigFileViewerIntent returns 0L for it when absent, and false
		// for the download flag when that is absent.
		intent.putExtra("__fileLength__", pFileLength);
		intent.putExtra("__canDownload__", pCanDownload);
		return intent;
	}
	public static ArrayList parseBigFileViewerIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__fileName__"));
		o.add(pIntent.getSerializableExtra("__fileDir__"));
		o.add(pIntent.getSerializableExtra("__fileMd5__"));
		o.add(pIntent.getLongExtra("__fileLength__", 0L));
		o.add(pIntent.getBooleanExtra("__canDownload__", false));
		return o;
	}

	public static Intent createGroupMemberActivityIntent(Context context, int pPurpose, String pGID, boolean pIsGroupOwner)
	{
		Intent intent = new Intent(context, GroupMemberActivity.class);
		// pPurpose is an int mode code, and parseGroupMemberActivityIntent yields -1 when it is
		// missing.
		intent.putExtra("__usedFor__", pPurpose);
		intent.putExtra("__gid__", pGID);
		intent.putExtra("__isGroupOwner__", pIsGroupOwner);
		return intent;
	}
	public static ArrayList parseGroupMemberActivityIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getIntExtra("__usedFor__",-1));
		o.add(pIntent.getStringExtra("__gid__"));
		o.add(pIntent.getBooleanExtra("__isGroupOwner__", false));
		return o;
	}

	public static Intent createGroupInfoIntent(Context context, GroupEntity pGroupEntity)
	{
		Intent intent = new Intent(context, GroupInfoActivity.class);
		intent.putExtra("__groupInfo__", pGroupEntity);
		return intent;
	}
	public static ArrayList parseGroupInfoIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__groupInfo__"));
		return o;
	}
	/** 短视频录制的Activity启动时要使用的Intent对象生成方法. */
	public static Intent createShortVideoRecordActivityIntent(Context context)
	{
		Intent intent = new Intent(context, com.selsatec.android.shortvideo.ShortVideoRecordActivity.class);
		// The save directory is taken from ReceivedShortVideoHelper when the intent is built, so
		// it reflects the helper's value at that moment.
		intent.putExtra("__saveDir__", ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash());
		return intent;
	}

	public static Intent createUserChooseActivityIntent(Context context, int pPurpose, String pChatType, String pToId)
	{
		Intent intent = new Intent(context, UserChooseActivity.class);
		// As with the group member screen, parseUserChooseActivityIntent returns -1 for a missing
		// purpose and null for a missing chat type or target id.
		intent.putExtra("__usedFor__", pPurpose);
		intent.putExtra("__chatType__", pChatType);
		intent.putExtra("__toId__", pToId);
		return intent;
	}
	public static ArrayList parseUserChooseActivityIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getIntExtra("__usedFor__", -1));
		o.add(pIntent.getStringExtra("__chatType__"));
		o.add(pIntent.getStringExtra("__toId__"));
		return o;
	}

	public static Intent createGetLocationActivityIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, GetLocationActivity.class);
		return intent;
	}

	public static Intent createViewLocationActivityIntent(Context context
			, LocationMeta pLocationMeta)
	{
		Intent intent = new Intent(context, ViewLocationActivity.class);
		// parseViewLocationActivityIntent returns this LocationMeta at index 0 as a plain Object.
		intent.putExtra("__locationMeta__", pLocationMeta);
		return intent;
	}
	public static ArrayList parseViewLocationActivityIntent(Intent pIntent)
	{
		ArrayList<Object> o = new ArrayList<>();
		o.add(pIntent.getSerializableExtra("__locationMeta__"));
		return o;
	}
	public static Intent createNearbyIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, NearbyActivity.class);
		// This fills the same filter keys that FindFriendResultActivity2's intent uses, setting
		// both to the string "-1".
		intent.putExtra("__onlineStatus__", "-1");
		intent.putExtra("__male__", "-1");
		return intent;
	}
	public static Intent createGroupsIntent(Activity pFrom)
	{
		Intent intent = new Intent(pFrom, GroupsActivity.class);
		return intent;
	}
	public static void launch(Activity fromCls, Class<?> toCls, int requestCode) {
		// The result from toCls returns to fromCls's onActivityResult with this requestCode.
		fromCls.startActivityForResult(new Intent(fromCls, toCls), requestCode);
	}

	public static void launch(Activity fromCls, Class<?> toCls) {
		fromCls.startActivity(new Intent(fromCls, toCls));
	}
	public static void launchRedDetailed(Activity fromCls, String orderId, int receive,int redType) {
		Intent intent = new Intent(fromCls, RedDetailedActivity.class);
		intent.putExtra("orderId", orderId);
		// receive is stored under "type". The overload below omits "redType" entirely, leaving the
		// receiving screen with whatever default it reads with.
		intent.putExtra("type", receive);
		intent.putExtra("redType", redType);
		fromCls.startActivity(intent);
	}

	public static void launchRedDetailed(Activity fromCls, String orderId, int receive) {
		Intent intent = new Intent(fromCls, RedDetailedActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", receive);
		fromCls.startActivity(intent);
	}

	public static void launchTransferDetailed(Activity fromCls, String orderId, String uid,String uuid,int type) {
		Intent intent = new Intent(fromCls, TransferDetailedActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("uid", uid);
		intent.putExtra("uuid", uuid);
		intent.putExtra("type", type);
		fromCls.startActivity(intent);
	}


	public static Intent createSpringBoardChatIntent(Context context, Boolean RecCall,String localInvitation) {
		Intent intent = new Intent(context, com.eltaria.SpringBoardActivity.class);
		intent.putExtra("RecCall",RecCall);

		intent.putExtra("localInvitation",localInvitation);
		// FLAG_ACTIVITY_NEW_TASK allows this intent to be started from a non-Activity Context,
		// such as the application or a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

		public static Intent createVoiceAndVideoChatIntent(Context context, Boolean RecCall,String localInvitation){
			// The local user info is fetched first, because its uid decides whether the invitation
			// is meant for this device.
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			Intent intent = null;
			try {
				// The invitation JSON must hold Conference, toUserId, ChanId and token. getBoolean
				// or getString throws JSONException if any is missing, which jumps to the catch
				// and returns null.
				JSONObject data = new JSONObject(localInvitation);
				boolean Conference = data.getBoolean("Conference");
				String toUserId = data.getString("toUserId");
				String ChanId = data.getString("ChanId");
				String token = data.getString("token");
				String setaca = data.getString("toUserId");
				// contains is a substring test on the whole toUserId string, which may name
				// several uids. If the test fails, intent stays null and null is returned.
				if (toUserId.contains(localUserInfo.getUser_uid())){
					//已在通话中：向其他参与者发送拒绝
					if (MyApplication.getInstance(context).isInP2PVideoGroup()){
						// The refusal payload starts as a one-to-one reply naming the channel and
						// the local user as sender. The conference branch re-puts the same keys
						// and adds the nickname and token.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Conference",false);
						jsonObject.put("ChanId",ChanId);
						jsonObject.put("fromUserId",localUserInfo.getUser_uid());
						// fromUserId is required on this path. A missing key throws and ends with
						// null before any refusal is sent.
						String fromUserId = data.getString("fromUserId");
						if (Conference) {
							jsonObject.put("Conference", true);
							jsonObject.put("ChanId", ChanId);
							jsonObject.put("fromUserId", localUserInfo.getUser_uid());
							jsonObject.put("from_name", localUserInfo.getNickname());
							jsonObject.put("token", token);
							// In a conference, each listed uid other than the local one gets its
							// own refusal, and strListToString is re-evaluated for every check.
							// For example, three uids including the local one yield two sendRefuse
							// calls.
							for (int i = 0; i < OtherUtil.strListToString(setaca).size(); i++) {
								if (!localUserInfo.getUser_uid().equals(OtherUtil.strListToString(setaca).get(i))){
									SendUtils.sendRefuse(context, (String) OtherUtil.strListToString(setaca).get(i), jsonObject.toString());
								}
							}
						} else {
							// In a one-to-one call, only the inviter named in fromUserId is
							// refused.
							SendUtils.sendRefuse(context, fromUserId, jsonObject.toString());
						}
					}
					// The screen intent is still built after any refusals, choosing the one-to-one
					// or the group call view by Conference.
					if (!Conference) {
						intent = new Intent(context, JitsisChatViewActivity.class);
						intent.putExtra("RecCall", RecCall);
					} else {
						//创建通话   群聊方法
						intent = new Intent(context, JitsisGroupChatViewActivity.class);
						// Group calls always set RecCall to true regardless of the argument. They
						// also pass the participant list built from toUserId and the token.
						intent.putExtra("RecCall", true);
						intent.putExtra("callArray",OtherUtil.strListToString(toUserId));
						intent.putExtra("token",token);
					}
					// Both branches forward the unchanged invitation string under
					// "localInvitation".
					intent.putExtra("localInvitation", localInvitation);
				}
			}catch(JSONException e){
				// Failures are only printed, and every JSON read happens before a screen class is
				// chosen, so a malformed invitation yields null.
				e.printStackTrace();
			}
			return intent;
		}

}

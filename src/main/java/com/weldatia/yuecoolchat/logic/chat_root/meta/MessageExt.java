/*
 * Builds the chat Message entities the app stores and shows, and turns a message's raw content
 * into a one-line preview. Outgoing factories set the currently logged-in user from ClientCoreSDK
 * as sender, with a fixed display-name literal and the current time. Incoming factories take the
 * sender id and name from the caller and use the current time when the given timestamp is zero or
 * negative. Each factory fixes a numeric message type, and structured payloads are serialized to
 * JSON with a fresh Gson on each call before being stored as the content string. The
 * prepareChatMessageData_incoming overloads parse received content into its bean by type and route
 * it to the matching incoming factory, so the type codes must stay in step across the factories,
 * the dispatchers and parseMessageContentPreview. The class holds no state, so its methods can be
 * called in any order.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import android.content.Context;

import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.ReceivedFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.utils.ToolKits;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import java.io.File;

/**
 * 消息辅助类。
 */
public class MessageExt {

	// 创建本方发出的文本消息实体对象
	public static Message createChatMsgEntity_OUTGO_TEXT(String content, String fp) {
		// The sender id comes from the SDK's current login session and the timestamp from
		// ToolKits, so the entity reflects whoever is logged in when this is called; type 0 marks
		// plain text and the content is stored exactly as given.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 0, fp);
		// The setter attaches fp to the entity whatever the constructor does with its own fp
		// argument, so later lookups by protocol fingerprint can find this message.
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	/**
	 * Same as the plain text factory but keeps a caller-supplied time; a timestamp of 0 or below,
	 * for example -1, is replaced with the current time from ToolKits.
	 */
	public static Message createChatMsgEntity_OUTGO_TEXT(String content, String fp, long timestamp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, (timestamp <= 0 ? ToolKits.getTimeStamp() : timestamp)
				, content
				, 0, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的回复消息实体对象
	public static Message createChatMsgEntity_OUTGO_REPLY_TEXT(ReplyBean replyBean, String fp) {
		// The reply is stored as the JSON form of the ReplyBean under type 19, the same code the
		// incoming reply factories use and that the preview reads back with ReplyBean.fromJSON.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(replyBean)
				, 19, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的指定类型消息实体对象
	public static Message createChatMsgEntity_OUTGO_TEXT(String content, String fp, int type) {
		// Unlike the other outgoing factories, the type code comes from the caller and content is
		// stored unchanged, so the caller must pass content already in the format that type's
		// readers parse, for example FileMeta JSON for type 5.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, type, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的音视频消息实体对象
	public static Message createChatMsgEntity_OUTGO_AV(SendAVMessage sendAVMessage, String fp, String toUid) {
		// The AV payload is serialized to JSON under type 20; this constructor form takes no
		// fingerprint, so the setter below is the only place fp is attached.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(sendAVMessage)
				, 20);

		cme.setFingerPrintOfProtocal(fp);
		// Stores the recipient id on the entity; no other factory in this class sets the uid after
		// construction.
		cme.setUid(toUid);
		return cme;
	}

	// 创建本方发出的图片消息实体对象
	public static Message createChatMsgEntity_OUTGO_IMAGE(String content, String fp) {
		// Image content is stored as given under type 1; this constructor form passes an extra
		// argument of 1 that the text factories leave out, the same form the voice, file,
		// short-video and chat-record factories use.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 1
				, 1, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的语音消息实体对象
	public static Message createChatMsgEntity_OUTGO_VOICE(String content, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 2
				, 1, fp);
		// Only the voice factories, outgoing and incoming, reset isClick to 0 at creation.
		cme.setIsClick(0);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的礼物消息实体对象
	public static Message createChatMsgEntity_OUTGO_GIFT$FOR$SEND(String content, String fp) {
		// Gift content goes in as a plain string under type 3 with no Gson step; type 4 below is
		// the matching received-gift code.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 3);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的收礼物消息实体对象
	public static Message createChatMsgEntity_OUTGO_GIFT$FOR$GET(String content, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 4);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 直播间消息
	public static Message createChatMeetEntity_OUTGO_SILENT(String content, String fp) {
		// Live-room messages use type 21 with raw content, and the incoming live-room factories
		// use the same code, so both directions are read the same way.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 21);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的文件消息实体对象
	public static Message createChatMsgEntity_OUTGO_FILE(FileMeta fileMeta, String fp) {
		// The FileMeta is serialized as it is, including whatever file path the caller set; only
		// incoming files have their path rewritten to the local receive directory.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(fileMeta)
				, 5
				, 1, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 聊天记录消息
	public static Message createChatMsgEntity_OUTGO_TRANSMIT_GROUP(String content, String fp) {
		// Chat-record content is passed in already serialized under type 16, while the incoming
		// side builds it from a TransmitGroupBean.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, content
				, 16
				, 1, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建本方发出的短视频消息实体对象
	public static Message createChatMsgEntity_OUTGO_SHORTVIDEO(FileMeta shortVideoMeta, String fp) {
		// Short videos reuse FileMeta as their payload but use type 6, so readers must branch on
		// the type code rather than the JSON shape to tell a file from a video.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(shortVideoMeta)
				, 6
				, 1, fp);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 联系人消息
	public static Message createChatMsgEntity_OUTGO_CONTACT(ContactMeta contactMeta, String fp) {
		// Contact and location payloads (types 7 and 8) are stored as JSON; the preview later
		// parses location JSON to append its title.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(contactMeta)
				, 7);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 地址消息
	public static Message createChatMsgEntity_OUTGO_LOCATION(LocationMeta locationMeta, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(locationMeta)
				, 8);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	//红包
	public static Message createChatMsgEntity_OUTGO_Red(SentRedPacketFriendBean sentRedPacketFriendBean, String fp) {
		// Red packets (type 10) and transfers (type 17) share the SentRedPacketFriendBean payload,
		// so only the type code separates them.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(sentRedPacketFriendBean)
				, 10);

		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	//转账
	public static Message createChatMsgEntity_OUTGO_TRANSFER(SentRedPacketFriendBean sentRedPacketFriendBean, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(sentRedPacketFriendBean)
				, 17);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 推送消息实体对象
	public static Message createChatMsgEntity_OUTGO_PUSH(PushMessage pushMessage, String fp) {
		// Push (11) and silent (12) messages both carry a PushMessage; the preview shows a fixed
		// label for 11 but the bean's msg text for 12.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(pushMessage)
				, 11);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 抢红包消息实体对象
	public static Message createChatMsgEntity_OUTGO_ROB_RED(PushRedPicketMessage pushMessage, String fp) {
		// Claiming a red packet (13) and accepting a transfer (18) share PushRedPicketMessage JSON
		// and differ only by type code.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(pushMessage)
				, 13);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 收转账消息实体对象
	public static Message createChatMsgEntity_OUTGO_ROB_TRANSFER(PushRedPicketMessage pushMessage, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(pushMessage)
				, 18);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// @消息实体对象
	public static Message createChatMsgEntity_OUTGO_AT(ATMessage atMessage, String fp) {
		// @-messages use type 15; the preview shows the ATMessage content field rather than a
		// label.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(atMessage)
				, 15);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 设置为管理员消息实体对象
	public static Message createChatMsgEntity_OUTGO_SET_ADMIN(AdminPushMessage pushMessage, String fp) {
		// Set-admin notices use type 14 with an AdminPushMessage payload.
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(pushMessage)
				, 14);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 静默消息实体对象
	public static Message createChatMsgEntity_OUTGO_SILENT(PushMessage pushMessage, String fp) {
		Message cme = new Message(ClientCoreSDK.getInstance().getCurrentLoginUserId()
				, "我"
				, ToolKits.getTimeStamp()
				, new Gson().toJson(pushMessage)
				, 12);
		cme.setFingerPrintOfProtocal(fp);
		return cme;
	}

	// 创建消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_TEXT(String fromuid, String fromuserName, String content, long ts, String fp) {
		// Incoming entities take sender id and name from the caller; a ts of 0 or less becomes the
		// local current time, while any positive value is kept as given.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 0, fp);
		return com;
	}

	/**
	 * Overload without a fingerprint, used by the four-argument dispatcher; the entity gets no fp
	 * here.
	 */
	public static Message createChatMsgEntity_INCOME_TEXT(String fromuid, String fromuserName, String content, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 0);
		return com;
	}

	// 创建图片实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_IMAGE(String fromuid, String fromuserName, String content, long ts) {
		// Image content is stored as received under type 1, with no path rewriting, unlike files
		// and short videos.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 1);
		return com;
	}

	// 创建图片实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_IMAGE(String fromuid, String fromuserName, String content, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 1, fp);
		return com;
	}

	// 创建语音实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_VOICE(String fromuid, String fromuserName, String content, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 2);
		// Received voice starts with isClick 0, matching the outgoing voice factory.
		com.setIsClick(0);
		return com;
	}

	// 创建语音实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_VOICE(String fromuid, String fromuserName, String content, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 2, fp);
		com.setIsClick(0);
		return com;
	}

	// 创建礼物实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$SEND(String fromuid, String fromuserName, String content, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 3);
		return com;
	}

	// 创建礼物实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$SEND(String fromuid, String fromuserName, String content, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 3, fp);
		return com;
	}

	// 创建收礼物实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$GET(String fromuid, String fromuserName, String content, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 4);
		return com;
	}

	// 创建收礼物实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$GET(String fromuid, String fromuserName, String content, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 4, fp);
		return com;
	}

	// 创建文件实体对象（对方发过来的），文件路径指向本地接收目录
	public static Message createChatMsgEntity_INCOME_FILE(String fromuid, String fromuserName, FileMeta fileMeta, long ts) {
		// The local path is the receive directory, which ends in a slash, joined to only the last
		// segment of the sender's file name, so a name like "sub/../../x.txt" becomes the receive
		// directory plus "x.txt" and cannot point outside it.
		String filePath = ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + receivedFileName(fileMeta.getFileName());
		// The value returned by setFilePath is what Gson serializes, so the stored JSON carries
		// the local path rather than the one the sender supplied.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(fileMeta.setFilePath(filePath)), 5);
		return com;
	}

	// 创建文件实体对象（对方发过来的），文件路径指向本地接收目录
	public static Message createChatMsgEntity_INCOME_FILE(String fromuid, String fromuserName, FileMeta fileMeta, long ts, String fp) {
		String filePath = ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + receivedFileName(fileMeta.getFileName());
		// Same path rewrite as the overload above; any change to how received files are named must
		// be made in both.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(fileMeta.setFilePath(filePath)), 5, fp);
		return com;
	}

	// 创建系统通知消息
	public static Message createSystemMsgEntity_TEXT(String fromuid, String content, long ts) {
		// System notices use type 90 with an empty sender-name literal; only the sender id,
		// content and time are taken from the caller.
		Message com = new Message(fromuid, "", (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 90);
		return com;
	}

	// 创建系统通知消息
	public static Message createSystemMsgEntity_TEXT(String fromuid, String content, long ts, String fp) {
		Message com = new Message(fromuid, "", (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 90, fp);
		return com;
	}

	// 创建短视频实体对象（对方发过来的），文件路径指向本地接收目录
	public static Message createChatMsgEntity_INCOME_SHORTVIDEO(String fromuid, String fromuserName, FileMeta fileMeta, long ts) {
		// Same path handling as received files, but rooted at the short-video receive directory
		// from ReceivedShortVideoHelper.
		String filePath = ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash() + receivedFileName(fileMeta.getFileName());
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(fileMeta.setFilePath(filePath)), 6);
		return com;
	}

	public static Message createChatMsgEntity_INCOME_SHORTVIDEO(String userid, String username, FileMeta fileMeta, long timestamp, String fp) {
		// The fp overload repeats the path rewrite, so both short-video overloads must be kept in
		// step.
		String filePath = ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash() + receivedFileName(fileMeta.getFileName());
		Message com = new Message(userid, username, (timestamp <= 0 ? ToolKits.getTimeStamp() : timestamp), new Gson().toJson(fileMeta.setFilePath(filePath)), 6, fp);
		return com;
	}

	// 取文件名的最后一段，使接收文件始终位于本地接收目录内
	private static String receivedFileName(String fileName) {
		// A null name is passed through unchanged.
		if (fileName == null)
			return null;
		// File.getName returns the text after the last separator and drops any directories, so
		// "a/b/c.mp4" gives "c.mp4".
		String name = new File(fileName).getName();
		// A name that is itself "." or ".." would resolve to the directory or its parent, so it is
		// replaced with "_"; for example "../.." yields ".." from getName and becomes "_".
		return (name.equals("..") || name.equals(".")) ? "_" : name;
	}

	// 为消息设置指纹并返回该消息
	private static Message withFingerPrint(Message msg, String fp) {
		// Used by the fingerprinted dispatcher for types 13 to 16, whose incoming factories have
		// no fp overload; it sets the field on the given entity and returns that same instance.
		msg.setFingerPrintOfProtocal(fp);
		return msg;
	}

	// 创建联系人实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_CONTACT(String fromuid, String fromuserName, ContactMeta contactMeta, long ts) {
		// The dispatcher passes the ContactMeta parsed from the received content, and it is
		// serialized again here, so the stored content is that bean's JSON form.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(contactMeta), 7);
		return com;
	}

	// 创建联系人实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_CONTACT(String fromuid, String fromuserName, ContactMeta contactMeta, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(contactMeta), 7, fp);
		return com;
	}


	// 创建地址实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_LOCATION(String fromuid, String fromuserName, LocationMeta locationMeta, long ts) {
		// Location entities store LocationMeta JSON so the preview can later read getLocationTitle
		// from it.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(locationMeta), 8);
		return com;
	}

	// 创建地址实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_LOCATION(String fromuid, String fromuserName, LocationMeta locationMeta, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(locationMeta), 8, fp);
		return com;
	}

	// 创建红包消息（对方发过来的）
	public static Message createChatMsgEntity_INCOME_RED(String fromuid, String fromuserName, SentRedPacketFriendBean sentRedPacketFriendBean, long ts) {
		// Received red packets use type 10, the same code as the outgoing factory.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sentRedPacketFriendBean), 10);
		return com;
	}

	// 创建红包消息（对方发过来的）
	public static Message createChatMsgEntity_INCOME_RED(String fromuid, String fromuserName, SentRedPacketFriendBean sentRedPacketFriendBean, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sentRedPacketFriendBean), 10, fp);
		return com;
	}

	// 创建转账消息（对方发过来的）
	public static Message createChatMsgEntity_INCOME_TRANSFER(String fromuid, String fromuserName, SentRedPacketFriendBean sentRedPacketFriendBean, long ts, String fp) {
		// Transfers use type 17; because both overloads exist, the two dispatchers route 17
		// without withFingerPrint.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sentRedPacketFriendBean), 17, fp);
		return com;
	}

	// 创建转账消息（对方发过来的）
	public static Message createChatMsgEntity_INCOME_TRANSFER(String fromuid, String fromuserName, SentRedPacketFriendBean sentRedPacketFriendBean, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sentRedPacketFriendBean), 17);
		return com;
	}

	// 创建推送消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_PUSH(String fromuid, String fromuserName, PushMessage pushMessage, long ts) {
		// Type 11 payload; the preview shows a fixed label for it, whatever the PushMessage
		// contains.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 11);
		return com;
	}

	// 创建推送消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_PUSH(String fromuid, String fromuserName, PushMessage pushMessage, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 11, fp);
		return com;
	}

	// 创建静默消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_SILENT(String fromuid, String fromuserName, PushMessage pushMessage, long ts, String fp) {
		// Type 12 payload, whose msg text becomes the bracketed preview.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 12, fp);
		return com;
	}

	// 创建静默消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_SILENT(String fromuid, String fromuserName, PushMessage pushMessage, long ts) {
		// Four-argument silent form, used by the plain dispatcher for type 12.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 12);
		return com;
	}

	// 创建音视频实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_AV(String fromuid, String fromuserName, SendAVMessage sendAVMessage, long ts) {
		// Incoming AV payloads are stored under type 20; the preview reads getCallType from this
		// JSON.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sendAVMessage), 20);
		return com;
	}

	// 创建音视频实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_AV(String fromuid, String fromuserName, SendAVMessage sendAVMessage, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(sendAVMessage), 20, fp);
		return com;
	}

	// 直播间消息
	public static Message createChatMeetEntity_INCOME_TEXT(String fromuid, String fromuserName, String content, long ts, String fp) {
		// Live-room text keeps its content raw under type 21, and parseMessageContentPreview has
		// no case for 21, so its preview is the content itself.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 21, fp);
		return com;
	}

	public static Message createChatMeetEntity_INCOME_TEXT(String fromuid, String fromuserName, String content, long ts) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), content, 21);
		return com;
	}

	// 领取红包消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_ROB_RED(String fromuid, String fromuserName, PushRedPicketMessage pushMessage, long ts) {
		// This type has no fp overload, so the fingerprinted dispatcher wraps the result in
		// withFingerPrint.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 13);
		return com;
	}

	// 领取转账消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_ROB_TRANSFER(String fromuid, String fromuserName, PushRedPicketMessage pushMessage, long ts) {
		// Four-argument form used by the plain dispatcher; the fp form appears further down.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 18);
		return com;
	}

	// 回复消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_REPLY(String fromuid, String fromuserName, ReplyBean replyBean, long ts) {
		// Reply JSON under type 19; the preview shows only the ReplyBean's msg field.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(replyBean), 19);
		return com;
	}

	// 回复消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_REPLY(String fromuid, String fromuserName, ReplyBean replyBean, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(replyBean), 19, fp);
		return com;
	}

	// 领取转账消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_ROB_TRANSFER(String fromuid, String fromuserName, PushRedPicketMessage pushMessage, long ts, String fp) {
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 18, fp);
		return com;
	}

	// 设置为管理员推送消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_SET_ADMIN(String fromuid, String fromuserName, AdminPushMessage pushMessage, long ts) {
		// Also lacks an fp overload and gets its fingerprint through withFingerPrint, like types
		// 13, 15 and 16.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 14);
		return com;
	}

	// @消息实体对象（对方发过来的）
	public static Message createChatMsgEntity_INCOME_AT(String fromuid, String fromuserName, ATMessage pushMessage, long ts) {
		// Received @-messages keep the whole ATMessage as JSON under type 15, which the preview
		// reads back with ATMessage.fromJSON.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(pushMessage), 15);
		return com;
	}

	// 聊天记录（对方发过来的）
	public static Message createChatMsgEntity_INCOME_TRANSMIT_GROUP(String fromuid, String fromuserName, TransmitGroupBean bean, long ts) {
		// Takes a parsed TransmitGroupBean, while the outgoing counterpart takes an already
		// serialized string.
		Message com = new Message(fromuid, fromuserName, (ts <= 0 ? ToolKits.getTimeStamp() : ts), new Gson().toJson(bean), 16);
		return com;
	}

	/**
	 * 获得消息提示语。
	 *
	 * @param context 上下文对象。
	 * @param content 消息内容。从网络上接收到的消息内容。
	 * @param msgType 消息类型。
	 * @return 用于APP界面上显示的消息提示文字。
	 */
	public static String parseMessageContentPreview(Context context, String content, int msgType) {
		// A null content returns an empty preview before any type is checked.
		if (content == null)
			return "";

		// Starting from the raw content means any type without a case below, such as 0, 9, 21, 90
		// or an unknown code, previews as its content unchanged.
		String previewInfo = content;
		switch (msgType) {
			// 图片
			case 1:
				// Labels for types 1 to 8 come from string resources and so follow the device
				// language, whereas the labels for types 10, 11, 13, 14, 16, 17 and 18 are fixed
				// literals.
				previewInfo = "[" + context.getString(R.string.general_image_desc) + "]";
				break;
			// 语音
			case 2:
				previewInfo = "[" + context.getString(R.string.general_voice_desc) + "]";
				break;
			// 送出的礼物
			case 3:
				previewInfo = "[" + context.getString(R.string.general_gift_send_desc) + "]";
				break;
			// 收到的礼物（即收礼）
			case 4:
				previewInfo = "[" + context.getString(R.string.general_gift_get_desc) + "]";
				break;
			// 文件
			case 5:
				// When the content does not parse, fileMeta is null and only the label is shown;
				// otherwise a space and the file name follow, for example the label plus "
				// report.pdf".
				FileMeta fileMeta = FileMeta.fromJSON(content);
				previewInfo = "[" + context.getString(R.string.general_bigfile_desc) + "]"
						+ (fileMeta != null ? (" " + fileMeta.getFileName()) : "");
				break;
			// 短视频
			case 6:
				previewInfo = "[" + context.getString(R.string.general_shortvideo_desc) + "]";
				break;
			// 联系人
			case 7:
				previewInfo = "[" + context.getString(R.string.general_contact_desc) + "]";
				break;
			// 定位
			case 8:
				LocationMeta locationMeta = LocationMeta.fromJSON(content);
				// The title is omitted when the meta is null or CommonUtils.isStringEmpty(title,
				// true) reports it empty.
				String destStr = (locationMeta == null || CommonUtils.isStringEmpty(locationMeta.getLocationTitle(), true))
						? "" : locationMeta.getLocationTitle();
				// The title is appended right after the bracketed label with no space: a title
				// "Station" gives the label followed directly by "Station", and an empty title
				// gives the label alone.
				previewInfo = "[" + context.getString(R.string.general_location_desc) + "]" + destStr;
				break;
			// 红包消息
			case 10:
				previewInfo = "[红包]";
				break;
			// 推送消息
			case 11:
				previewInfo = "[撤回消息]";
				break;
			// 静默消息
			case 12:
				// The silent message's own msg text is wrapped in brackets, so this preview
				// changes with the payload.
				PushMessage pushMessage = PushMessage.fromJSON(content);
				String silentStr = pushMessage.getMsg();
				previewInfo = "[" + silentStr + "]";
				break;
			// 抢红包消息
			case 13:
				previewInfo = "[领取了红包]";
				break;
			// 设置管理员消息
			case 14:
				previewInfo = "[设置管理员]";
				break;
			// @消息
			case 15:
				// @-messages preview as the ATMessage content text, not as a bracketed label.
				ATMessage atMsg = ATMessage.fromJSON(content);
				String atText = atMsg.getContent();
				previewInfo = atText;
				break;
			// 聊天记录
			case 16:
				previewInfo = "[聊天记录]";
				break;
			// 转账
			case 17:
				previewInfo = "[转账]";
				break;
			// 接收转账
			case 18:
				previewInfo = "[接收转账]";
				break;
			// 回复消息
			case 19:
				// Reply previews show the reply's msg field alone, with no label.
				ReplyBean replyBean = ReplyBean.fromJSON(content);
				previewInfo = replyBean.getMsg();
				break;
			// 音视频通话
			case 20:
				SendAVMessage sendAVMessage = SendAVMessage.fromJSON(content);
				// A callType of 0 selects the first label, and any other value, such as 1, selects
				// the second.
				if (sendAVMessage.getCallType() == 0) {
					previewInfo = "[视频通话]";
				} else {
					previewInfo = "[语音通话]";
				}
				break;
		}

		return previewInfo;
	}

	/**
	 * 准备消息数据对象。
	 *
	 * @param friendUID    消息来源的用户id。
	 * @param friendName   消息来源的用户名称。
	 * @param content      消息的内容。
	 * @param ctx          当前上下文。
	 * @param timestamp    消息时间。
	 * @param incomingType 消息类型。
	 * @return 对象实体
	 */
	public static Message prepareChatMessageData_incoming(String friendUID, String friendName, String content
			, Context ctx, long timestamp, int incomingType) {
		// Maps a received type code to the matching incoming factory; for payload types, content
		// is first parsed with that bean's fromJSON and then serialized again inside the factory.
		switch (incomingType) {
			case 0:
				return createChatMsgEntity_INCOME_TEXT(friendUID, friendName, content, timestamp);
			case 1:
				return createChatMsgEntity_INCOME_IMAGE(friendUID, friendName, content, timestamp);
			case 2:
				return createChatMsgEntity_INCOME_VOICE(friendUID, friendName, content, timestamp);
			case 3:
				return createChatMsgEntity_INCOME_GIFT$FOR$SEND(friendUID, friendName, content, timestamp);
			case 4:
				return createChatMsgEntity_INCOME_GIFT$FOR$GET(friendUID, friendName, content, timestamp);
			// Files and short videos both parse as FileMeta; the factory then rewrites the path
			// into the matching local receive directory.
			case 5:
				FileMeta fileMeta = FileMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_FILE(friendUID, friendName, fileMeta, timestamp);
			case 6:
				FileMeta shortVideoMeta = FileMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_SHORTVIDEO(friendUID, friendName, shortVideoMeta, timestamp);
			case 7:
				ContactMeta contactMeta = ContactMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_CONTACT(friendUID, friendName, contactMeta, timestamp);
			case 8:
				LocationMeta locationMeta = LocationMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_LOCATION(friendUID, friendName, locationMeta, timestamp);
			// Type 9 has no case here, so it falls through to the default branch.
			case 10:
				SentRedPacketFriendBean sentRedPacketFriendBean = SentRedPacketFriendBean.fromJSON(content);
				return createChatMsgEntity_INCOME_RED(friendUID, friendName, sentRedPacketFriendBean, timestamp);
			case 11:
				PushMessage pushMessage = PushMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_PUSH(friendUID, friendName, pushMessage, timestamp);
			case 12:
				PushMessage silentMessage = PushMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_SILENT(friendUID, friendName, silentMessage, timestamp);
			case 13:
				PushRedPicketMessage pushRedPicketMessage = PushRedPicketMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_ROB_RED(friendUID, friendName, pushRedPicketMessage, timestamp);
			case 14:
				AdminPushMessage adminPushMessage = AdminPushMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_SET_ADMIN(friendUID, friendName, adminPushMessage, timestamp);
			case 15:
				ATMessage atMessage = ATMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_AT(friendUID, friendName, atMessage, timestamp);
			case 16:
				TransmitGroupBean bean = TransmitGroupBean.fromJSON(content);
				return createChatMsgEntity_INCOME_TRANSMIT_GROUP(friendUID, friendName, bean, timestamp);
			case 17:
				SentRedPacketFriendBean transferSentRedPacketFriendBean = SentRedPacketFriendBean.fromJSON(content);
				return createChatMsgEntity_INCOME_TRANSFER(friendUID, friendName, transferSentRedPacketFriendBean, timestamp);
			case 18:
				PushRedPicketMessage pushTransferMessage = PushRedPicketMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_ROB_TRANSFER(friendUID, friendName, pushTransferMessage, timestamp);
			case 19:
				ReplyBean replyBean = ReplyBean.fromJSON(content);
				return createChatMsgEntity_INCOME_REPLY(friendUID, friendName, replyBean, timestamp);
			case 20:
				SendAVMessage sendAVMessage = SendAVMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_AV(friendUID, friendName, sendAVMessage, timestamp);
			// Live-room text is passed through as a string with no parsing.
			case 21:
				return createChatMeetEntity_INCOME_TEXT(friendUID, friendName, content, timestamp);

			// 系统通知
			case 90:
				// System notices drop friendName, because createSystemMsgEntity_TEXT takes only
				// the id.
				return createSystemMsgEntity_TEXT(friendUID, content, timestamp);
			// Any unlisted code, for example 9 or 99, yields a text entity of type 0, so the
			// received type code is not kept.
			default:
				return createChatMsgEntity_INCOME_TEXT(friendUID, friendName, content, timestamp);
		}
	}

	/**
	 * 准备消息数据对象。
	 *
	 * @param friendUID    消息来源的用户id。
	 * @param friendName   消息来源的用户名称。
	 * @param content      消息的内容。
	 * @param ctx          当前上下文。
	 * @param timestamp    消息时间。
	 * @param incomingType 消息类型。
	 * @param fp           消息指纹。
	 * @return 对象实体
	 */
	public static Message prepareChatMessageData_incoming(String friendUID, String friendName, String content
			, Context ctx, long timestamp, int incomingType, String fp) {
		// Same routing as the overload above, but every branch attaches fp to the entity, either
		// through an fp factory overload or through withFingerPrint.
		switch (incomingType) {
			case 0:
				return createChatMsgEntity_INCOME_TEXT(friendUID, friendName, content, timestamp, fp);
			case 1:
				return createChatMsgEntity_INCOME_IMAGE(friendUID, friendName, content, timestamp, fp);
			case 2:
				return createChatMsgEntity_INCOME_VOICE(friendUID, friendName, content, timestamp, fp);
			case 3:
				return createChatMsgEntity_INCOME_GIFT$FOR$SEND(friendUID, friendName, content, timestamp, fp);
			case 4:
				return createChatMsgEntity_INCOME_GIFT$FOR$GET(friendUID, friendName, content, timestamp, fp);
			case 5:
				FileMeta fileMeta = FileMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_FILE(friendUID, friendName, fileMeta, timestamp, fp);
			case 6:
				FileMeta shortVideoMeta = FileMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_SHORTVIDEO(friendUID, friendName, shortVideoMeta, timestamp, fp);
			case 7:
				ContactMeta contactMeta = ContactMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_CONTACT(friendUID, friendName, contactMeta, timestamp, fp);
			case 8:
				LocationMeta locationMeta = LocationMeta.fromJSON(content);
				return createChatMsgEntity_INCOME_LOCATION(friendUID, friendName, locationMeta, timestamp, fp);
			case 10:
				SentRedPacketFriendBean sentRedPacketFriendBean = SentRedPacketFriendBean.fromJSON(content);
				return createChatMsgEntity_INCOME_RED(friendUID, friendName, sentRedPacketFriendBean, timestamp, fp);
			case 11:
				PushMessage pushMessage = PushMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_PUSH(friendUID, friendName, pushMessage, timestamp, fp);
			case 12:
				PushMessage silentMessage = PushMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_SILENT(friendUID, friendName, silentMessage, timestamp, fp);
			case 13:
				PushRedPicketMessage pushRedPicketMessage = PushRedPicketMessage.fromJSON(content);
				// Types 13 to 16 have only four-argument incoming factories, so the fingerprint is
				// set on the returned entity afterwards.
				return withFingerPrint(createChatMsgEntity_INCOME_ROB_RED(friendUID, friendName, pushRedPicketMessage, timestamp), fp);
			case 14:
				AdminPushMessage adminPushMessage = AdminPushMessage.fromJSON(content);
				return withFingerPrint(createChatMsgEntity_INCOME_SET_ADMIN(friendUID, friendName, adminPushMessage, timestamp), fp);
			case 15:
				ATMessage atMessage = ATMessage.fromJSON(content);
				return withFingerPrint(createChatMsgEntity_INCOME_AT(friendUID, friendName, atMessage, timestamp), fp);
			case 16:
				TransmitGroupBean transmitGroupBean = TransmitGroupBean.fromJSON(content);
				return withFingerPrint(createChatMsgEntity_INCOME_TRANSMIT_GROUP(friendUID, friendName, transmitGroupBean, timestamp), fp);
			case 17:
				SentRedPacketFriendBean transferSentRedPacketFriendBean = SentRedPacketFriendBean.fromJSON(content);
				return createChatMsgEntity_INCOME_TRANSFER(friendUID, friendName, transferSentRedPacketFriendBean, timestamp, fp);
			case 18:
				PushRedPicketMessage pushTransferMessage = PushRedPicketMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_ROB_TRANSFER(friendUID, friendName, pushTransferMessage, timestamp, fp);
			case 19:
				ReplyBean replyBean = ReplyBean.fromJSON(content);
				return createChatMsgEntity_INCOME_REPLY(friendUID, friendName, replyBean, timestamp, fp);
			case 20:
				SendAVMessage sendAVMessage = SendAVMessage.fromJSON(content);
				return createChatMsgEntity_INCOME_AV(friendUID, friendName, sendAVMessage, timestamp, fp);
			case 21:
				return createChatMeetEntity_INCOME_TEXT(friendUID, friendName, content, timestamp, fp);

			// 系统通知
			case 90:
				return createSystemMsgEntity_TEXT(friendUID, content, timestamp, fp);
			default:
				// Unknown codes become type 0 text carrying fp, matching the four-argument
				// default.
				return createChatMsgEntity_INCOME_TEXT(friendUID, friendName, content, timestamp, fp);
		}
	}

}

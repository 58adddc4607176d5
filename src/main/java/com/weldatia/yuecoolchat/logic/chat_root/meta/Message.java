/*
 * Holds one chat message as a Serializable record: sender, time, type code, raw text, protocol
 * fingerprint, read and click flags, two send-state codes and a download state. The type code
 * steers getTextObject, which parses the JSON text into a ContactMeta, LocationMeta, FileMeta or
 * red-packet bean on every call. Nested interfaces hold the int codes for the primary and
 * secondary send states and a callback shape for secondary work. DownloadStatus is a mutable
 * object that each message owns, and isOutgoing compares the sender with the SDK's current login
 * user.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;

import java.io.Serializable;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

public class Message implements Serializable {
	private boolean isSelected;
	private String senderId;
	private String senderDisplayName;
	private long date;
	private String text;
	/**
	 * Type code that getTextObject switches on; the default 0 falls through to the raw text.
	 */
	private int msgType = 0;
	private boolean auto;
	private String uid;//本地所用uid
	private String title;//消息标题，用于标题展示
	private String fingerPrintOfProtocal = null;
	private boolean isRead = false;//已读标志：未读效果（红色标点或图标）
	/**
	 * Int flag, 0 by default, kept separate from isRead so an item can be read yet still show its
	 * marker until clicked.
	 */
	private int isReadDel = 0;//已读消失标志：已读消失效果（红色标点或图标）（已读后点击消息的消失状态）
	private int isClick = 0;//点击标志：点击过（1）未点击过（0）
	private long readTime = 0;//已读时间

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean read) {
		isRead = read;
	}

	public int getIsReadDel() {
		return isReadDel;
	}
	public void setIsReadDel(int isReadDel) {
		this.isReadDel = isReadDel;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Message() {
		super();
	}

	public Message(String senderId, String senderDisplayName,
				   long date, String text, int msgType) {
		// Chains to the seven-argument constructor with the secondary state none.
		this(senderId, senderDisplayName, date, text, msgType, SendStatusSecondary.none, "");
	}

	public Message(String senderId, String senderDisplayName,
				   long date, String text, int msgType, String fingerPrintOfProtocal) {
		this(senderId, senderDisplayName, date, text, msgType, SendStatusSecondary.none, fingerPrintOfProtocal);
	}

	/**
	 * sendStatus is not set here, so a new message keeps its initializer value sending (0); field
	 * initializers run before this body even though they are declared further down.
	 */
	public Message(String senderId, String senderDisplayName,
				   long date, String text, int msgType, int sendStatusSecondary, String fingerPrintOfProtocal) {
		this.senderId = senderId;
		this.senderDisplayName = senderDisplayName;
		this.date = date;
		this.text = text;
		this.msgType = msgType;
		this.sendStatusSecondary = sendStatusSecondary;
		this.fingerPrintOfProtocal = fingerPrintOfProtocal;
	}

	public void setSenderId(String sender) {
		this.senderId = sender;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public long getDate() {
		return date;
	}

	public String getDateHuman() {
		// Formatting is delegated to TimeToolKit after turning the stored date into its date-time
		// form.
		return TimeToolKit.getTimeStringAutoShort2(TimeToolKit.getDateTime(date), true, true);
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	/**
	 * 按消息类型将文本内容解析为对应的对象，其它类型直接返回文本。
	 */
	public Object getTextObject() {
		// Callers must cast the result by msgType: 5 and 6 both give FileMeta, 7 ContactMeta, 8
		// LocationMeta, 10 and 17 SentRedPacketFriendBean, and any other code the plain text. For
		// example, msgType 8 with location JSON returns a new LocationMeta each time, so changes
		// to it are not written back to text.
		if (msgType == 5) {
			return FileMeta.fromJSON(getText());
		} else if (msgType == 6) {
			return FileMeta.fromJSON(getText());
		} else if (msgType == 7) {
			return ContactMeta.fromJSON(getText());
		} else if (msgType
				== 8) {
			return LocationMeta.fromJSON(getText());
		} else if (msgType==10||
				msgType==17) {
			return SentRedPacketFriendBean.fromJSON(getText());
		}
		return getText();
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFingerPrintOfProtocal() {
		return fingerPrintOfProtocal;
	}

	/**
	 * Returns this so the fingerprint can be set while chaining after construction.
	 */
	public Message setFingerPrintOfProtocal(String fingerPrintOfProtocal) {
		this.fingerPrintOfProtocal = fingerPrintOfProtocal;
		return this;
	}

	/**
	 * 发送状态。{@link SendStatus}
	 */
	private int sendStatus = SendStatus.sending;

	/**
	 * 发送状态。{@link SendStatus}
	 */
	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * 二级发送状态（仅特殊消息类型时有效，如图片上传或下载)。
	 * 
	 * @see {@link SendStatusSecondary}
	 */
	private int sendStatusSecondary = SendStatusSecondary.none;

	/**
	 * 二级发送状态（仅特殊消息类型时有效，如图片上传或下载)。
	 * 
	 * @see {@link SendStatusSecondary}
	 */
	public int getSendStatusSecondary() {
		return sendStatusSecondary;
	}

	public void setSendStatusSecondary(int sendStatusSecondary) {
		this.sendStatusSecondary = sendStatusSecondary;
	}

	/**
	 * 消息下载状态
	 */
	private DownloadStatus downloadStatus = new DownloadStatus();

	/**
	 * 消息下载状态
	 */
	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * 此进度是否没个意义取决于具体的消息类型及种类（当前此进度仅文件上传时有意义）。
	 */
	private int sendStatusSecondaryProgress = 0;

	public int getSendStatusSecondaryProgress() {
		return sendStatusSecondaryProgress;
	}

	public void setSendStatusSecondaryProgress(int sendStatusSecondaryProgress) {
		this.sendStatusSecondaryProgress = sendStatusSecondaryProgress;
	}

	private String userAvatarFileNameForBBSCome = null;
	public String getUserAvatarFileNameForBBSCome() {
		return userAvatarFileNameForBBSCome;
	}
	public void setUserAvatarFileNameForBBSCome(String userAvatarFileNameForBBSCome) {
		this.userAvatarFileNameForBBSCome = userAvatarFileNameForBBSCome;
	}

	/**
	 * Transient, so Java serialization drops it and a deserialized message reads false.
	 */
	private transient boolean showTopTime = false;

	/** 此方法为供本地UI界面使用的私有属性，请勿在逻辑中使用）*/
	public boolean isShowTopTime() {
		return showTopTime;
	}

	/** 此方法为供本地UI界面使用的私有属性，请勿在逻辑中使用）*/
	public void setShowTopTime(boolean showTopTime) {
		this.showTopTime = showTopTime;
	}

	public boolean isOutgoing() {
		// A null senderId yields false, and because equals is called on senderId, a null current
		// login id also yields false.
		return senderId != null && senderId.equals(ClientCoreSDK.getInstance().getCurrentLoginUserId());
	}

	public interface SendStatus {
		/**
		 * 发送中。
		 */
		public static final int sending = 0;

		/**
		 * 已送达。
		 */
		public static final int beReceived = 1;

		/**
		 * 发送失败。
		 */
		public static final int sendFaild = 2;
	}

	public interface SendStatusSecondary {
		/**
		 * 当前状态机无任何意义，主要用于说明不需要关心本状态机的逻辑。
		 */
		public static final int none = 0;

		/**
		 * 二级发送状态机：待处理。
		 */
		public static final int pending = 1;
		/**
		 * 二级发送状态机：处理中。
		 */
		public static final int processing = 2;
		/**
		 * 二级发送状态机：处理完成。
		 */
		public static final int processOk = 3;
		/**
		 * 二级发送状态机：处理失败。
		 */
		public static final int processFaild = 4;
	}

	/**
	 * Callback for the secondary work, one method for each of the processing, ok and failed
	 * states.
	 */
	public interface SendStatusSecondaryResult {
		/**
		 * 处理中。
		 */
		public void processing();

		/**
		 * 处理完成。
		 */
		public void processOk();

		/**
		 * 处理失败。
		 */
		public void processFaild();
	}

	/**
	 * Its codes differ from SendStatusSecondary: here 2 means success, while 3 means success
	 * there, so the two sets must not be mixed.
	 */
	public static class DownloadStatus implements Serializable {
		public static final int NONE = 0;
		public static final int PROCESSING = 1;
		public static final int PROCESS_OK = 2;
		public static final int PROCESS_FAILD = 3;
		private int status = NONE;
		private int progress = 0;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}
}

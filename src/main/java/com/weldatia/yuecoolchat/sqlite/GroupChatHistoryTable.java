/*
 * Stores and reads group chat messages in the groupchat_msg SQLite table, keyed by the logged-in
 * account column so each account's finders see only its own rows. Every read goes through
 * queryHistoryImpl or queryHistoryImplFp, which put the account filter in front of caller-built
 * WHERE text. Each cursor row is then copied into a Message with fixed send and download status
 * defaults. Readers only see rows whose _update_time lies within 1080 days before
 * ToolKits.getDate(), and deleteOldHistory removes the rest. All methods use the TableRoot db
 * handle, so open() must have been called on the instance first.
 */
package com.weldatia.yuecoolchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 群聊消息表：群聊天记录的sqlite存取（增、删、查、清等）程序代码。
 */
public class GroupChatHistoryTable extends TableRoot
{
	/**
	 * Single shared instance, created lazily by getInstance; the Context passed on the first call
	 * is kept for all later callers.
	 */
	private static GroupChatHistoryTable instance = null;

	// ---------------------------------------- 数据表字段定义：开始

	/* 表名 */
	public static final String TABLE_NAME = "groupchat_msg";

	/* 以下是表的字段名 */
	private static final String COLUMN_KEY_ID = "_id";// 消息表的id字段
	/**
	 * Holds the local account's uid. Every finder filters on it, but the fingerprint-based update
	 * and delete methods and the gid/uid/date delete do not.
	 */
	private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";// 本地的uid字段
	public static final String COLUMN_KEY_UID = "senderId";// 消息表的发送者字段
	public static final String COLUMN_KEY_GID = "_gid"; // 聊天记录中的本地群聊gid字段
	public static final String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";
	public static final String COLUMN_KEY_DATE = "date"; // 聊天记录中的消息创建时间字段
	public static final String COLUMN_KEY_MSG$TYPE = "msgType"; // 聊天记录中的消息类型字段
	public static final String COLUMN_KEY_TEXT = "text"; // 聊天记录中的消息内容字段
	public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal"; // 聊天记录中的消息指纹字段
	/**
	 * Written as String.valueOf(boolean), so rows hold "true" or "false".
	 */
	public static final String COLUMN_READ_RECEIPT = "read"; // 聊天记录中的保存与之对应的消息回执的值字段
	/**
	 * insertHistory never sets this, so new rows get the column default 0. updateIsClick sets it
	 * to "1", and readers parse it with Integer.parseInt, so it must stay numeric text.
	 */
	public static final String COLUMN_IS_CLICK = "click";
	/**
	 * Filled by the column default with local time at insert, and no method here updates it, so
	 * the 1080-day window counts from when the row was inserted.
	 */
	public static final String COLUMN_KEY_UPDATE$TIME = "_update_time"; // 最后修改时间

	/* 数据表原型（表名+各个字段名+类型+长度+是否为空等） */
	public static final String DB_CREATE = "CREATE TABLE "
			+ TABLE_NAME // 表名
			+ " ( "
			+ COLUMN_KEY_ID // 自增长的聊天记录表id字段
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," // 此id字段为自增长类型
			+ COLUMN_KEY_ACOUNT$UID + " TEXT  ," // 自己的uid字段，实际意义它表示的是当前登录用户
			+ COLUMN_KEY_GID + " TEXT ," // 群聊gid字段
			+ COLUMN_KEY_UID + " TEXT ," // 消息表的发送者字段
			+ COLUMN_KEY_SENDER_DISPLAY_NAME + " TEXT," // 消息发送者显示名
			+ COLUMN_KEY_DATE + " INTEGER," // 消息时间字段
			+ COLUMN_KEY_MSG$TYPE + " TEXT," // 消息类型字段
			+ COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT," // 消息指纹字段
			+ COLUMN_KEY_TEXT + " TEXT," // 消息内容字段
			+ COLUMN_READ_RECEIPT + " TEXT" + " , " + COLUMN_IS_CLICK + "  TEXT default 0" + "," // 消息读取状态、是否已点击
			+ COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default (datetime('now', 'localtime'))" + ")"; // 最后修改时间
	// ---------------------------------------- 数据表字段定义：结束


	private GroupChatHistoryTable(Context context)
	{
		super(context);
	}

	/**
	 * 获取此类的实例。
	 *
	 * @return
	 */
	public static GroupChatHistoryTable getInstance(Context context)
	{
		if (instance == null)
			instance = new GroupChatHistoryTable(context);
		return instance;
	}

	/**
	 * Turns any value into a SQL string literal. String.valueOf turns null into the text null, and
	 * sqlEscapeString wraps the result in single quotes and doubles inner ones, so a'b becomes
	 * 'a''b'.
	 */
	private static String quote(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 指定一个libUID值，查询此账号相关的消息。
	 * 此方法完成查询，但不关闭Cursor，调用者负责关闭返回的Cursor。
	 * 
	 * @param libUid
	 *            有效的libUID值
	 * @param otherSelectColums
	 *            追加自定义查询条件
	 * @return 查询到的Cursor对象
	 */
	private Cursor queryHistoryImpl(String libUid, String otherSelectColums)
	{
		// Callers append order by and limit clauses to the selection text. This works because
		// TableRoot.query passes null group, having and order arguments, which leaves the
		// selection last in the built statement. Cursor columns are, by index 0 to 8: senderId,
		// display name, date, text, fingerprint, msgType, gid, read, click.
		return query(
				new String[] { COLUMN_KEY_UID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT,
						COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_KEY_MSG$TYPE, COLUMN_KEY_GID, COLUMN_READ_RECEIPT,
						COLUMN_IS_CLICK },
				COLUMN_KEY_ACOUNT$UID + "=" + quote(libUid)
						+ ((otherSelectColums == null ? "" : " and " + otherSelectColums)));
	}
	
	/**
	 * 指定一个libUID值，fingerPrint值，查询此账号相关的消息。
	 * 
	 * @param libUid
	 * @param fingerPrint
	 * @param otherSelectColums
	 * @return
	 */
	private Cursor queryHistoryImplFp(String libUid, String fingerPrint, String otherSelectColums)
	{
		// Same projection as queryHistoryImpl, so the same indices apply. The fingerprint is an
		// extra exact-match condition placed before any appended text.
		return query(
				new String[] { COLUMN_KEY_UID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT,
						COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_KEY_MSG$TYPE, COLUMN_KEY_GID, COLUMN_READ_RECEIPT,
						COLUMN_IS_CLICK },
				COLUMN_KEY_ACOUNT$UID + "=" + quote(libUid) + " and " + COLUMN_FINGER$PRINT$OF$PROTOCAL
						+ "=" + quote(fingerPrint)
						+ ((otherSelectColums == null ? "" : " and " + otherSelectColums)));
	}
	
	/**
	 * 指定libUID值，gid值，查询该群的聊天记录列表。
	 * 
	 * @param libUid
	 * @param groupChatId
	 * @return
	 */
	public ArrayList<Message> findHistory(String libUid, String groupChatId)
	{
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImpl(libUid,
				COLUMN_KEY_GID + "=" + quote(groupChatId) + " and " + COLUMN_KEY_UPDATE$TIME + ">datetime('"
						+ ToolKits.getDate() + "','-1080 day') " + " order by " + COLUMN_KEY_DATE + " desc");
		// Sorts newest first by message date over the whole 1080-day window, with no limit. On an
		// empty result, moveToFirst leaves the cursor after the last row and the loop never runs,
		// so an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			// Indices follow the projection in queryHistoryImpl; column 6 is the group id, and it
			// goes into uid.
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			// Throws NumberFormatException if click is null or not numeric; rows inserted by this
			// class rely on the default 0.
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// The table keeps none of these three states, so each loaded message is marked sent,
			// with secondary send status 0 and download status 0.
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);

			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，gid值，每页几条查询该群的聊天记录列表。
	 *
	 * @param myUid
	 * @param friendLibUid 群聊gid
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public ArrayList<Message> findPageHistory(String myUid, String friendLibUid, long currentPage, long pageSize)
	{		
		// currentPage is 1-based. Page 3 with pageSize 20 yields "limit 40 , 20", which skips 40
		// rows and returns rows 41 to 60 in descending date order; page 1 gives offset 0.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImpl(myUid,
				COLUMN_KEY_GID + "=" + quote(friendLibUid) + " and " + COLUMN_KEY_UPDATE$TIME + ">datetime('"
						+ ToolKits.getDate() + "','-1080 day') " + " order by " + COLUMN_KEY_DATE
						+ " desc  limit " + (currentPage - 1) * pageSize + " , " + pageSize);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);

			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，gid值，查询该群的聊天记录用于时间显示。
	 *
	 * @param libUid
	 * @param groupChatId
	 * @return
	 */
	public ArrayList<Message> findHistoryTime(String libUid, String groupChatId)
	{
		// Same rows as findHistory but in ascending date order, oldest first.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImpl(libUid,
				COLUMN_KEY_GID + "=" + quote(groupChatId) + " and " + COLUMN_KEY_UPDATE$TIME + ">datetime('"
						+ ToolKits.getDate() + "','-1080 day') " + " order by " + COLUMN_KEY_DATE);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);

			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，gid值，内容模糊查询该群的文本聊天记录列表。
	 * 
	 * @param libUid
	 * @param groupChatId
	 * @param searchStr
	 * @return
	 */
	public ArrayList<Message> findHistoryToGid(String libUid, String groupChatId, String searchStr)
	{		
		// Single quotes in the search text are doubled before it is wrapped in %, so it's becomes
		// '%it''s%', and a null search becomes the text null. Only msgType '0' rows of the given
		// group can match.
		ArrayList<Message> al = new ArrayList<>();
		// 单引号转义，避免搜索内容破坏SQL语句
		String escapedSearchStr = String.valueOf(searchStr).replace("'", "''");
		// 查询数据库
		Cursor c = queryHistoryImpl(libUid,
				COLUMN_KEY_TEXT + " like '%" + escapedSearchStr + "%' and " + COLUMN_KEY_MSG$TYPE + "='0' and "
						+ COLUMN_KEY_GID + "=" + quote(groupChatId) + " and "
						+ COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_DATE + " desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);
			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，内容模糊查询所有群的文本聊天记录列表。
	 *
	 * @param libUid
	 * @param searchStr
	 * @return
	 */
	public ArrayList<Message> findAllHistoryToGid(String libUid, String searchStr)
	{		
		// Same match as findHistoryToGid but without the group filter, so hits from every group of
		// the account come back together; column 6 tells which group each came from.
		ArrayList<Message> al = new ArrayList<>();
		// 单引号转义，避免搜索内容破坏SQL语句
		String escapedSearchStr = String.valueOf(searchStr).replace("'", "''");
		// 查询数据库
		Cursor c = queryHistoryImpl(libUid,
				COLUMN_KEY_TEXT + " like '%" + escapedSearchStr + "%' and " + COLUMN_KEY_MSG$TYPE + "='0' and "
						+ COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_DATE + " desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);
			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 获取最近的一条聊天记录。
	 * 
	 * @param libUid
	 * @return
	 */
	public ArrayList<Message> findAllHistoryToGidLast(String libUid)
	{
		// Orders by the autoincrement _id rather than by message date, so the result is the most
		// recently inserted row of any group for this account. The list holds at most one message,
		// or none when no row is inside the window.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImpl(libUid,
				COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_ID + " desc limit 1");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);
			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 获取指定消息指纹的最近一条聊天记录。
	 * 
	 * @param libUid
	 * @param fp
	 * @return
	 */
	public ArrayList<Message> findAllHistoryToGidFp(String libUid, String fp)
	{
		// Same as findAllHistoryToGidLast but limited to one fingerprint; if several rows share
		// it, the last inserted one is returned.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImplFp(libUid, fp,
				COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_ID + " desc limit 1");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setUid(c.getString(6));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);
			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，gid值，查询该群的聊天记录图片和视频列表。
	 * 
	 * @param libUid
	 * @param groupChatId
	 * @return
	 */
	public ArrayList<Message> findHistoryImgAndVideo(String libUid, String groupChatId)
	{
		// The parentheses keep the or as one condition. Without them, and binds tighter than or,
		// so the account, group and window filters would not all apply to both types.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库（msgType：1为图片，6为视频）
		Cursor c = queryHistoryImpl(libUid,
				"(" + COLUMN_KEY_MSG$TYPE + "='1' or "
						+ COLUMN_KEY_MSG$TYPE + "='6') and " + COLUMN_KEY_GID + "=" + quote(groupChatId)
						+ " and " + COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_DATE + " desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);

			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 指定libUID值，gid值，查询该群的文件消息列表（msgType为5）。
	 *
	 * @param myUid
	 * @param friendLibUid 群聊gid
	 * @return
	 */
	public ArrayList<Message> findHistoryFile(String myUid, String friendLibUid)
	{
		// Only msgType '5' rows of the group, newest first.
		ArrayList<Message> al = new ArrayList<>();
		// 查询数据库
		Cursor c = queryHistoryImpl(myUid,
				COLUMN_KEY_MSG$TYPE + "='5' and " + COLUMN_KEY_GID + "=" + quote(friendLibUid)
						+ " and " + COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate()
						+ "','-1080 day') " + " order by " + COLUMN_KEY_DATE + " desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message entity = new Message();
			entity.setSenderId(c.getString(0));
			entity.setSenderDisplayName(c.getString(1));
			entity.setDate(c.getLong(2));
			entity.setText(c.getString(3));
			entity.setFingerPrintOfProtocal(c.getString(4));
			entity.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			entity.setIsClick(Integer.parseInt(c.getString(8)));
			// 刷新其它程序代码不读取的字段，给个默认值
			entity.setSendStatus(1);
			entity.setSendStatusSecondary(0);
			entity.getDownloadStatus().setStatus(0);

			al.add(entity);
			c.moveToNext();
		}
		c.close();

		return al;
	}
	
	/**
	 * 插入一条群消息记录。
	 *
	 * @param libUid
	 * @param groupChatId
	 * @param msg
	 * @return 新记录的行id，失败时为-1
	 */
	public long insertHistory(String libUid, String groupChatId, Message msg)
	{
		// Accepts only a message whose text is null or a String. A non-null message with other
		// text is logged and yields -1, and so does a null message, without logging. msgType is
		// stored as its decimal string, so type 1 becomes '1', matching the quoted comparisons in
		// the finders.
		if (msg != null && (msg.getText() == null || (msg.getText() instanceof String)))
		{
			return insertHistory(libUid, groupChatId, msg.getSenderId(), msg.getSenderDisplayName(), msg.getDate(), msg.getText(),
					String.valueOf(msg.getMsgType()), msg.getFingerPrintOfProtocal(), msg.isRead());
		} else
		{
			if(msg != null)
				Log.w(GroupChatHistoryTable.class.getSimpleName(), "未知的text类型："
						+ msg.getText());
		}
		return -1;
	}
	
	/**
	 * Same as the overload above, but stores the given fp instead of the message's own
	 * fingerprint, so the row can later be found, updated or deleted by that value.
	 */
	public long insertHistory(String libUid, String groupChatId, Message msg, String fp)
	{
		if (msg != null && (msg.getText() == null || (msg.getText() instanceof String)))
		{
			return insertHistory(libUid, groupChatId, msg.getSenderId(), msg.getSenderDisplayName(), msg.getDate(), msg.getText(),
					String.valueOf(msg.getMsgType()), fp, msg.isRead());
		} else
		{
			if(msg != null)
				Log.w(GroupChatHistoryTable.class.getSimpleName(), "未知的text类型："
						+ msg.getText());
		}
		return -1;
	}
	
	/**
	 * Leaves _id, click and _update_time to the table: _id comes from AUTOINCREMENT, click
	 * defaults to 0 and _update_time to local now. The return is the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	private long insertHistory(String myUid,String groupChatId, String senderId, String senderDisplayName, long date, String text,
			String msgType, String fingerPrintOfProtocal, boolean isRead)
	{
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_KEY_ACOUNT$UID, myUid);
		// 键是gid
		cv.put(COLUMN_KEY_GID, groupChatId);
		cv.put(COLUMN_KEY_UID, senderId);
		cv.put(COLUMN_KEY_SENDER_DISPLAY_NAME, senderDisplayName);
		cv.put(COLUMN_KEY_DATE, date);
		cv.put(COLUMN_KEY_TEXT, text);
		cv.put(COLUMN_KEY_MSG$TYPE, msgType);
		cv.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fingerPrintOfProtocal);
		cv.put(COLUMN_READ_RECEIPT, String.valueOf(isRead));

		return super.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 删除某个群超过最大历史记录天数的聊天记录（只保留一定的历史聊天信息即可）。
	 * 
	 * @param libUID
	 *            本地物理数据库的uid
	 * @param gid
	 *            群聊gid
	 * @return 本方法将删除多少条记录
	 */
	public long deleteOldHistory(String libUID,String gid)
	{
		// Uses <= against the same date expression the finders compare with >, so for one getDate
		// value the rows removed are exactly those the finders no longer return.
		return super.delete(TABLE_NAME,
				COLUMN_KEY_ACOUNT$UID + "=" + quote(libUID) + " and " + COLUMN_KEY_GID + "=" + quote(gid) + " and " + COLUMN_KEY_UPDATE$TIME + "<=datetime('"
						+ ToolKits.getDate() + "','-1080 day')");
	}

	/**
	 * 清除某个群的聊天记录。
	 * 
	 * @param myUid
	 *            本地物理数据库的uid
	 * @param friendUid
	 *            群聊gid
	 * @return 本方法将删除多少条记录
	 */
	public long deleteHistory(String myUid, String friendUid)
	{
		// Removes every row of the group for this account regardless of age and returns the
		// deleted row count.
		return super.delete(TABLE_NAME,
				COLUMN_KEY_ACOUNT$UID + "=" + quote(myUid) + " and " + COLUMN_KEY_GID + "=" + quote(friendUid));
	}
	
	/**
	 * 删除本地单条群消息记录。
	 * 
	 * @param fingerPrintOfProtocal
	 * @return
	 */
	public long deleteGroupOneMsg(String fingerPrintOfProtocal)
	{
		// Matches on fingerprint alone, with no account or group condition, so every row with that
		// fingerprint is removed.
		return super.delete(TABLE_NAME,
				COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + quote(fingerPrintOfProtocal));
	}
	
	/**
	 * 清空所有消息
	 * 
	 * @return
	 */
	public boolean removeAllMessage()
	{
		// Deletes every row of the table for all accounts; returns false when the table was
		// already empty.
		return super.deleteDatas();
	}
	
	public long updateRedPacket(String fingerPrintOfProtocal,SentRedPacketFriendBean sentRedPacketFriendBean)
	{
		// The bean is serialized to JSON, which replaces the text column of every row with this
		// fingerprint in any account; the return is the number of rows changed.
		ContentValues values = new ContentValues();
		
		Gson gson = new Gson();
		
		String json = gson.toJson(sentRedPacketFriendBean);
		values.put(COLUMN_KEY_TEXT, json);
		
		return super.update(TABLE_NAME, values,COLUMN_FINGER$PRINT$OF$PROTOCAL +" = "+quote(fingerPrintOfProtocal));
	} 
	
	public long updateIsClick(String fingerPrintOfProtocal)
	{
		ContentValues values = new ContentValues();
		// Stored as the text "1", so readers' Integer.parseInt yields 1.
		values.put(COLUMN_IS_CLICK, "1");
		return super.update(TABLE_NAME, values,COLUMN_FINGER$PRINT$OF$PROTOCAL +" = "+quote(fingerPrintOfProtocal));
	}
	
	/**
	 * 删除某个群中指定发送者在指定时间及之前的群记录
	 * 
	 * @param gid
	 * @param uid
	 * @param timeStampSend
	 * @return
	 */
	public long deleteGroupOneMsg(String gid, String uid, String timeStampSend)
	{
		// Long.parseLong throws NumberFormatException for a non-numeric timestamp before any SQL
		// runs. The parsed value is quoted, but date has INTEGER affinity, so SQLite compares
		// numerically: timeStampSend "1000" deletes that sender's rows in the group with date up
		// to 1000, across all accounts.
		return super.delete(TABLE_NAME,
				COLUMN_KEY_GID + "=" + quote(gid) + " and " + COLUMN_KEY_UID + "=" + quote(uid) + " and " + COLUMN_KEY_DATE + "<='" + Long.parseLong(timeStampSend) + "'");
	}

	public long getDataCount(String myUid, String gid)
	{
		// Uses the same account, group and 1080-day conditions as findHistory, so the count equals
		// the size of that list. The finally block closes the cursor even if getCount throws.
		String selectColums = COLUMN_KEY_GID +"="+ quote(gid) +" and " + COLUMN_KEY_UPDATE$TIME
				+ ">datetime('" + ToolKits.getDate() + "','-1080 day')";
		Cursor cursor = queryHistoryImpl(myUid, selectColums);
		try
		{
			return cursor.getCount();
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * 返回本sqlite子类对应的表名。
	 */
	@Override
	public String getTableName()
	{
		// TableRoot.query and deleteDatas read this name, so every query and bulk delete through
		// this class works on groupchat_msg.
		return TABLE_NAME;
	}
}

/*
 * Stores and reads chat messages in one SQLite table, one row per message, keyed by account,
 * conversation uid and a protocol fingerprint. Read methods build a where string and pass it to
 * queryHistoryImpl or queryHistoryImplFp. Those helpers put the account filter first and select
 * eleven columns in a fixed order, and each read loop copies columns by index into Message
 * objects. Most reads and deleteOldHistory share a 1080-day cutoff on _update_time: reads keep
 * rows newer than it and deleteOldHistory removes the rest. Inserts go through one private
 * insertHistory that fills ContentValues, and later updates find rows again by fingerprint or uid.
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
 * Extends TableRoot, whose query, insert, update and delete helpers make the database calls; this
 * class only builds column lists, where strings and ContentValues.
 */
public class ChatHistoryTable extends TableRoot
{
	/**
	 * Created lazily by getInstance from the first Context passed in; later calls reuse it.
	 */
	private static ChatHistoryTable instance = null;
	public static final String TABLE_NAME = "chat_msg";
	public static final String COLUMN_KEY_SENDER_ID = "senderId";
	public static final String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";
	/**
	 * SQLite fills this from the column default with the local insertion time, and it serves as
	 * the row's age for the 1080-day window.
	 */
	public static final String COLUMN_KEY_UPDATE$TIME = "_update_time";
	private static final String COLUMN_KEY_ID = "_id";
	/**
	 * Owning account; both query helpers put this filter first.
	 */
	private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
	public static final String COLUMN_KEY_DATE = "date";
	public static final String COLUMN_KEY_TEXT = "text";
	public static final String COLUMN_KEY_MSG$TYPE = "msgType";
	public static final String COLUMN_KEY_UID = "_uid";
	/**
	 * Holds the text true or false, written from a boolean by String.valueOf and read back with
	 * Boolean.parseBoolean.
	 */
	public static final String COLUMN_READ_RECEIPT = "read";
	public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";
	/**
	 * Stored as the decimal text of an int and read back with Integer.parseInt.
	 */
	public static final String COLUMN_IS_READ_DEL = "readdel";//阅后即焚
	/**
	 * Starts as '0', from both the column default and insertHistory; updateIsClick sets it to '1'.
	 */
	public static final String COLUMN_IS_CLICK = "click";

	public static final String COLUMN_IS_READ_TIME = "readTime";//阅后即焚

	/**
	 * Readers select columns by name in their own order, so the order here does not affect them;
	 * _id autoincrements, so ordering by it follows insertion order.
	 */
	public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT  ,"
			+ COLUMN_KEY_UID + " TEXT  ,"
			+ COLUMN_KEY_SENDER_ID + " TEXT,"
			+ COLUMN_KEY_SENDER_DISPLAY_NAME + " TEXT,"
			+ COLUMN_KEY_DATE + " INTEGER,"
			+ COLUMN_KEY_MSG$TYPE + " TEXT,"
			+ COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT,"
			+ COLUMN_KEY_TEXT + " TEXT,"
			+ COLUMN_READ_RECEIPT + " TEXT , "
			+ COLUMN_IS_READ_DEL + "  TEXT ,"
			+ COLUMN_IS_CLICK + "  TEXT default 0,"
			+ COLUMN_IS_READ_TIME + "  INTEGER ,"
			+ COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default (datetime('now', 'localtime')))";

	private ChatHistoryTable(Context context)
	{
		super(context);
	}

	/**
	 * Returns the same object on every call after the first, so the Context only matters on that
	 * first call.
	 */
	public static ChatHistoryTable getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ChatHistoryTable(context);
		}

		return instance;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any inner quote, so it's
	 * becomes 'it''s'. String.valueOf turns null into the four letters null, so a null argument
	 * matches that text rather than SQL NULL.
	 */
	private static String quote(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Selects eleven columns whose array positions 0 to 10 are what every reader loop indexes
	 * into, so reordering this array changes what each getString(n) returns. appendWhere is placed
	 * after the account filter as the last text, so any order by or limit must sit at its end.
	 */
	private Cursor queryHistoryImpl(String accountUid, String appendWhere)
	{
		String[] tableColumns = new String[]
				{ COLUMN_KEY_SENDER_ID, COLUMN_KEY_SENDER_DISPLAY_NAME,
						COLUMN_KEY_DATE, COLUMN_KEY_TEXT,
						COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_KEY_MSG$TYPE,
						COLUMN_KEY_UID,COLUMN_READ_RECEIPT,
						COLUMN_IS_READ_DEL,COLUMN_IS_READ_TIME,COLUMN_IS_CLICK};
		String whereClauseString = COLUMN_KEY_ACOUNT$UID + "=" + quote(accountUid);
		if(appendWhere != null)
		{
			whereClauseString += " and " + appendWhere;
		}

		Cursor c = query(tableColumns, whereClauseString);
		return c;
	}

	/**
	 * 查出此帐号指定uid历史记录
	 * 
	 */
	public ArrayList<Message> findHistory(String accountUid, String uid)
	{
		ArrayList<Message> list = new ArrayList<>();

		Cursor c = queryHistoryImpl(accountUid,COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME
				+">datetime('"+ ToolKits.getDate()+"','-1080 day')"+"  order by date desc");

		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			// msgType is stored as text; -1 is the fallback value handed to the parser.
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setUid(c.getString(6));
			// Any value other than true, including null, parses to false.
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			// Assumes the column holds an integer string, as insertHistory writes it.
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			// These status fields are not table columns; loaded rows are given fixed values here.
			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		// The cursor is closed before returning, so only plain Message objects leave the method.
		c.close();
		return list;
	}

	/**
	 * 获取数据的条数
	 * @param accountUid
	 * @param uid
	 * @return
	 */
	public long getDataCount(String accountUid,String uid){
		// Counts with the same filters as findPageHistory but without ordering or limit, so the
		// count divided by the page size, rounded up, gives the page total; for example 45 rows at
		// 20 per page is three pages.
		Cursor c = queryHistoryImpl(accountUid, COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME
				+">datetime('"+ ToolKits.getDate()+"','-1080 day')");
		long count = c.getCount();
		c.close();
		return  count;
	}


	/**
	 *分页查找
	 * @param accountUid
	 * @param uid
	 * @param pageNow
	 * @param pageSize
	 * @return
	 */
	public ArrayList<Message> findPageHistory(String accountUid, String uid, long  pageNow, long pageSize) {
		ArrayList<Message> list = new ArrayList<>();
		// pageNow starts at 1: pageNow 3 with pageSize 20 gives limit 40 , 20, which is rows 41 to
		// 60 of the newest-first list, while pageNow 1 gives offset 0.
		Cursor c = queryHistoryImpl(accountUid, COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')" +"  order by date desc "+" limit "+(pageNow-1)*pageSize+" , "+pageSize);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setUid(c.getString(6));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}


	/**
	 * 按时间顺序查出此帐号与指定uid的历史记录
	 * 
	 * @param accountUid
	 * @return
	 */
	public ArrayList<Message> findHistoryTime(String accountUid, String uid)
	{
		ArrayList<Message> list = new ArrayList<>();
		// Oldest first; unlike findHistory, it does not copy the uid column into each Message.
		Cursor c = queryHistoryImpl(accountUid, COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME
				+">datetime('"+ ToolKits.getDate()+"','-1080 day')" +"  order by date");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * 按关键字查出此帐号指定uid的文本历史记录
	 * 
	 */
	public ArrayList<Message> findHistory(String accountUid, String uid,String keyword)
	{
		ArrayList<Message> list = new ArrayList<>();
		// 关键字中的单引号需转义
		String escapedKeyword = String.valueOf(keyword).replace("'", "''");
		// Searches only rows whose msgType is '0' in one conversation; uid is not copied into the
		// results.
		Cursor c = queryHistoryImpl(accountUid,  COLUMN_KEY_TEXT + " like '%"+escapedKeyword+"%'" +" and "+ COLUMN_KEY_MSG$TYPE + "='"+0+"' and "+
				COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')" +"  order by date desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * 按关键字搜索此帐号的全部文本消息
	 */
	public ArrayList<Message> findAllHistory(String accountUid,String keyword)
	{
		ArrayList<Message> list = new ArrayList<>();
		// 关键字中的单引号需转义
		String escapedKeyword = String.valueOf(keyword).replace("'", "''");
		// Same search as the keyword findHistory, but across every conversation of the account,
		// and each result carries its uid so the caller can tell conversations apart.
		Cursor c = queryHistoryImpl(accountUid,COLUMN_KEY_TEXT + " like '%"+escapedKeyword+"%'" +" and "+ COLUMN_KEY_MSG$TYPE + "='"+0+"' and "+COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')" +"  order by date desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setUid(c.getString(6));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * Returns at most one message: the row with the highest _id inside the window, which is the
	 * last one inserted for the account. readTime and isClick are not copied.
	 */
	public ArrayList<Message> findAllHistoryLast(String accountUid)
	{
		ArrayList<Message> list = new ArrayList<>();
		Cursor c = queryHistoryImpl(accountUid,COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')"
				+"  order by "+COLUMN_KEY_ID+" desc limit 1");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setUid(c.getString(6));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * 查出此帐号指定uid的图片和视频历史记录
	 */
	public ArrayList<Message> findHistoryImgAndVideo(String accountUid, String uid)
	{
		ArrayList<Message> list = new ArrayList<>();
		// The parentheses keep the or inside the uid and time conditions; without them, a and b or
		// c and d would let msgType '6' rows match any uid.
		Cursor c = queryHistoryImpl(accountUid,"("+COLUMN_KEY_MSG$TYPE + "='"+1+"' or "+ COLUMN_KEY_MSG$TYPE + "='"+6+
				"') and "+ COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')"
				+"  order by date desc");
		c.moveToFirst();

		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * Rows with msgType '5' for one conversation, newest first.
	 */
	public ArrayList<Message> findHistoryFile(String accountUid, String uid)
	{
		ArrayList<Message> list = new ArrayList<>();
		Cursor c = queryHistoryImpl(accountUid, COLUMN_KEY_MSG$TYPE + "='"+5+
				"' and "+ COLUMN_KEY_UID + "=" + quote(uid)+" and "+COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')"
				+"  order by date desc");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setIsClick(Integer.parseInt(c.getString(10)));

			message.setSendStatus(1);
			message.setSendStatusSecondary(0);
			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * With limit 1, if several rows share fp only the one with the highest _id is returned;
	 * isClick is not copied.
	 */
	public ArrayList<Message> findAllHistoryToFp(String accountUid,String fp)
	{
		ArrayList<Message> list = new ArrayList<>();
		Cursor c = queryHistoryImplFp(accountUid, fp,COLUMN_KEY_UPDATE$TIME+">datetime('"+ ToolKits.getDate()+"','-1080 day')"
				+"  order by "+COLUMN_KEY_ID+" desc limit 1");
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			Message message = new Message();
			message.setSenderId(c.getString(0));
			message.setSenderDisplayName(c.getString(1));
			message.setDate(c.getLong(2));
			message.setText(c.getString(3));
			message.setFingerPrintOfProtocal(c.getString(4));
			message.setMsgType(CommonUtils.getIntValue(c.getString(5), -1));
			message.setUid(c.getString(6));
			message.setRead(Boolean.parseBoolean(c.getString(7)));
			message.setIsReadDel(Integer.parseInt(c.getString(8)));
			message.setReadTime(c.getInt(9));
			message.setSendStatus(1);
			message.setSendStatusSecondary(0);

			message.getDownloadStatus().setStatus(0);
			list.add(message);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	private Cursor queryHistoryImplFp(String accountUid,String fp, String appendWhere)
	{
		String[] tableColumns = new String[]{ COLUMN_KEY_SENDER_ID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE,
				COLUMN_KEY_TEXT, COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_KEY_MSG$TYPE,
				COLUMN_KEY_UID,COLUMN_READ_RECEIPT,COLUMN_IS_READ_DEL,COLUMN_IS_READ_TIME,COLUMN_IS_CLICK};
		String whereClauseString = COLUMN_KEY_ACOUNT$UID + "=" + quote(accountUid);
		// The fingerprint filter goes after the account filter and before appendWhere, so any
		// order by stays at the very end.
		whereClauseString += " and " + COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + quote(fp);
		if(appendWhere != null)
		{
			whereClauseString += " and " + appendWhere;
		}

		Cursor c = query(tableColumns, whereClauseString);
		return c;
	}

	/**
	 * 插入一行聊天记录
	 * 
	 * @param accountUid
	 *            帐号uid
	 * @param contentMessage
	 *            javabean消息内容对象
	 */
	public long insertHistory(String accountUid,String uid, Message contentMessage)
	{
		// Returns the new row id from insert. It returns -1 when the message is null, or when its
		// text is neither null nor a String, in which case it also logs a warning.
		if(contentMessage != null)
		{
			if(contentMessage.getText() == null || contentMessage.getText() instanceof String)
			{
				return insertHistory(accountUid,uid,contentMessage.getSenderId(), contentMessage.getSenderDisplayName(),
						contentMessage.getDate(), contentMessage.getText(), String.valueOf(contentMessage
								.getMsgType()), contentMessage.getFingerPrintOfProtocal(),contentMessage.isRead(),contentMessage.getIsReadDel());
			}
			else
			{
				Log.w(ChatHistoryTable.class.getSimpleName(), "未知的text类型：" + contentMessage.getText());
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Same as the three-argument form, except the read-delete flag comes from isReadDel instead of
	 * the message.
	 */
	public long insertHistory(String accountUid,String uid, Message contentMessage,int isReadDel)
	{
		if(contentMessage != null)
		{
			if(contentMessage.getText() == null || contentMessage.getText() instanceof String)
			{
				return insertHistory(accountUid,uid,contentMessage.getSenderId(), contentMessage.getSenderDisplayName(),
						contentMessage.getDate(), contentMessage.getText(), String.valueOf(contentMessage
								.getMsgType()), contentMessage.getFingerPrintOfProtocal(),contentMessage.isRead(),isReadDel);
			}
			else
			{
				Log.w(ChatHistoryTable.class.getSimpleName(), "未知的text类型：" + contentMessage.getText());
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Stores fp as the fingerprint in place of the message's own fingerprint.
	 */
	public long insertHistory(String accountUid,String uid, Message contentMessage,String fp)
	{
		if(contentMessage != null)
		{
			if(contentMessage.getText() == null || contentMessage.getText() instanceof String)
			{
				return insertHistory(accountUid,uid,contentMessage.getSenderId(), contentMessage.getSenderDisplayName(),
						contentMessage.getDate(), contentMessage.getText(), String.valueOf(contentMessage
								.getMsgType()), fp,contentMessage.isRead(),contentMessage.getIsReadDel());
			}
			else
			{
				Log.w(ChatHistoryTable.class.getSimpleName(), "未知的text类型：" + contentMessage.getText());
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * readTime is left empty and click is set to '0'; _id and _update_time come from the table
	 * definition.
	 */
	private long insertHistory(String accountUid,String uid, String senderId, String senderDisplayName, long date, String text,
						   String msgType, String fingerPrintOfProtocal,boolean isRead,int readDel)
	{
		ContentValues cv = new ContentValues();
		// 帐号uid
		cv.put(COLUMN_KEY_ACOUNT$UID, accountUid);
		cv.put(COLUMN_KEY_UID, uid);
		// 消息发送人的id
		cv.put(COLUMN_KEY_SENDER_ID, senderId);
		// 消息发送人的名字
		cv.put(COLUMN_KEY_SENDER_DISPLAY_NAME, senderDisplayName);
		// 时间戳
		cv.put(COLUMN_KEY_DATE, date);
		// 内容
		cv.put(COLUMN_KEY_TEXT, text);
		// 消息类型
		cv.put(COLUMN_KEY_MSG$TYPE, msgType);
		// 对方协议指纹
		cv.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fingerPrintOfProtocal);

		// Stored as text so that Boolean.parseBoolean can read it back.
		cv.put(COLUMN_READ_RECEIPT, String.valueOf(isRead));
		cv.put(COLUMN_IS_READ_DEL, String.valueOf(readDel));
		cv.put(COLUMN_IS_CLICK,"0");
		long row = super.insert(TABLE_NAME, null, cv);
		return row;
	}

	/**
	 * Uses <= against the same cutoff that the readers compare with >, so each row is either
	 * visible to queries or removed here, never both.
	 */
	public long deleteOldHistory(String accountUid,String uid)
	{
		return super.delete(TABLE_NAME,  COLUMN_KEY_ACOUNT$UID + "=" + quote(accountUid)
				+ " and " + COLUMN_KEY_UID + "=" + quote(uid)+" and " +
				COLUMN_KEY_UPDATE$TIME+"<=datetime('"+ ToolKits.getDate()+"','-1080 day')");
	}

	/**
	 * Removes the whole conversation for the account, whatever the age of its rows.
	 */
	public long deleteHistory(String accountUid,String uid)
	{
		return super.delete(TABLE_NAME,  COLUMN_KEY_ACOUNT$UID + "=" + quote(accountUid)
				+ " and "+COLUMN_KEY_UID + "=" + quote(uid));
	}

	/**
	 * Matches on the fingerprint alone, across all accounts and conversations.
	 */
	public long deleteOneMsg(String fp)
	{
		return super.delete(TABLE_NAME,  COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + quote(fp));
	}
	
	
	/**
	 * update红包
	 *
	 * @param fp
	 * @return
	 */
	public long updateRedPacket(String fp, SentRedPacketFriendBean friendBean) {
		// Replaces the text column of rows matching fp with the bean serialized to JSON by Gson.
		ContentValues cv = new ContentValues();
		cv.put("text", new Gson().toJson(friendBean));
		return super.update(ChatHistoryTable.TABLE_NAME, cv, ChatHistoryTable.COLUMN_FINGER$PRINT$OF$PROTOCAL + " = " + quote(fp));
	}

	public boolean removeAllMessage()
	{
		return super.deleteDatas();
	}

	/**
	 * Sets the read column on rows matching fp, without any account or uid filter.
	 */
	public long updateReadReceiptOnline(String fp,boolean isRead)
	{
		ContentValues cv = new ContentValues();
		if(isRead)cv.put(ChatHistoryTable.COLUMN_READ_RECEIPT,"true");
		else cv.put(ChatHistoryTable.COLUMN_READ_RECEIPT,"false");

		return super.update(ChatHistoryTable.TABLE_NAME, cv, ChatHistoryTable.COLUMN_FINGER$PRINT$OF$PROTOCAL + " = " + quote(fp));
	}

	/**
	 * Filters only on uid, so rows with that uid under every account are changed.
	 */
	public long updateReadReceiptOffline(String uid,boolean isRead)
	{
		ContentValues cv = new ContentValues();
		if(isRead)cv.put(ChatHistoryTable.COLUMN_READ_RECEIPT,"true");
		else cv.put(ChatHistoryTable.COLUMN_READ_RECEIPT,"false");

		return super.update(ChatHistoryTable.TABLE_NAME, cv, ChatHistoryTable.COLUMN_KEY_UID + " = " + quote(uid));
	}

	public long updateIsClick(String fp)
	{
		ContentValues cv = new ContentValues();
		cv.put(ChatHistoryTable.COLUMN_IS_CLICK,"1");
		return super.update(ChatHistoryTable.TABLE_NAME, cv, ChatHistoryTable.COLUMN_FINGER$PRINT$OF$PROTOCAL + " = " + quote(fp));
	}

	/**
	 * Marks as read every row of the account and uid whose date is not after the date of the fp
	 * row; for example, if the fp row is dated 1000, rows dated 900 and 1000 are marked but 1100
	 * is not. The subquery does not filter by account. If no row has fp, it yields NULL, the
	 * comparison fails and nothing changes.
	 */
	public void updateReadFpOnline(String fp,String account,String uid) {

		String key1 = "  where date <= (SELECT  date from  "+TABLE_NAME +"  "+ " WHERE "+COLUMN_FINGER$PRINT$OF$PROTOCAL+" = "+quote(fp)+")";
		String key2 = " and  "+COLUMN_KEY_ACOUNT$UID+" ="+quote(account)+" and  "+COLUMN_KEY_UID+" = "+quote(uid);

		String sql = "UPDATE "+TABLE_NAME +" set "+COLUMN_READ_RECEIPT+" = 'true'"+ key1 + key2;
		// Runs raw SQL on the database obtained from db.getDb(false), so, unlike the update
		// helpers, this method returns no count of changed rows.
		db.getDb(false).execSQL(sql);
	}

	/**
	 * Stores the given millisecond value in readTime on rows matching fp; readers fetch it with
	 * getInt.
	 */
	public long updateReadTime(String fp,long currentTimeMillis) {
		ContentValues cv = new ContentValues();
		cv.put(ChatHistoryTable.COLUMN_IS_READ_TIME,currentTimeMillis);
		return super.update(ChatHistoryTable.TABLE_NAME, cv, ChatHistoryTable.COLUMN_FINGER$PRINT$OF$PROTOCAL + " = " + quote(fp));
	}
}

/*
 * Keeps the conversation list of each account in SQLite. findHistory reads an account's rows
 * newest first, and insertHistory replaces the row with the same account, alarm type and dataId
 * within one transaction. deleteHistory and updateHistory address that same row through WHERE_ONE
 * and whereArgs. The alarm type is stored as text and parsed back to an int, and the always-top
 * flag is stored as "1" or "0". One shared instance is made on the first getInstance call.
 */
package com.weldatia.yuecoolchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import java.util.ArrayList;

/**
 * The saved conversation list (table alarms_history, created in MyDataBase): one row per account,
 * alarm type and dataId.
 */
public class AlarmsHistoryTable extends TableRoot
{
	private static AlarmsHistoryTable instance = null;
	public static final String TABLE_NAME = "alarms_history";
	private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
	private static final String COLUMN_KEY_ALARM$TYPE = "alarmType";
	private static final String COLUMN_KEY_DATA$ID = "dataId";
	private static final String COLUMN_KEY_TITLE = "title";
	private static final String COLUMN_KEY_ALARM$CONTENT = "alarm_content";
	private static final String COLUMN_KEY_DATE = "date";
	private static final String COLUMN_KEY_FLAG$NUM = "flag_num";
	private static final String COLUMN_KEY_EXTRA$STRING1 = "extra_string1";
	private static final String COLUMN_KEY_IS$ALWAYS$TOP = "is_always_top";

	/**
	 * The key of a single row; whereArgs fills its three placeholders in this order: account uid,
	 * alarm type, dataId.
	 */
	private static final String WHERE_ONE = COLUMN_KEY_ACOUNT$UID + "=? and " + COLUMN_KEY_ALARM$TYPE + "=? and " + COLUMN_KEY_DATA$ID + "=?";

	private AlarmsHistoryTable(Context context)
	{
		super(context);
	}

	/** The first Context passed is kept, as in ChatHistoryTable. */
	public static AlarmsHistoryTable getInstance(Context context)
	{
		if (instance == null)
			instance = new AlarmsHistoryTable(context);
		return instance;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/** 查出此帐号的全部提醒，最新的在前。 */
	public ArrayList<AlarmDto> findHistory(String accountUid)
	{
		ArrayList<AlarmDto> list = new ArrayList<>();
		// Rows are filtered only by account and sorted by date descending, so the newest comes
		// first; the column indexes 0 to 7 read below follow the order of this projection.
		Cursor c = db.getDb(false).query(TABLE_NAME
				, new String[]{COLUMN_KEY_ALARM$TYPE, COLUMN_KEY_DATA$ID, COLUMN_KEY_TITLE, COLUMN_KEY_ALARM$CONTENT
						, COLUMN_KEY_DATE, COLUMN_KEY_FLAG$NUM, COLUMN_KEY_EXTRA$STRING1, COLUMN_KEY_IS$ALWAYS$TOP}
				, COLUMN_KEY_ACOUNT$UID + "=?", new String[]{String.valueOf(accountUid)}
				, null, null, COLUMN_KEY_DATE + " desc");
		try
		{
			while (c.moveToNext())
			{
				AlarmDto d = new AlarmDto();
				// The type was written as text by insertHistory, so it is parsed back; a
				// non-numeric value throws NumberFormatException, and the finally block still
				// closes the cursor.
				d.setAlarmType(Integer.parseInt(c.getString(0)));
				d.setDataId(c.getString(1));
				d.setTitle(c.getString(2));
				d.setAlarmContent(c.getString(3));
				d.setDate(c.getLong(4));
				d.setFlagNum(c.getString(5));
				d.setExtraString1(c.getString(6));
				// Any value other than "1", null included, reads as not pinned.
				d.setAlwaysTop("1".equals(c.getString(7)));
				list.add(d);
			}
		}
		finally
		{
			c.close();
		}
		return list;
	}

	/** Saves the alarm, replacing the row of the same type and dataId. */
	public void insertHistory(String accountUid, AlarmDto d)
	{
		SQLiteDatabase sld = db.getDb(true);
		ContentValues values = new ContentValues();
		values.put(COLUMN_KEY_ACOUNT$UID, accountUid);
		values.put(COLUMN_KEY_ALARM$TYPE, String.valueOf(d.getAlarmType()));
		values.put(COLUMN_KEY_DATA$ID, d.getDataId());
		values.put(COLUMN_KEY_TITLE, d.getTitle());
		values.put(COLUMN_KEY_ALARM$CONTENT, d.getAlarmContent());
		values.put(COLUMN_KEY_DATE, d.getDate());
		values.put(COLUMN_KEY_FLAG$NUM, d.getFlagNum());
		values.put(COLUMN_KEY_EXTRA$STRING1, d.getExtraString1());
		values.put(COLUMN_KEY_IS$ALWAYS$TOP, d.isAlwaysTop() ? "1" : "0");
		// Deleting and inserting in one transaction keeps a single row per key: saving type 2 with
		// dataId "100" twice leaves one row holding the second values.
		sld.beginTransaction();
		try
		{
			sld.delete(TABLE_NAME, WHERE_ONE, whereArgs(accountUid, d.getAlarmType(), d.getDataId()));
			sld.insert(TABLE_NAME, null, values);
			// Without this mark, endTransaction rolls back both the delete and the insert, and the
			// old row stays.
			sld.setTransactionSuccessful();
		}
		finally
		{
			sld.endTransaction();
		}
	}

	public void deleteHistory(String accountUid, int alarmType, String dataId)
	{
		db.getDb(true).delete(TABLE_NAME, WHERE_ONE, whereArgs(accountUid, alarmType, dataId));
	}

	public void deleteAllHistory(String accountUid)
	{
		db.getDb(true).delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "=?", new String[]{String.valueOf(accountUid)});
	}

	/**
	 * After the local user wiped a chat's messages: the saved row keeps its place but no longer
	 * shows the last message.
	 */
	public void updateHistory(int alarmType, String dataId)
	{
		// The key uses the logged-in user's uid, not a passed account; with no user logged in,
		// nothing is changed.
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if (localUser == null)
			return;
		ContentValues values = new ContentValues();
		// The row keeps its date and always-top flag, so its position in the list stays the same;
		// only the content and flag_num are reset.
		values.put(COLUMN_KEY_ALARM$CONTENT, "");
		values.put(COLUMN_KEY_FLAG$NUM, "0");
		db.getDb(true).update(TABLE_NAME, values, WHERE_ONE, whereArgs(localUser.getUser_uid(), alarmType, dataId));
	}

	private static String[] whereArgs(String accountUid, int alarmType, String dataId)
	{
		// The int type is turned into the same text form that insertHistory stores, so it matches
		// the type column.
		return new String[]{String.valueOf(accountUid), String.valueOf(alarmType), String.valueOf(dataId)};
	}
}

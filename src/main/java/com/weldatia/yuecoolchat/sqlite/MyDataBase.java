/*
 * Owns the one SQLiteOpenHelper for the app database and hands out a shared, reference-counted
 * instance. Each open increments the count and each close decrements it; at zero the helper is
 * closed and the instance dropped. The helper creates all three tables on first creation, and when
 * upgrading from a version below 15 it adds the click column to both message tables.
 */
package com.weldatia.yuecoolchat.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDataBase
{
	public static final String TAG = "MyDataBase";

	private static MyDataBase sInstance;
	private DatabaseHelper mOpenHelper = null;
	/**
	 * Number of open calls not yet matched by close; both methods change it under the class lock.
	 */
	private static int current = 0;

	private static final String DB_NAME = "rainbowchat_pro.db";
	/**
	 * Raising this runs onUpgrade on existing databases. The upgrade adds click only when
	 * oldVersion is below 15; new databases get it from the create statements.
	 */
	private static final int DB_VERSION = 15;

	

	private MyDataBase(Context context)
	{
		mOpenHelper = new DatabaseHelper(context);
	}

	public synchronized static MyDataBase open(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new MyDataBase(context);
		}
		current++;

		return sInstance;
	}

	public void close()
	{
		synchronized (MyDataBase.class)
		{
		current--;
		if (current <= 0)
		{
			try
			{
				if (sInstance != null)
				{
					mOpenHelper.close();
					sInstance = null;
				}
			}
			catch (Exception ex)
			{
				Log.w(MyDataBase.TAG, ex);
			}
			finally
			{
				// Reset to 0 so surplus close calls leave no negative count for later opens to
				// make up.
				MyDataBase.current = 0;
			}
		}
		}
	}

	public SQLiteOpenHelper getSQLiteOpenHelper()
	{
		return mOpenHelper;
	}

	public SQLiteDatabase getDb(boolean readWrite)
	{
		if (readWrite)
			return mOpenHelper.getWritableDatabase();
		else
			return mOpenHelper.getReadableDatabase();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * 首次运行本APP初始化sqlite数据库时，将自动调用本方法。
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Log.d(TAG, "Create Database.");
			createAllTables(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.d(TAG, "Upgrade Database.");
			if (oldVersion < 15){
				db.execSQL("ALTER TABLE groupchat_msg ADD COLUMN "
						+ "click text Default 0");
				
				db.execSQL("ALTER TABLE chat_msg ADD COLUMN "
						+ "click text Default 0");
			}
		}
	}

	public static void createAllTables(SQLiteDatabase db)
	{
		Log.d(TAG, "新建数据库表结构.");
		// These create statements already include click, so the ALTER statements in onUpgrade must
		// only run for databases created before version 15.
		db.execSQL("CREATE TABLE chat_msg ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,_uid TEXT  ,senderId TEXT,senderDisplayName TEXT,date INTEGER,msgType TEXT,finger_print_of_protocal TEXT,text TEXT,read TEXT , readdel  TEXT ,click  TEXT default 0,readTime  INTEGER ,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
		db.execSQL("CREATE TABLE alarms_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,alarmType TEXT,dataId TEXT  ,title TEXT,alarm_content TEXT,date INTEGER,flag_num TEXT,extra_string1 TEXT,is_always_top TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
		db.execSQL(GroupChatHistoryTable.DB_CREATE);
	}

	/**
	 * 清掉所有表数据，包括表结构。破坏性操作，慎用！
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void dropAllTables(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d(TAG, "开始删除之前的数据库表结构.");
		db.execSQL("DROP TABLE IF EXISTS chat_msg");
		db.execSQL("DROP TABLE IF EXISTS alarms_history");
		db.execSQL("DROP TABLE IF EXISTS " + GroupChatHistoryTable.TABLE_NAME);
	}
}

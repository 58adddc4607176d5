/*
 * Base for table classes. It keeps a Context and a MyDataBase handle and wraps insert, delete,
 * update and query on the table a subclass names in getTableName. The handle is null until open()
 * runs, so open must come before any other call, and each open should be paired with close because
 * MyDataBase counts them.
 */
package com.weldatia.yuecoolchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public abstract class TableRoot
{
	protected Context context = null;
	protected MyDataBase db = null;

	public TableRoot(Context context)
	{
		this.context = context;
	}

	public long insertRow(Vector row)
	{
		// Returns -1 without writing; insertRows calls this once per row.
		return -1;
	}

	public void insertRows(Vector<Vector> rows)
	{
		SQLiteDatabase sld = db.getDb(true);

		sld.beginTransaction();
		try
		{
			for (Vector aVector : rows)
			{
				insertRow(aVector);
			}
			// Marked successful only after every row has been handled; if insertRow throws,
			// endTransaction rolls back all rows.
			sld.setTransactionSuccessful();
		}
		finally
		{
			sld.endTransaction();
		}
	}

	public boolean deleteDatas()
	{
		SQLiteDatabase sld = db.getDb(true);

		int aR = sld.delete(getTableName(), null, null);
		return aR > 0;
	}

	public abstract String getTableName();

	public void open() throws SQLException
	{
		db = MyDataBase.open(context);
	}

	public void close()
	{
		if (db != null)
			db.close();
	}

	public Cursor query(String[] projection, String selection)
	{
		SQLiteDatabase sld = db.getDb(false);
		String preUrls = getTableName();
		return sld.query(preUrls, projection, selection, null, null, null,
				null);
	}

	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		SQLiteDatabase sld = db.getDb(true);
		return sld.insert(table, nullColumnHack, values);
	}

	public long delete(String table, String whereClause)
	{
		SQLiteDatabase sld = db.getDb(true);

		long rownum = sld.delete(table, whereClause, null);

		return rownum;
	}

	public long update(String table, ContentValues values, String whereClause)
	{
		SQLiteDatabase sld = db.getDb(true);
		long rownum = sld.update(table, values, whereClause, null);
		return rownum;
	}
}

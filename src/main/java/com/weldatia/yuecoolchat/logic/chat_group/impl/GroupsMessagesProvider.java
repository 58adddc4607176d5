/*
 * Keeps the in-memory list of group chat messages for each chat key bounded and backs it with the
 * GroupChatHistoryTable sqlite store. putMessage cuts the head of the cached list once it grows
 * past the page limit, then hands the message to the base provider. The save, load, delete and
 * count hooks each open the table, do one operation and close it in a finally block, logging or
 * swallowing failures. The load hooks first prune expired rows, then mark each row's top-time
 * against its neighbour and insert the rows at the head of the list. Messages for the world
 * broadcast group are never written to sqlite.
 */
package com.weldatia.yuecoolchat.logic.chat_group.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.ReflectHelper;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;

/**
 * 群聊界面中聊天消息数据的管理器。
 */
public class GroupsMessagesProvider extends MessagesProvider
{
	private static String TAG = GroupsMessagesProvider.class.getSimpleName();
	/**
	 * Together with MAX_PAGE this sets the cache size: overflow starts once size/LINE_PER_PAGE
	 * exceeds MAX_PAGE, and trimming keeps MAX_PAGE * LINE_PER_PAGE = 50 messages.
	 */
	private static final int LINE_PER_PAGE = 10;
	private static final int MAX_PAGE = 5;

	@Override
	public void putMessage(Context applicationContext, String key, Message p)
	{
		boolean isOverflow = isOverflow(applicationContext, key);
		Log.d(TAG, "【群聊】当前消息总数=" + getMessages(applicationContext, key).getDataList().size() + ", 允许的每页行数="+LINE_PER_PAGE+", 最大页数="+MAX_PAGE+", 是否溢出？" + isOverflow);

		// Example: with 60 cached messages, 60/10 = 6 > 5, so the head is cut to 50 and the new
		// message makes 51; at 59 nothing is cut and the list grows to 60, the largest size this
		// method lets it reach.
		if(isOverflow)
			trimForOverflow(applicationContext, key);

		super.putMessage(applicationContext, key, p);
	}

	/**
	 * 返回true表示当前缓存的消息条数在内存中已超过可容许的上限了，否则false表示还没有（注意别搞反了哦）
	 */
	private boolean isOverflow(Context applicationContext, String key)
	{
		// Integer division makes this true only from 60 messages up; 50 to 59 still count as 5
		// pages.
		return getMessages(applicationContext, key).getDataList().size()/LINE_PER_PAGE > MAX_PAGE;
	}

	/**
	 * 将内存中已有的群聊消息适当挪走一部分（以先进先出的方式挪走一部分）。
	 */
	private void trimForOverflow(Context applicationContext, String key)
	{
		ArrayListObservable<Message> messages = getMessages(applicationContext, key);

		Log.d(TAG, "【群聊】trim前的消息总数=" + getMessages(applicationContext, key).getDataList().size() + "[1]");

		// Number of head entries to drop so that exactly 50 remain; zero or negative means nothing
		// is removed.
		int diffMaxEle2Delete = messages.getDataList().size() - MAX_PAGE * LINE_PER_PAGE;
		// removeRange(0, n) drops indices 0 to n-1 of the backing list from getDataList() in a
		// single call.
		if(diffMaxEle2Delete > 0)
		{
			// ArrayList.removeRange()是protected的，故通过反射调用
			ReflectHelper.invokeMethod(ArrayList.class
					, messages.getDataList()
					, "removeRange"
					, new Class[]{Integer.TYPE, Integer.TYPE}
					, new Object[]{0, diffMaxEle2Delete}, true);
		}

		Log.d(TAG, "【群聊】trim后的消息总数=" + getMessages(applicationContext, key).getDataList().size() + "[2]");
	}

	@Override
	protected void saveToSqlite(Context applicationContext, String key, Message p, String from)
	{
		// 世界广播群的消息不保存到sqlite
		if (!GroupEntity.isWorldChat(key))
		{
			// 本地用户id
			RosterElementEntity localUserInfo = MyApplication.getInstance(applicationContext).getIMClientManager().getLocalUserInfo();
			// Without a local user there is no owner uid to file the row under, so the message
			// stays in memory only.
			if (localUserInfo == null)
				return;

			// 持久化保存到sqlite
			GroupChatHistoryTable instance = null;
			try
			{
				//create instance of group chat history table
				instance = GroupChatHistoryTable.getInstance(applicationContext);
				// The table must be opened before insertHistory; the finally block closes it again
				// whether or not the insert throws.
				instance.open(); // open it
				String ownerUid = localUserInfo.getUser_uid();
				instance.insertHistory(ownerUid, key, p, from);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				if (instance != null)
				{
					try
					{
						// Errors from close are ignored so they neither hide an earlier failure
						// nor reach the caller.
						instance.close(); // close it
					}
					catch (Exception e2)
					{
					}
				}
			}
		}
	}

	/**
	 * 重载此方法：从sqlite中加载出所有的聊天消息记录（包括图片、语音等各种聊天记录）。
	 */
	@Override
	protected void loadChatMessageHistory(Context applicationContext, ArrayListObservable<Message> aList, String key)
	{
		// A null target list cannot be filled, so the database is not touched.
		if(aList == null)
			return;

		// 本地用户id
		RosterElementEntity localUserInfo = MyApplication.getInstance(applicationContext).getIMClientManager().getLocalUserInfo();
		if (localUserInfo == null)
			return;

		GroupChatHistoryTable instance = null;
		try
		{
			// Expired rows for this owner and chat are deleted before reading, so they never reach
			// the list.
			instance = GroupChatHistoryTable.getInstance(applicationContext);
			// open it
			instance.open();

			// 删除过期的消息记录
			instance.deleteOldHistory(localUserInfo.getUser_uid(), key);

			// 读出离线聊天消息记录
			ArrayList<Message> datasInDB = instance.findHistory(localUserInfo.getUser_uid(), key);
			if (datasInDB != null && datasInDB.size() > 0)
			{
				// Runs from the end so each message is compared with datasInDB.get(index+1), and
				// the last row gets null; because the next loop inserts each row at position 0,
				// that neighbour ends up directly above the message.
				for(int index = datasInDB.size()-1; index>=0; index--)
				{
					Message mess = datasInDB.get(index);
					setMessageShowTopTime(mess, index == (datasInDB.size()-1)?null:datasInDB.get(index+1));
				}
				// Inserting at index 0 reverses the database order and puts the history ahead of
				// the existing messages; rows A, B, C become C, B, A followed by what was already
				// there.
				for (Message dbItem : datasInDB)
					aList.add(0, dbItem, false);
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if (instance != null)
			{
				try
				{
					instance.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}

	@Override
	protected void loadFirstPageChatMessageHistory(Context applicationContext, ArrayListObservable<Message> aList, String key, long tMin, long tMax)
	{
		if(aList == null)
			return;

		// 本地用户id
		RosterElementEntity localUserInfo = MyApplication.getInstance(applicationContext).getIMClientManager().getLocalUserInfo();
		if (localUserInfo == null)
			return;

		GroupChatHistoryTable instance = null;
		try
		{
			instance = GroupChatHistoryTable.getInstance(applicationContext);
			// open it
			instance.open();

			// 删除过期的消息记录
			instance.deleteOldHistory(localUserInfo.getUser_uid(), key);

			// 读出离线聊天消息记录
			ArrayList<Message> datasInDB = instance.findPageHistory(localUserInfo.getUser_uid(), key, tMin, tMax);
			// Same top-time marking and head insertion as the full load, applied to the page
			// findPageHistory returns for tMin and tMax.
			if (datasInDB != null && datasInDB.size() > 0)
			{
				for(int index = datasInDB.size()-1; index>=0; index--)
				{
					Message mess = datasInDB.get(index);
					setMessageShowTopTime(mess, index == (datasInDB.size()-1)?null:datasInDB.get(index+1));
				}
				for (Message dbItem : datasInDB)
					aList.add(0, dbItem, false);
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if (instance != null)
			{
				try
				{
					instance.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}

	// 下一页消息数据查询
	@Override
	protected void loadPageChatMessageHistory(Context applicationContext, ArrayList<Message> aList, String key, long tMin, long tMax)
	{
		if(aList == null)
			return;

		// 本地用户id
		RosterElementEntity localUserInfo = MyApplication.getInstance(applicationContext).getIMClientManager().getLocalUserInfo();
		if (localUserInfo == null)
			return;

		GroupChatHistoryTable instance = null;
		try
		{
			instance = GroupChatHistoryTable.getInstance(applicationContext);
			// open it
			instance.open();

			// 删除过期的消息记录
			instance.deleteOldHistory(localUserInfo.getUser_uid(), key);

			// 读出离线聊天消息记录
			ArrayList<Message> datasInDB = instance.findPageHistory(localUserInfo.getUser_uid(), key, tMin, tMax);
			if (datasInDB != null && datasInDB.size() > 0)
			{
				for(int index = datasInDB.size()-1; index>=0; index--)
				{
					Message mess = datasInDB.get(index);
					setMessageShowTopTime(mess, index == (datasInDB.size()-1)?null:datasInDB.get(index+1));
				}

				// This variant takes a plain ArrayList, so the two-argument add(0, ...) is used;
				// existing entries shift down and this page ends up ahead of them.
				for (Message dbItem : datasInDB)
					aList.add(0, dbItem);
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if (instance != null)
			{
				try
				{
					instance.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}

	@Override
	protected void deleteChatMessageHistory(Context applicationContext, String key)
	{
		// 本地用户id
		RosterElementEntity localUserInfo = MyApplication.getInstance(applicationContext).getIMClientManager().getLocalUserInfo();
		// Nothing is deleted when there is no local user or no chat key.
		if (localUserInfo == null || key == null)
			return;

		GroupChatHistoryTable instance = null;
		try
		{
			// create instance of group chat history table
			instance = GroupChatHistoryTable.getInstance(applicationContext);
			// 打开数据库
			instance.open();
			// 删除消息记录
			instance.deleteHistory(localUserInfo.getUser_uid(), key);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if (instance != null)
			{
				try
				{
					instance.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}

	@Override
	public long getDataCount(Context applicationContext, String key, String messageOwner) {
		GroupChatHistoryTable instance = null;
		try
		{
			instance = GroupChatHistoryTable.getInstance(applicationContext);
			instance.open();
			// The finally block still closes the table after this return value has been computed.
			return instance.getDataCount(key, messageOwner);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (instance != null)
			{
				try
				{
					instance.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		// Reached only when getting, opening or counting throws, so a failure reads as zero
		// messages.
		return 0;
	}
}

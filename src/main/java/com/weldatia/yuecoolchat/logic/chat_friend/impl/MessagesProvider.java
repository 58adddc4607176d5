/*
 * Keeps a per-conversation cache of observable message lists keyed by friend uid or group id, and
 * a map of sent messages still awaiting acknowledgement keyed by protocol fingerprint, and mirrors
 * changes into the local chat history tables. A conversation's list is filled from SQLite the
 * first time getMessages asks for its key, after expired rows are purged. The putMessage variants
 * then append to that cached list, set its show-time flag against the current last message,
 * register fingerprinted messages as pending, and persist the row. Acknowledgement and timeout
 * callbacks drop pending entries by fingerprint. Each database call gets the table singleton,
 * opens it, does its work and closes it in finally, logging or silently swallowing exceptions so
 * callers never receive them.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.sqlite.ChatHistoryTable;
import com.weldatia.yuecoolchat.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.Set;

public class MessagesProvider {

	private static final String TAG = MessagesProvider.class.getSimpleName();

	/** 当前以经与所有好友建立起来的聊天数据（保存当前手机上聊天内容） */
	private HashMap<String, ArrayListObservable<Message>> allFriendsMessages = new HashMap<String, ArrayListObservable<Message>>();

	/**
	 * 本Map中存放着本地已发出、但还未收到对方应答的消息，key为消息指纹。
	 */
	private HashMap<String, Message> allFriendsMessagesGhostForNoReceived = new HashMap<String, Message>();

	/**
	 * 上一条text消息与本条的之间的时间值在2分钟以上则显示本条消息的时间（用在UI界面显示的一个优化）。
	 *
	 * @param message
	 * @param lastMessage
	 */
	public static void setMessageShowTopTime(Message message, Message lastMessage) {
		// A null message is ignored; otherwise the flag is only ever set to true here, never
		// cleared, so a message already marked keeps its time.
		if(message != null) {
			// With no previous message, as in an empty conversation, the message always shows its
			// time.
			if(lastMessage == null) {
				message.setShowTopTime(true);
			}
			else {
				// Dates are compared in milliseconds, so the threshold is 120000: 10:00:00
				// followed by 10:02:01 gives 121000 and shows the time, while a gap of exactly
				// 120000 does not.
				long delta = (message.getDate() - lastMessage.getDate());
				if(delta > 2 * 60 * 1000) {
					message.setShowTopTime(true);
				}
			}
		}
	}
	
	/**
	 * 添加指定好友相关的消息对象，同时也会更新正在前台显示的指定好友的UI聊天消息界面（如果聊天正在该指定好友界面上时）。
	 * 
	 * @param context
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param message 消息本体
	 */
	public void putMessage(Context context, String friendUid, Message message){
		// getMessages loads the stored history on first use, so the new message is appended after
		// any history read from SQLite, and its predecessor for the time check is the newest
		// loaded message.
		ArrayListObservable<Message> chatMessages =  getMessages(context, friendUid);
		if(chatMessages != null)
		{
			Message lastMessage = null;
			// An empty list leaves lastMessage null, so the first message of a conversation always
			// shows its time.
			if(chatMessages.getDataList().size() > 0)
				lastMessage = chatMessages.get(chatMessages.getDataList().size() -1);

			// 上一条text消息与本条的之间的时间值在2分钟以上则显示本条消息的时间（用在UI界面显示的一个优化）
			MessagesProvider.setMessageShowTopTime(message, lastMessage);

			chatMessages.add(message);
		}

		// 有指纹的消息放入ghost列表，等待对方应答
		if(message.getFingerPrintOfProtocal() != null){
			// A message with the same fingerprint replaces the earlier pending entry, and a
			// message without a fingerprint is never tracked for acknowledgement.
			allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+message.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."
					+allFriendsMessagesGhostForNoReceived.size());
		}
		// 保存到本地SQLite聊天记录
		saveToSqlite(context, friendUid, message);

	}

	/**
	 * 添加指定好友相关的消息对象，同时也会更新正在前台显示的指定好友的UI聊天消息界面（如果聊天正在该指定好友界面上时）。
	 *
	 * @param context
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param message 消息本体
	 */
	public void putMessage(Context context, String friendUid, Message message, String quote_fp){
		// Same flow as the three-argument putMessage, but the quoted message's fingerprint goes to
		// the String overload of saveToSqlite along with the message.
		ArrayListObservable<Message> chatMessages =  getMessages(context, friendUid);
		if(chatMessages != null)
		{
			Message lastMessage = null;
			if(chatMessages.getDataList().size() > 0)
				lastMessage = chatMessages.get(chatMessages.getDataList().size() -1);

			// 上一条text消息与本条的之间的时间值在2分钟以上则显示本条消息的时间（用在UI界面显示的一个优化）
			MessagesProvider.setMessageShowTopTime(message, lastMessage);

			chatMessages.add(message);
		}

		// 有指纹的消息放入ghost列表，等待对方应答
		if(message.getFingerPrintOfProtocal() != null){
			allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+message.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."
					+allFriendsMessagesGhostForNoReceived.size());
		}
		// 保存到本地SQLite聊天记录
		saveToSqlite(context, friendUid, message, quote_fp);

	}

	/**
	 * Same flow as the three-argument putMessage, but isReadDel is stored on the message first; it
	 * reaches SQLite only as a field of the message, because this path calls the three-argument
	 * saveToSqlite.
	 */
	public void putMessage(Context context, String friendUid, Message message, int isReadDel){
		ArrayListObservable<Message> chatMessages =  getMessages(context, friendUid);
		if(chatMessages != null)
		{
			Message lastMessage = null;
			if(chatMessages.getDataList().size() > 0)
				lastMessage = chatMessages.get(chatMessages.getDataList().size() -1);

			// The flag is set before the list add, so the message is already marked when it enters
			// the shared list, but only when a cached list exists.
			message.setIsReadDel(isReadDel);

			// 上一条text消息与本条的之间的时间值在2分钟以上则显示本条消息的时间（用在UI界面显示的一个优化）
			MessagesProvider.setMessageShowTopTime(message, lastMessage);

			chatMessages.add(message);
		}

		// 有指纹的消息放入ghost列表，等待对方应答
		if(message.getFingerPrintOfProtocal() != null){
			allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+message.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."
					+allFriendsMessagesGhostForNoReceived.size());
		}
		// 保存到本地SQLite聊天记录
		saveToSqlite(context, friendUid, message);

	}


	/**
	 * Group messages share the same cache map, keyed by group id, and the same pending map as
	 * friend messages; only the persistence step differs, going to the group history table.
	 */
	public void putMessageGroup(Context context, String groupid, Message message, String msg_pl_content){
		ArrayListObservable<Message> chatMessages =  getMessages(context, groupid);
		if(chatMessages != null)
		{
			Message lastMessage = null;
			if(chatMessages.getDataList().size() > 0)
				lastMessage = chatMessages.get(chatMessages.getDataList().size() -1);

			// 上一条text消息与本条的之间的时间值在2分钟以上则显示本条消息的时间（用在UI界面显示的一个优化）
			MessagesProvider.setMessageShowTopTime(message, lastMessage);

			chatMessages.add(message);
		}

		// 有指纹的消息放入ghost列表，等待对方应答
		if(message.getFingerPrintOfProtocal() != null){
			// Because the pending map is shared, friendReceivedMessage and sendToFriendFaild also
			// clear group messages by fingerprint.
			allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+message.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."
					+allFriendsMessagesGhostForNoReceived.size());
		}
		// 保存到本地SQLite群聊天记录
		saveToSqliteGroup(context, groupid, message, msg_pl_content);

	}

	/**
	 * The friendUid parameter carries a group id here. Ids that GroupEntity.isWorldChat accepts
	 * are never written to SQLite, so those messages exist only in the in-memory list.
	 */
	protected void saveToSqliteGroup(Context context, String friendUid, Message message, String msg_pl_content)
	{
		if (!GroupEntity.isWorldChat(friendUid)) {
			// 拿到会话关联的当前账号用户
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			// Rows are stored under the logged-in user's uid, so with no local user nothing is
			// saved.
			if (localUserInfo == null) return;

			GroupChatHistoryTable tablle = null;
			try {
				tablle = GroupChatHistoryTable.getInstance(context);
				tablle.open();
				tablle.insertHistory(localUserInfo.getUser_uid(), friendUid, message, msg_pl_content);
			} catch (Exception e) {
				Log.w(TAG, e);
			} finally {
				// tablle stays null when getInstance throws, so close is skipped in that case;
				// exceptions from close are ignored.
				if (tablle != null) {
					try {
						tablle.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 获得指定好友的消息聊天数据列表。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @return
	 */
	public ArrayListObservable<Message> getMessages(Context context, String friendUid) {
		// An empty or failed load still caches an empty list. SQLite is therefore read once per
		// key until the map entry is cleared or replaced.
		if (allFriendsMessages.get(friendUid) == null) {
			ArrayListObservable<Message> chatMessages = new ArrayListObservable<Message>();
			this.loadChatMessageHistory(context, chatMessages, friendUid);
			allFriendsMessages.put(friendUid, chatMessages);
		}
		// Each call returns the same cached instance, so every caller and observer shares one list
		// per key.
		return allFriendsMessages.get(friendUid);
	}

	/**
	 * 获得指定好友的首页消息聊天数据列表。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @return
	 */
	public ArrayListObservable<Message> getFirstPageMessages(Context context, String friendUid, int sizePage, int startIndex) {
		// The cached list read here is immediately replaced by a fresh one, so observers
		// registered on the old list do not see messages added to the new list.
		ArrayListObservable<Message> chatMessages_Temp = allFriendsMessages.get(friendUid);
		chatMessages_Temp = new ArrayListObservable<Message>();

		// Clears every cached conversation, not only this one; the others are rebuilt from SQLite
		// on their next getMessages call.
		allFriendsMessages.clear();
		// The int page size and start index are widened to long for the loader.
		this.loadFirstPageChatMessageHistory(context, chatMessages_Temp, friendUid, sizePage, startIndex);
		allFriendsMessages.put(friendUid, chatMessages_Temp);

		return allFriendsMessages.get(friendUid);
	}

	/**
	 * 获得指定好友的页数消息聊天数据列表。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @return
	 */
	public ArrayList<Message> getPageMessages(Context context, String friendUid, int sizePage, int startIndex) {
		// Builds a fresh plain list on each call and leaves the cache map untouched, so the page
		// is not shared with observers.
		ArrayList<Message> chatMessages_Temp;
		chatMessages_Temp = new ArrayList<Message>();
		this.loadPageChatMessageHistory(context, chatMessages_Temp, friendUid, sizePage, startIndex);

		return chatMessages_Temp;
	}

	/**
	 * 获得指定好友的消息聊天数据列表。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @return
	 */
	public ArrayListObservable<Message> getMessagesAll(Context context, String friendUid) {
		// Like getFirstPageMessages, but loads the whole stored history; it also clears the cache
		// for every other key first.
		ArrayListObservable<Message> chatMessages_Temp = allFriendsMessages.get(friendUid);

		allFriendsMessages.clear();
		chatMessages_Temp = new ArrayListObservable<Message>();
		this.loadChatMessageHistory(context, chatMessages_Temp, friendUid);
		allFriendsMessages.put(friendUid, chatMessages_Temp);

		return allFriendsMessages.get(friendUid);
	}

	/**
	 * 删除指定好友的消息对象，同时也会更新正在前台显示的指定好友的UI聊天消息界面（如果聊天正在该指定好友界面上时）。
	 * 
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param deleteFromSqlite true表示本方法为要把数据从SQLite数据库中删除，否则仅仅是把消息从list中移除
	 */
	public void removeMessages(Context context, String friendUid, boolean deleteFromSqlite){
		// Only the cached list is emptied and the key stays mapped to it. After a memory-only
		// removal, getMessages therefore returns the empty list instead of reloading history from
		// SQLite.
		ArrayListObservable<Message> chatMessages =  allFriendsMessages.get(friendUid);
		if(chatMessages != null) {
			// 删除当前界面上的聊天信息数据
			chatMessages.clear();
		}
		
		// Only the friend history table is affected; group history rows are not deleted here.
		if(deleteFromSqlite) {
			// 删除本地SQLite数据库中的聊天记录文件
			deleteChatMessageHistory(context, friendUid);
		}
	}

	/**
	 * Empties the whole cache and the friend history table. The pending-acknowledgement map and
	 * the group history table are left as they are.
	 */
	public void removeAllMessage(Context context){
		if (allFriendsMessages != null) allFriendsMessages.clear();
		removeAllSqlite(context);
	}

	/**
	 * Removes, in memory only, the messages in a conversation whose uid equals the conversation
	 * key and whose sender is userid. isRemoveOtherUid is passed unchanged as the second argument
	 * of remove.
	 */
	public void removeGroupUserId(Context context, String friendUid, String userid, boolean isRemoveOtherUid){
		ArrayListObservable<Message> chatMessages =  allFriendsMessages.get(friendUid);
		if(chatMessages != null) {
			// 群聊中，删除当前界面上指定群成员的聊天信息
			for (int i = 0; i < chatMessages.getDataList().size(); i++) {
				if (chatMessages.getDataList().get(i).getUid().equals(friendUid) && chatMessages.getDataList().get(i).getSenderId().equals(userid)) {
					// For example, with [A,B,B,C] and both B matching: removing index 1 gives
					// [A,B,C], i steps back to 0, and the loop rechecks index 1, where the second
					// B now sits.
					chatMessages.remove(i, isRemoveOtherUid);
					// 移除后后面的元素前移，需重新检查当前下标
					i--;
				}
			}
		}
	}

	/**
	 * 通知全部观察者，数据已变化了，通知显示界面可以更新UI了。
	 */
	public void notifyAllObserver(){	
		// Walks every cached conversation, including emptied ones, since removeMessages keeps
		// their keys.
		Set<String> keys = allFriendsMessages.keySet();
		for(String key: keys){
			// Each list fires its observers independently, with an update type of unknow and no
			// payload.
			ArrayListObservable<Message> chatMessages = allFriendsMessages.get(key);
			if(chatMessages != null)
				// 这里的数据参数无意义
				chatMessages.notifyObservers(new ArrayListObservable.UpdateDataToObserver<Object>(
						ArrayListObservable.UpdateTypeToObserver.unknow, null));
		}
	}

	/**
	 * 把一条聊天记录插入到本地SQLite数据库表（这样就能在APP下次启动时恢复出相应的聊天消息记录了）。
	 * 
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param message 消息本体
	 */
	protected void saveToSqlite(Context context, String friendUid, Message message) {
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// Rows are keyed by the logged-in user's uid, so with no local user the message stays in
		// memory only.
		if(localUserInfo == null)
			return;
		
		ChatHistoryTable tablle = null;  
        try {  
        	tablle = ChatHistoryTable.getInstance(context);
        	// 打开/建立消聊天记录SQLite数据库表
        	tablle.open();
        	// 插入一条本地的聊天消息（用于记录到本地SQLite表）
        	tablle.insertHistory(localUserInfo.getUser_uid(), friendUid, message);
        } catch (Exception e) {  
        	Log.w(TAG, e);
        } finally {  
        	// If getInstance throws, tablle is null, and the resulting exception from close is
        	// swallowed by the inner catch.
        	try {  
        		// 确保必须关闭数据库
        		tablle.close();  
            } catch (Exception e2) {  
            }  
        }
	}

	/**
	 * 把一条聊天记录插入到本地SQLite数据库表（这样就能在APP下次启动时恢复出相应的聊天消息记录了）。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param message 消息本体
	 */
	protected void saveToSqlite(Context context, String friendUid, Message message, int isReadDel) {
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// Same as the three-argument overload, except isReadDel is passed to insertHistory as its
		// own argument.
		if(localUserInfo == null)
			return;

		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			// 打开/建立消聊天记录SQLite数据库表
			tablle.open();
			// 插入一条本地的聊天消息（用于记录到本地SQLite表）
			tablle.insertHistory(localUserInfo.getUser_uid(), friendUid, message, isReadDel);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				// 确保必须关闭数据库
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Unlike the per-conversation writers, this does not look up the local user before calling
	 * removeAllMessage.
	 */
	private void removeAllSqlite(Context context) {
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			// 打开/建立消聊天记录SQLite数据库表
			tablle.open();
			// 删除本地全部聊天消息
			tablle.removeAllMessage();
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				// 确保必须关闭数据库
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 把一条聊天记录插入到本地SQLite数据库表（这样就能在APP下次启动时恢复出相应的聊天消息记录了）。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param message 消息本体
	 * @param pl_content 数据
	 */
	protected void saveToSqlite(Context context, String friendUid, Message message, String pl_content) {
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return;

		// Same pattern as the other saveToSqlite overloads; pl_content goes to insertHistory as an
		// extra argument alongside the message.
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			// 打开/建立消聊天记录SQLite数据库表
			tablle.open();
			// 插入一条本地的聊天消息（用于记录到本地SQLite表）
			tablle.insertHistory(localUserInfo.getUser_uid(), friendUid, message, pl_content);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				// 确保必须关闭数据库
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}
	
	/**
	 * 加载某位好友的本地SQLite消息聊天记录到内存中，以便聊天程序界面能正常显示。
	 *
	 * @param chatMessages 读取到的聊天内容放入本参数中，为null时什么也不做
	 * @param friendUid 聊天消息真正的接收人uid
	 */
	protected void loadChatMessageHistory(Context context, ArrayListObservable<Message> chatMessages, String friendUid) {
		// A null target list means nothing is read, not even the expired-row purge.
		if(chatMessages != null) {
			// 拿到会话关联的当前账号用户
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			if(localUserInfo == null)
				return;
			
			ChatHistoryTable tablle = null;  
	        try {  
	        	tablle = ChatHistoryTable.getInstance(context);
				// 打开/建立消息聊天数据库文件
				tablle.open();
				// 加载前先删除超出存储期限的老消息
				long deleteCount = tablle.deleteOldHistory(localUserInfo.getUser_uid(), friendUid);
				// The purge runs before the read, so expired rows never reach the list.
				Log.i(TAG, "删除与uid:" + friendUid + "的超出存储期限的老聊天消息完成，影响的行数为：" + deleteCount);

				// 取出SQLite中该聊天用户的信息数据
				ArrayList<Message> vectorHistory = tablle.findHistory(localUserInfo.getUser_uid(), friendUid);  
	            // Both a null and an empty result only log, leaving chatMessages as it was.
	            if (vectorHistory != null) {
	            	if(vectorHistory != null && vectorHistory.size() > 0) {
						// Since each row is later inserted at index 0, vectorHistory[i+1] ends up
						// just before vectorHistory[i]. Each message is thus compared with its
						// displayed predecessor, and the last row, which becomes the first item,
						// always shows its time. For example, dates [10:05,10:04,10:00] display as
						// [10:00,10:04,10:05]: 10:00 shows its time, 10:04 shows it because of the
						// 4-minute gap, and 10:05 does not because of the 1-minute gap.
						for(int i = vectorHistory.size() - 1; i >= 0; i--) {
							Message m1 = vectorHistory.get(i);
							Message m2 = (i == vectorHistory.size() - 1) ? null : vectorHistory.get(i + 1);
							MessagesProvider.setMessageShowTopTime(m1, m2);
						}

						for(Message m : vectorHistory) {
							// Prepending reverses the query order and places history ahead of
							// anything already in the list.
							chatMessages.add(0, m, false);
						}

						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，读取的行数为：" + vectorHistory.size());
					}
					else
						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");

	            }
	            else
	    			Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");
	        } catch (Exception e) {
	        	// Any failure, including a partial read, is only logged, so the caller receives
	        	// whatever was added before the exception.
	        	Log.w(TAG, e);;
	        } finally {  
	            try {
	            	// 确保必须关闭数据库
	            	tablle.close();  
	            } catch (Exception e2) {  
	            }  
	        }
		}
	}

	/**
	 * 加载某位好友的首页本地SQLite消息聊天记录到内存中，以便聊天程序界面能正常显示。
	 *
	 * @param chatMessages 读取到的聊天内容放入本参数中，为null时什么也不做
	 * @param friendUid 聊天消息真正的接收人uid
	 */
	protected void loadFirstPageChatMessageHistory(Context context, ArrayListObservable<Message> chatMessages, String friendUid, long sizePage, long startIndex) {
		// Same flow as loadChatMessageHistory, but reads only sizePage rows starting at startIndex
		// through findPageHistory.
		if(chatMessages != null) {
			// 拿到会话关联的当前账号用户
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			if(localUserInfo == null)
				return;

			ChatHistoryTable tablle = null;
			try {
				tablle = ChatHistoryTable.getInstance(context);
				// 打开/建立消息聊天数据库文件
				tablle.open();
				// 加载前先删除超出存储期限的老消息
				long deleteCount = tablle.deleteOldHistory(localUserInfo.getUser_uid(), friendUid);
				// The purge runs on every page load, not only on the first page.
				Log.i(TAG, "删除与uid:" + friendUid + "的超出存储期限的老聊天消息完成，影响的行数为：" + deleteCount);

				// 取出SQLite中该聊天用户的信息数据
				ArrayList<Message> vectorHistory = tablle.findPageHistory(localUserInfo.getUser_uid(), friendUid, sizePage, startIndex);
				// A null or empty page leaves the target list as it was.
				if (vectorHistory != null) {
					if(vectorHistory != null && vectorHistory.size() > 0) {
						// Same ordering trick as the full loader: each row is compared with its
						// successor in the page, because prepending reverses the page's order.
						// Time flags are therefore computed within the page only, and the page's
						// last row always shows its time.
						for(int i = vectorHistory.size() - 1; i >= 0; i--) {
							Message m1 = vectorHistory.get(i);
							Message m2 = (i == vectorHistory.size() - 1) ? null : vectorHistory.get(i + 1);
							MessagesProvider.setMessageShowTopTime(m1, m2);
						}

						for(Message m : vectorHistory) {
							// Prepending puts this page in front of any entries already in the
							// list.
							chatMessages.add(0, m, false);
						}
						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，读取的行数为：" + vectorHistory.size());
					}
					else
						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");

				}
				else
					Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");
			} catch (Exception e) {
				Log.w(TAG, e);;
			} finally {
				try {
					// 确保必须关闭数据库
					tablle.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 加载某位好友的一页本地SQLite消息聊天记录到内存中，以便聊天程序界面能正常显示。
	 *
	 * @param chatMessages 读取到的聊天内容放入本参数中，为null时什么也不做
	 * @param friendUid 聊天消息真正的接收人uid
	 */
	protected void loadPageChatMessageHistory(Context context, ArrayList<Message> chatMessages, String friendUid, long sizePage, long startIndex) {
		// Fills a plain ArrayList rather than an observable one; the rest follows
		// loadFirstPageChatMessageHistory.
		if(chatMessages != null) {
			// 拿到会话关联的当前账号用户
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			if(localUserInfo == null)
				return;

			ChatHistoryTable tablle = null;
			try {
				tablle = ChatHistoryTable.getInstance(context);
				// 打开/建立消息聊天数据库文件
				tablle.open();
				// 加载前先删除超出存储期限的老消息
				long deleteCount = tablle.deleteOldHistory(localUserInfo.getUser_uid(), friendUid);
				Log.i(TAG, "删除与uid:" + friendUid + "的超出存储期限的老聊天消息完成，影响的行数为：" + deleteCount);

				// 取出SQLite中该聊天用户的信息数据
				ArrayList<Message> vectorHistory = new ArrayList<Message>();
				// The result of findPageHistory replaces the list created just above.
				vectorHistory = tablle.findPageHistory(localUserInfo.getUser_uid(), friendUid, sizePage, startIndex);
				if (chatMessages != null && vectorHistory != null) chatMessages.isEmpty();

				if (vectorHistory != null) {
					if(vectorHistory != null && vectorHistory.size() > 0) {
						for(int i = vectorHistory.size() - 1; i >= 0; i--) {
							Message m1 = vectorHistory.get(i);
							Message m2 = (i == vectorHistory.size() - 1) ? null : vectorHistory.get(i + 1);
							MessagesProvider.setMessageShowTopTime(m1, m2);
						}

						for(Message m : vectorHistory) {
							// Uses the two-argument add of ArrayList, so each row is prepended,
							// reversing the page order as in the other loaders.
							chatMessages.add(0, m);
						}

						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，读取的行数为：" + vectorHistory.size());
					}
					else
						Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");

				}
				else
					Log.i(TAG, "与uid:" + friendUid + "本地历史记录读取完成，但没有数据记录.");
			} catch (Exception e) {
				Log.w(TAG, e);;
			} finally {
				try {
					// 确保必须关闭数据库
					tablle.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 删除特定（聊天对象）聊天记录。
	 * 
	 * @param friendUid 聊天消息真正的接收人uid
	 */
	protected void deleteChatMessageHistory(Context context, String friendUid){
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// A null friendUid, or no logged-in user, leaves the history untouched.
		if(localUserInfo == null || friendUid == null)
			return;
		
		ChatHistoryTable tablle = null;  
        try {  
        	tablle = ChatHistoryTable.getInstance(context);
        	tablle.open();
        	// Deletes rows for the pair of local user and friend in the friend history table only;
        	// the cached list is handled by the caller.
        	tablle.deleteHistory(localUserInfo.getUser_uid(), friendUid);
        } catch (Exception e) {  
        	Log.w(TAG, e);	
        } finally {  
        	try {  
        		tablle.close();  
            } catch (Exception e2) {  
            }  
        }
	}

	/**
	 * 收到聊天消息应答将引发此方法的调用，把该消息从ghost列表中删除。
	 *
	 * @param fingerPrint 每条应答都有一个指纹，以便在发送消息队列中能唯一性标识此消息
	 */
	public void friendReceivedMessage(String fingerPrint){
		// A null fingerprint is ignored.
		if(fingerPrint != null) {
			Message m = allFriendsMessagesGhostForNoReceived.remove(fingerPrint);
			// The log line is written only when an entry was actually removed, so an unknown
			// fingerprint or a repeated acknowledgement is a silent no-op.
			if(m != null) {
				Log.w(TAG, "【QoS------------R1】fingerPrint="+fingerPrint+"已收到应答，已从ghost中删除！"
						+allFriendsMessagesGhostForNoReceived.size());
			}
		}
	}

	/**
	 * 已发出但尚未收到应答的消息
	 *
	 * @return
	 */
	public HashMap<String, Message> getAllFriendsMessagesGhostForNoReceived(){
		// Returns the live field, not a copy, so changes made by the caller alter the pending
		// state this class uses.
		return allFriendsMessagesGhostForNoReceived;
	}

	/**
	 * 消息未收到应答且超时时调用，把该消息从ghost列表中删除。
	 *
	 * @param fingerPrint
	 */
	public void sendToFriendFaild(String fingerPrint){
		if(fingerPrint != null) {
			// Only the pending entry is dropped; the message stays in the cached list and in
			// SQLite. The log line is written even when the fingerprint was not pending.
			allFriendsMessagesGhostForNoReceived.remove(fingerPrint);
			Log.w(TAG, "【QoS------------R2】fingerPrint="+fingerPrint+"未收到应答且超时了，已从ghost中删除！"
					+allFriendsMessagesGhostForNoReceived.size());
		}
	}

	/**
	 * 根据fp删除一条消息
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param fp 要删除消息的指纹
	 */
	public void deleteOneMsg(Context context, String friendUid, String fp){
		// Deletes only the friend-history row matched by fingerprint; any cached copy of the
		// message in memory is left in place.
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			tablle.deleteOneMsg(fp);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 根据fp删除一条消息，同时从内存中的数据源移除，删除后回调listener。
	 *
	 * @param friendUid 聊天消息真正的接收人uid
	 * @param fp 要删除消息的指纹
	 */
	public void deleteOneMsg(Context context, String friendUid, String fp, Observer listener){
		// 此处删除会话列表中的数据源
		ArrayListObservable<Message> chatMessages =  allFriendsMessages.get(friendUid);
		if(chatMessages != null) {
			for(int i = 0; i < chatMessages.getDataList().size(); i++) {
				// Uses fp.equals, so cached messages with a null fingerprint simply do not match.
				if(fp.equals(chatMessages.getDataList().get(i).getFingerPrintOfProtocal())) {
					chatMessages.remove(i, true);
				}
			}
		}

		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			tablle.deleteOneMsg(fp);
			// 数据库删除后通知侦听器
			if(listener != null) {
				// The listener runs only after a successful delete, before the table is closed,
				// and receives null for both arguments; on an exception it is not called.
				listener.update(null, null);
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Same as the listener overload of deleteOneMsg, but deletes from the group history table and
	 * takes no listener.
	 */
	public void deleteGroupOneMsg(Context context, String friendUid, String fp){
		// 此处删除会话列表中的数据源
		ArrayListObservable<Message> chatMessages =  allFriendsMessages.get(friendUid);
		if(chatMessages != null) {
			for(int i = 0; i < chatMessages.getDataList().size(); i++) {
				if(fp.equals(chatMessages.getDataList().get(i).getFingerPrintOfProtocal())) {
					chatMessages.remove(i, true);
				}
			}
		}

		GroupChatHistoryTable tablle = null;
		try {
			tablle = GroupChatHistoryTable.getInstance(context);
			tablle.open();
			tablle.deleteGroupOneMsg(fp);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 查询聊天记录
	 *
	 * @param friendUid
	 * @return
	 */
	public List<Message> getHistoryToUser(Context context, String friendUid){
		// Returns an empty list when no user is logged in or when the query throws; exceptions
		// here are swallowed without logging.
		List<Message> history = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return history;
		ChatHistoryTable tablle = null;  
        try {  
        	tablle = ChatHistoryTable.getInstance(context);  
        	tablle.open();
        	history = tablle.findHistoryTime(localUserInfo.getUser_uid(), friendUid);
        } catch (Exception e) {  
        } finally {  
        	try {  
        		tablle.close();  
            } catch (Exception e2) {  
            }  
        }
        return history;
	}

	/**
	 * Takes the owner uid from the caller instead of the logged-in user, so it works without a
	 * local user.
	 */
	public List<Message> getHistoryToUserTransfer(Context context, String myUid, String friendUid){
		List<Message> history = new ArrayList<Message>();

		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			history = tablle.findHistoryTime(myUid, friendUid);
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return history;
	}

	/**
	 * Passes localUid to findHistory alongside the logged-in user's uid and the friend uid.
	 */
	public List<Message> getHistoryToUser(Context context, String friendUid, String localUid){
		List<Message> history = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return history;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			history = tablle.findHistory(localUserInfo.getUser_uid(), friendUid, localUid);
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return history;
	}

	/**
	 * Same pattern as getHistoryToUser, but uses findAllHistory; an empty list is returned on any
	 * failure.
	 */
	public List<Message> getAllHistoryToUser(Context context, String friendUid){
		List<Message> history = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return history;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			history = tablle.findAllHistory(localUserInfo.getUser_uid(), friendUid);
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return history;
	}

	/**
	 * Queries across every conversation of the logged-in user, not one friend, through
	 * findAllHistoryLast.
	 */
	public List<Message> getHistoryToUserLast(Context context){
		List<Message> history = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return history;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			history = tablle.findAllHistoryLast(localUserInfo.getUser_uid());
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return history;
	}

	/**
	 * 查询图片和视频消息
	 *
	 * @param friendUid
	 * @return
	 */
	public List<Message> getHistoryImgAndVideo(Context context, String friendUid){
		// Falls back to an empty list when no user is logged in or when the query throws.
		List<Message> allImgAndVideo = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return allImgAndVideo;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			allImgAndVideo = tablle.findHistoryImgAndVideo(localUserInfo.getUser_uid(), friendUid);
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return allImgAndVideo;
	}

	/**
	 * 查询文件消息
	 *
	 * @param friendUid
	 * @return
	 */
	public List<Message> getHistoryFile(Context context, String friendUid){
		// Same as getHistoryImgAndVideo but queries findHistoryFile; the local variable name is
		// reused from that method.
		List<Message> allImgAndVideo = new ArrayList<Message>();
		// 拿到会话关联的当前账号用户
		RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUserInfo == null)
			return allImgAndVideo;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			allImgAndVideo = tablle.findHistoryFile(localUserInfo.getUser_uid(), friendUid);
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return allImgAndVideo;
	}

	/**
	 * 发送或者收取个人红包后，更改数据库的记录，存储已被领取状态
	 *
	 * @param friendUid
	 * @param fp
	 * @param sentRedPacket 发送红包的json
	 */
	public void updateRedPacket(Context context, String friendUid, String fp, SentRedPacketFriendBean sentRedPacket){
		// The row is located by fingerprint only when the red-packet data is written.
		ChatHistoryTable history = null;
		try {
			history = ChatHistoryTable.getInstance(context);
			history.open();
			history.updateRedPacket(fp, sentRedPacket);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				history.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 更改发出消息的回执状态
	 *
	 * @param listMessage
	 */
	public void updateReadReceiptOnline(Context context, List<Message> listMessage){
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			// All updates share one open and close. An exception stops the remaining updates but
			// keeps the earlier ones, and a null list is caught and logged like any other failure.
			for(int i = 0; i < listMessage.size(); i++) {
				tablle.updateReadReceiptOnline(listMessage.get(i).getFingerPrintOfProtocal(), listMessage.get(i).isRead());
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 更改图片或者文件是否点击过的状态
	 *
	 * @param friendUid
	 */
	public void updateIsClick(Context context, String friendUid){
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			// Updates by friend uid alone, through one call to updateIsClick.
			tablle.updateIsClick(friendUid);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 更改发出消息的回执状态
	 *
	 * @param myUid
	 * @param friendUid
	 * @param fp
	 */
	public void updateReadFpOnline(Context context, String myUid, String friendUid, String fp){
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			// Identifies the row by owner uid, friend uid and fingerprint together.
			tablle.updateReadFpOnline(myUid, friendUid, fp);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 更改发出消息的回执状态
	 *
	 * @param listMessage
	 */
	public void updateReadReceiptOffline(Context context, String listMessage){
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			// The String argument is passed through as given, with the read state fixed to true.
			tablle.updateReadReceiptOffline(listMessage, true);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Returns 1 when at least one row matches friendUid and fp, and 0 when none match or the query
	 * fails.
	 */
	public int selectFP(Context context, String friendUid, String fp){
		List<Message> history = new ArrayList<Message>();
		int state = 0;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			history = tablle.findAllHistoryToFp(friendUid, fp);
			if (history != null && history.size() > 0) state = 1;
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return state;
	}

	/**
	 * The return inside try still runs finally, so the table is closed; any failure yields 0.
	 */
	public long getDataCount(Context context, String friendUid, String myUid){
		long dataCount = 0;
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			dataCount = tablle.getDataCount(friendUid, myUid);
			return dataCount;
		} catch (Exception e) {
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
		return dataCount;
	}

	/**
	 * Updates the read time of the row matched by fingerprint; failures are logged and otherwise
	 * ignored.
	 */
	public void updateReadTime(Context context, String fp, long readTime){
		ChatHistoryTable tablle = null;
		try {
			tablle = ChatHistoryTable.getInstance(context);
			tablle.open();
			tablle.updateReadTime(fp, readTime);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			try {
				tablle.close();
			} catch (Exception e2) {
			}
		}
	}

}

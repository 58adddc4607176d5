/*
 * Keeps the in-memory friend list in an ArrayListObservable and offers insert, remove, bulk
 * replace and lookup on it. Refreshes from the server go through getRosterDatasFromServer, either
 * on the calling thread in refreshRosterSync or inside a RefreshRosterAsyncTask, and both paths
 * end in putFriends, which loads the parsed list and notifies observers. Lookups walk the list in
 * order, compare user uids with equals, and return the first match. putFriend removes an earlier
 * entry with the same uid before it inserts, so putting the same friend twice does not duplicate
 * it.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.RefreshRosterAsyncTask;
import com.weldatia.yuecoolchat.utils.EventBusUtil;

import java.util.ArrayList;

/**
 * 好友列表数据模型的提供者。
 */
public class FriendsListProvider
{
	private static final String TAG = "FriendsListProvider";

	/** 好友列表数据 */
	private ArrayListObservable<RosterElementChangeEntity> rosterData = new ArrayListObservable<>();

	public FriendsListProvider()
	{

	}
	
	/**
	 * 添加一个好友到好友列表中的指定位置。
	 * 若该好友已存在于列表中，则先将老的记录删除。
	 * @param indexIfNoExist 要添加到的索引位置
	 * @param rroe 好友信息
	 */
	public void putFriend(int indexIfNoExist, RosterElementChangeEntity rroe)
	{
		// The remove below is the notifying variant, so observers see the old entry deleted before
		// the new one is added.
		if(isUserInRoster(rroe.getUser_uid()))
		{
			// if already exist，remove it
			final int preLocationIndex = getIndex(rroe.getUser_uid());
			if(preLocationIndex != -1)
				this.remove(preLocationIndex);

			Log.d(TAG, rroe.getUser_uid()+"已存在好友列表中，本次将先将老的从数据模型中删除后，再继续正常逻辑。");
		}

		// 更新add操作后的回调
		this.rosterData.add(indexIfNoExist, rroe);
	}

	/**
	 * 添加一个好友到好友列表中的默认位置（index=0）。
	 *
	 * @param rroe
	 */
	public void putFriend(RosterElementChangeEntity rroe)
	{
		this.putFriend(0, rroe);
	}

    public void putFriends(ArrayList<RosterElementChangeEntity> datas)
    {
        this.rosterData.putDataList(datas, false);

        // 强制更新数据模型（这视其为重新初始化的列表模型）后的回调
        if(this.rosterData.getDataList().size() > 0)
        {
            this.rosterData.notifyObservers(new ArrayListObservable.UpdateDataToObserver<>(ArrayListObservable.UpdateTypeToObserver.unknow, this.rosterData.get(this.rosterData.getDataList().size()-1)));
        }
    }
	
	/**
	 * 按数组下标删除好友记录，并通知数据模型变化后的回调。
	 * @param indexForDelete
	 * @return true表示删除成功，否则失败
	 */
	public boolean remove(int indexForDelete)
	{
		return this.remove(indexForDelete, true);
	}
	
	/**
	 * 按数组下标删除好友记录。
	 * @param indexForDelete
	 * @param notifyDataSetChanged 是否通知数据模型变化后的回调
	 * @return true表示删除成功，否则失败
	 */
	public boolean remove(int indexForDelete, boolean notifyDataSetChanged)
	{
		// Reports success only when the underlying remove returns a non-null element.
		return this.rosterData.remove(indexForDelete, notifyDataSetChanged) != null;
	}
	
	/**
	 * 在当前线程中同步此时从服务端获取最新好友列表，并更新本好友缓存数模型。
	 * <p>
	 * 注意：本方法通常应该在单独的子线程中运行！！！
	 * 
	 * @see #refreshRosterAsync(Context)
	 * @param context 上下文
	 * @return true表示获取成功，否则失败
	 */
	public boolean refreshRosterSync(final Context context)
	{
		// Returns false when the server answer is null or unsuccessful, and in that case the list
		// is left unchanged.
		boolean res = true;

		DataFromServer dfs = getRosterDatasFromServer(context);
		if(dfs != null && dfs.isSuccess())
		{
			// 更新最新的好友列表
			ArrayList<RosterElementChangeEntity> rostDatas = HttpRestHelper.parseGetRosterFromServer((String) dfs.getReturnValue());
			putFriends(rostDatas);
		}
		else
			res = false;
		
		return res;
	}
	
	/**
	 * 在新异步线程中同步此时从服务端获取最新好友列表，并更新本好友缓存数模型。
	 * @see #refreshRosterSync(Context)
	 * 
	 * @param context 上下文
	 */
	public void refreshRosterAsync(final Context context)
	{
		new RefreshRosterAsyncTask(context)
		{
			@Override
			protected void postData(ArrayList<RosterElementChangeEntity> friends)
			{
				FriendsListProvider.this.putFriends(friends);

				// Posted only after the new list is in place; the synchronous path posts no such
				// event.
				EventBusUtil.postSticky("refresh");
			}
		}.execute();
	}
	
	/**
	 * 获得好友列表数据模型。
	 * @param isSync true表示先在当前线程中从服务端同步刷新
	 */
	public ArrayListObservable<RosterElementChangeEntity> getRosterData(Context context, boolean isSync)
	{
		// With isSync the network call blocks the current thread, and its success is ignored: the
		// list is returned whether or not the refresh worked.
		if(isSync)
		{
			// 在同步线程中同步获取
			this.refreshRosterSync(context);
		}

		return rosterData;
	}
	
	/**
	 * 根据用户ID获得他的好友信息对象实体。
	 * 
	 * @param dwUserId 好友用户ID
	 * @return 好友信息对象
	 */
	public RosterElementEntity getFriendInfoByUserId(String dwUserId)
	{
		// Returns the RosterElementChangeEntity match typed as its base RosterElementEntity, or
		// null when no uid matches.
		return getFriendInfoByUid(dwUserId);
	}

	/**
	 * 根据用户ID获得他的好友信息对象实体。
	 *
	 * @param dwUserId 好友用户ID
	 * @return 好友信息对象（如果没找到则为 null）
	 */
	public RosterElementChangeEntity getFriendInfoByUid(String dwUserId)
	{
		if(this.rosterData != null)
		{
			for(RosterElementChangeEntity rre : this.rosterData.getDataList())
			{
				if(rre.getUser_uid().equals(dwUserId))
					return rre;
			}
		}
		return null;
	}
	
	/**
	 * 判断是否存在于好友列表中。
	 * <p>
	 * 根据用户的uid来判断是否在好友列表中
	 * 
	 * @param chatId
	 * @return
	 */
	public boolean isUserInRoster(String chatId)
	{
		if(this.rosterData != null)
		{
			for(RosterElementEntity rre : this.rosterData.getDataList())
			{
				if(rre.getUser_uid().equals(chatId))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据用户chatId获得该用户在数据模型中的索引位置。
	 * @see #isUserInRoster(String)
	 * @param chatId
	 * @return 如果此用户已存在于好友列表中则返回一个大于等于0的值（此数值即代表此用户在list数据模型中的位置），否则返回-1
	 */
	public int getIndex(String chatId)
	{
		if(this.rosterData != null)
		{
			// The position returned is the one used by remove(int) and putFriend, so it goes stale
			// after any insert or removal.
			for(int i = 0; i<this.rosterData.getDataList().size(); i++)
			{
				RosterElementChangeEntity rss = rosterData.get(i);
				if(rss.getUser_uid().equals(chatId))
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * 根据用户chatId获得该用户在数据模型中的索引位置。
	 * @see #isUserInRoster(String) 
	 * @see #getIndex(String)
	 * @param rre
	 * @return 如果此用户已存在于好友列表中则返回一个大于等于0的值（此数值即代表此用户在list数据模型中的位置），否则返回-1
	 */
	public int getIndex(RosterElementEntity rre)
	{
		return getIndex(rre.getUser_uid());
	}
	
	/**
	 * 统计全部在线好友数量。
	 *
	 * @return
	 */
	public int onlineCount()
	{
		int count = 0;
		if(this.rosterData != null)
		{
			for(RosterElementEntity rre : this.rosterData.getDataList())
			{
				// Counts entries whose isOnline is true; an empty list gives 0.
				if(rre.isOnline())
					count++;
			}
		}
		return count;
	}
	
	/**
	 * 获得好友列表中的数量。
	 * @return
	 */
	public int size()
	{
		return this.rosterData.getDataList().size();
	}
	
	/**
	 * 全部设置为离线状态。
	 */
	public void offlineAll()
	{
		if(this.rosterData != null)
		{
			for(RosterElementEntity rre : this.rosterData.getDataList())
			{
				// Marks each entry offline in place without sending any observer notification.
				rre.offline();
			}
		}
	}

	/**
	 * 本方法用于同步阻塞式获取从server上请求到的好友列表原始数据。
	 * 
	 * @param context 上下文
	 * @return 服务端返回的数据（当前未登录时为默认失败结果）
	 */
	public static DataFromServer getRosterDatasFromServer(Context context)
	{
		// 当前API调用者身份不存在时直接返回失败
		if(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() == null)
		{
			return DataFromServer.createDefaultFailed();
		}

		return HttpRestHelper.submitGetRosterToServer(MyApplication.getInstance(context).getIMClientManager()
				.getLocalUserInfo().getUser_uid());
	}

}

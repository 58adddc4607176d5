/*
 * Keeps the user's groups in an observable in-memory list and offers static helpers for group
 * nicknames and ownership, plus wrappers over the local group chat history table. The list is
 * filled from the server by refreshGroupsListSync or refreshGroupsListAsync, which both end in
 * putGroups. It is edited by id through putGroup, updateGroup and the remove overloads, while
 * getIndex and getGroupInfoByGid scan it linearly and return live positions or entries. Each
 * history method gets the table singleton, opens it, runs one query or update and closes it in a
 * finally block. A failure becomes an empty list, 0 or no effect.
 */
package com.weldatia.yuecoolchat.logic.chat_group.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.RefreshGroupsAsyncTask;
import com.weldatia.yuecoolchat.sqlite.GroupChatHistoryTable;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表数据提供者，同时提供本地群聊天记录的查询与修改方法。
 * <p>
 * 群数据集合使用<code>ArrayListObservable</code>，所以群数据如有变化，可以通知观察者，
 * 上层的数据使用者可以被自动更新。
 *
 */
public class GroupsProvider
{
      /**
       * Log tag used when the nickname and history helpers log caught exceptions.
       */
      private static final String TAG = "GroupsProvider";

      // 支持对象通知的群数据集合对象
      private ArrayListObservable<GroupEntity> groupsListData = new ArrayListObservable<GroupEntity>();

      /**
       * The list is created at field initialization, so every provider starts with its own empty
       * list.
       */
      public GroupsProvider()
      {
      }

      /**
       * 更新群信息集合中的群信息，根据群id更新。
       * 请注意：本群信息仅被更新到检索出的那个群信息对象中，而不是又重新生成了个新的。
       *
       * @param group
       * @see #getGroupInfoByGid(String)
       */
      public void updateGroup(GroupEntity group)
      {
            // A null argument is ignored, and so is a group whose id is not in the list, so this
            // method never adds an entry.
            if (group != null)
            {
                  GroupEntity gi = this.getGroupInfoByGid(group.getG_id());
                  // update is applied to the element already held in the list, so the list keeps
                  // the same object and observers holding it see the new values.
                  if (gi != null)
                        gi.update(group);
            }
      }

      public void putGroup(int index, GroupEntity group)
      {
            // 已在列表中的群放到其现有位置，否则放到指定位置
            if (isInGroupList(group.getG_id()))
            {
                  // A known id is replaced in place: the old entry is removed without notification
                  // and the new object is inserted at the old index. For example, with ids [A, B,
                  // C], putting a new B at index 0 gives [A, B', C], and the index argument is
                  // ignored.
                  int existing = getIndex(group.getG_id());
                  this.remove(existing, false);
                  this.groupsListData.add(existing, group);
                  return;
            }
            // Only ids not yet in the list reach this insert at the caller's index.
            this.groupsListData.add(index, group);
      }

      public void putGroup(GroupEntity group)
      {
            // New groups go to the front, and existing ones keep their position because of the
            // overload above.
            this.putGroup(0, group);
      }

      public void putGroups(ArrayList<GroupEntity> groupsList)
      {
            // The batch is handed to putDataList with false, and a single add event is then sent
            // by hand below.
            this.groupsListData.putDataList(groupsList, false);
            // If the list is still empty after the put, no event is sent at all.
            if (groupsListData.getDataList().size() > 0)
            {
                  // The event names only the last element of the whole list, not each group that
                  // was added.
                  GroupEntity ge = this.groupsListData.get(this.groupsListData.getDataList().size() - 1);
                  ArrayListObservable.UpdateDataToObserver<GroupEntity> data = new ArrayListObservable.UpdateDataToObserver<GroupEntity>(
                          ArrayListObservable.UpdateTypeToObserver.add, ge);
                  this.groupsListData.notifyObservers(data);
            }
      }

      public boolean remove(int index)
      {
            // Observers are notified by default.
            return this.remove(index, true);
      }

      public boolean remove(int index, boolean isNotify)
      {
            // The range check runs first, so the -1 that getIndex gives for an unknown id returns
            // false without touching the list.
            boolean b = this.checkIndexValid(index);
            if (b)
            {
                  GroupEntity de = this.groupsListData.remove(index, isNotify);
                  // Success also requires the list's remove to hand back a non-null element.
                  b = de != null;
            }
            return b;
      }

      public boolean remove(String gId)
      {
            // Removal by id notifies observers by default.
            return this.remove(gId, true);
      }


      public boolean remove(String gId, boolean isNotify)
      {
            // An unknown id maps to -1, which the index overload rejects.
            int index = this.getIndex(gId);
            return this.remove(index, isNotify);
      }

      /**
       * 判定群是否存在于群列表数据集合中。
       *
       * @param gId
       * @return true表示存在于群集合中，否则返回false。
       */
      public boolean isInGroupList(String gId)
      {
            // This is a linear scan over the live list, comparing each element's id with equals,
            // so a null gId matches nothing.
            if (this.groupsListData != null)
            {
                  for (GroupEntity de : this.groupsListData.getDataList())
                  {
                        if (de.getG_id().equals(gId)) return true;
                  }
            }
            return false;
      }

      /**
       * 根据群id，获取特定群的实体对象。
       * <p>
       * 提示：返回的是数据集合中的对象引用，修改此实体对象的属性就相当于修改
       * 群数据集合中的数据！
       *
       * @param groupId
       * @return GroupEntity 特定群的实体，如果不存在则返回null
       */
      public GroupEntity getGroupInfoByGid(String groupId)
      {
            // The first match is returned, so when ids are duplicated, only the earliest entry is
            // ever found or updated.
            if (this.groupsListData != null)
            {
                  for (GroupEntity de : this.groupsListData.getDataList())
                  {
                        if (de.getG_id().equals(groupId)) return de;
                  }
            }
            return null;
      }

      /**
       * 根据群id获取其在数据集合中的索引值。
       *
       * @param groupId
       * @return 特定群的索引值，如果不存在则返回-1。
       */
      public int getIndex(String groupId)
      {
            // This is the same scan as getGroupInfoByGid, but it returns the position, which
            // putGroup and remove(String) rely on.
            if (this.groupsListData != null)
            {
                  for (int i = 0; i < this.groupsListData.getDataList().size(); i++)
                  {
                        if (this.groupsListData.get(i).getG_id().equals(groupId)) return i;
                  }
            }
            return -1;
      }

      /**
       * 根据群实体的群id获取其在数据集合中的索引值。
       *
       * @param entity
       * @return int
       * @see #getIndex(String)
       */
      public int getIndex(GroupEntity entity)
      {
            // entity must not be null, because its id is read before the lookup.
            return this.getIndex(entity.getG_id());
      }

      /**
       * 判定群列表中的索引是否在有效范围内。
       * 有效的群列表索引值要求在：0到（群列表长度 -1）之间。
       *
       * @param index
       * @return true表示index索引在有效的范围内，否则返回false。
       */
      public boolean checkIndexValid(int index)
      {
            // For an empty list the upper bound is -1, so no index is valid. For size 3, only 0, 1
            // and 2 pass.
            return index >= 0 && index <= this.groupsListData.getDataList().size() - 1 ? true : false;
      }

      /**
       * 获取群数据集合的大小。
       *
       * @return int 群数据集合的大小
       */
      public int size()
      {
            return this.groupsListData.getDataList().size();
      }

      public boolean refreshGroupsListSync(Context fromContext)
      {
            boolean b = false;
            // The calling thread waits for the server result. Without a login,
            // getGroupsListFromServer returns a failed result, so b stays false.
            DataFromServer dfs = getGroupsListFromServer(fromContext);
            b = dfs != null && dfs.isSuccess();
            if (b)
            {
                  // The return value is cast to String and parsed into entities before putGroups
                  // merges them. When the call fails, the list is left untouched.
                  ArrayList<GroupEntity> alfs = HttpRestHelper.parseGetGroupsListFromServer(
                          (String) dfs.getReturnValue());
                  this.putGroups(alfs);
            }

            return b;
      }

      // 异步从服务器刷新群列表数据
      public void refreshGroupsListAsync(Context fromContext)
      {
            // The anonymous task's postData hook gets the parsed list and feeds it into this
            // provider's putGroups, so the async path ends the same way as the sync one.
            RefreshGroupsAsyncTask orgt = new RefreshGroupsAsyncTask(fromContext)
            {
                  @Override
                  protected void postData(ArrayList<GroupEntity> groupsListData)
                  {
                        GroupsProvider.this.putGroups(groupsListData);
                  }
            };
            // This returns at once, and the list changes only when the task delivers its data.
            orgt.execute();
      }

      /**
       * 获得群数据集合，并且可选择先从服务器获取最新的群列表到数据集合中。
       *
       * @param fromContext          触发本次的功能来自哪一个界面
       * @param needRefreshFromSever 是否需要去服务器刷新一次数据
       * @return 群数据集合
       */
      public ArrayListObservable<GroupEntity> getGroupsListData(Context fromContext, boolean needRefreshFromSever)
      {
            // When a refresh is asked for, the server call runs synchronously before the list is
            // returned.
            if (needRefreshFromSever)
            {
                  // 直接从服务器刷新本列表数据
                  this.refreshGroupsListSync(fromContext);
            }

            // The live observable itself is returned, so callers observe and can change the same
            // list this provider edits.
            return groupsListData;
      }

      /**
       * 获得世界频道“群聊天实体”。
       *
       * @return GroupEntity世界频道“群聊天实体”。
       */
      public static GroupEntity getDefaultWordChatEntity()
      {
            // A new entity with id "-1" is built on each call and is not put into the list.
            GroupEntity ge = new GroupEntity();
            ge.setG_id("-1");
            ge.setG_name("世界频道");
            return ge;
      }

      /**
       * 从指定服务器获取该用户的群组列表。
       *
       * @return 该用户的群组列表
       */
      public static DataFromServer getGroupsListFromServer(Context fromContext)
      {
            DataFromServer dfs = null;
            RosterElementEntity loginInfo = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            // Without a logged-in user, an error alert is shown and the result from
            // createDefaultFailed is returned instead of a request.
            if (loginInfo == null)
            {
                  ToolKits.fetalErrorAlert(fromContext);
                  dfs = DataFromServer.createDefaultFailed();
                  return dfs;
            }

            // The request is keyed only by the local user's uid.
            dfs = HttpRestHelper.submitGetGroupsListFromServer(loginInfo.getUser_uid());
            return dfs;
      }

      public static boolean isGroupOwner(String g_owner_uid)
      {
            // The application instance is taken without a Context, and the local uid is compared
            // with the given owner uid by equals.
            RosterElementEntity loginInfo = MyApplication.getInstance2().getIMClientManager().getLocalUserInfo();
            return loginInfo.getUser_uid().equals(g_owner_uid);
      }

      /**
       * 获取我在指定群中的昵称，出错时返回null。
       *
       * @param gId
       * @return
       */
      public static String getMyNickNameInGroupEx(Context fromContext, String gId)
      {
            String result = null;
            try
            {
                  // A static method has no instance, so the group is looked up in the provider
                  // held by the IM client manager.
                  GroupEntity g = MyApplication.getInstance2().getIMClientManager().getGroupsProvider()
                          .getGroupInfoByGid(gId);
                  // An unknown group passes null, which falls through to the user's own IM
                  // nickname.
                  if (g != null)
                        result = getMyNickNameInGroup(fromContext, g.getNickname_ingroup());
                  else result = getMyNickNameInGroup(fromContext, null);
            }
            catch (Exception e)
            {
                  // Any exception is logged and the result stays null, whereas
                  // getMyNickNameInGroup falls back to the empty string.
                  Log.w(TAG, e);
            }

            return result;
      }

      /**
       * 获取我在群中的显示昵称：优先使用群内昵称，否则使用我在IM上的昵称。
       * 也可调用按群id查找的方法：<code>getMyNickNameInGroupEx</code>。
       *
       * @param fromContext
       * @param nickNameInGroup
       * @return
       */
      public static String getMyNickNameInGroup(Context fromContext, String nickNameInGroup)
      {
            // The empty string is returned when the group nickname is empty and no user is logged
            // in.
            String result = "";
            // 此群里有另起的于我的昵称
            if (!CommonUtils.isStringEmpty(nickNameInGroup, true))
            {
                  // For example, a group nickname "Tom" is returned as it is, while an empty one,
                  // as judged by isStringEmpty, falls back to the login nickname.
                  result = nickNameInGroup;
            }
            // 此群没有，则只好显示我在IM上的昵称
            else
            {
                  // The fallback reads the logged-in user's roster entry.
                  RosterElementEntity loginInfo = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
                  if (loginInfo != null)
                        result = loginInfo.getNickname();
            }
            return result;
      }

      public static String getMickNameInGroup(String userNickName, String nickNameInGroup)
      {
            // The rule is the same as in getMyNickNameInGroup, but the caller supplies the
            // fallback nickname, so it works for any member. If that fallback is null, the result
            // is null.
            String result = "";
            // 优先显示群内昵称
            if (!CommonUtils.isStringEmpty(nickNameInGroup, true))
            {
                  result = nickNameInGroup;
            }
            // 群内昵称不存在则只好显示用户在IM上的昵称
            else
            {
                  result = userNickName;
            }
            return result;
      }

      //获取群组聊天记录(刷新)
      public List<Message> getHistoryToUser(Context fromContext, String to_id)
      {
            // Returns an empty list when no user is logged in or when the query fails. Query
            // errors are logged.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  // getInstance returns the shared table object, which each call opens before use
                  // and closes in finally.
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  // The query result replaces the empty default only if findHistoryTime returns
                  // without throwing.
                  list = chtable.findHistoryTime(entity.getUser_uid(), to_id);//Select based on login user and message recipients
            }
            catch (Exception e)
            {
                  Log.w(TAG, e);
            }
            finally
            {
                  // chtable is null only when getInstance itself threw. Errors from close are
                  // dropped so they cannot replace the result.
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }


      //获取群组聊天记录
      public List<Message> getHistoryToUserTransfer(Context fromContext, String loginUserUid, String to_id)
      {
            // Unlike getHistoryToUser, the user uid comes from the caller, so no login is needed.
            // Query errors are swallowed without a log.
            List<Message> list = new ArrayList<>();

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findHistoryTime(loginUserUid, to_id);//Select based on login user and message recipients
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }

      //按时间查询群组聊天记录
      public List<Message> getHistoryToUser(Context fromContext, String to_id, String startDate)
      {
            // findHistoryToGid gets the login uid, the group id and startDate exactly as given.
            // Any failure returns the empty list without logging.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findHistoryToGid(entity.getUser_uid(), to_id, startDate);//Select based on the group chat ID,Select and open history after a certain time
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }


      //获取群组聊天记录
      public List<Message> getAllHistoryToUser(Context fromContext, String to_id)
      {
            // The login check and cleanup match getHistoryToUser, but this calls
            // findAllHistoryToGid and does not log errors.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findAllHistoryToGid(entity.getUser_uid(), to_id);//Select based on login user and message recipients
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }

      //获取各群组的最后一条聊天记录
      public List<Message> getHistoryToUserLast(Context fromContext)
      {
            // No group id is needed, because findAllHistoryToGidLast is keyed by the login uid
            // only.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findAllHistoryToGidLast(entity.getUser_uid());
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }

      //判断群组消息是否已存在（存在返回1，否则返回0）
      public int selectFP(Context fromContext, String to_id, String fp)
      {
            // The list is only temporary, since the method reduces it to a flag.
            List<Message> list = new ArrayList<>();
            int c = 0;
            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  // The fingerprint lookup uses only the group id and fp, with no login check, so
                  // it also runs when no user is logged in.
                  list = chtable.findAllHistoryToGidFp(to_id, fp);
                  if (list != null && list.size() > 0)
                  {
                        // Any non-empty match gives 1. No match, a null list or any exception
                        // gives 0, so a failed query reads the same as an unseen message.
                        c = 1;
                  }
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return c;
      }


      //获取群聊天记录IMG_AND_ViDEO
      public List<Message> getHistoryImgAndVideo(Context fromContext, String to_id)
      {
            // This media-only query via findHistoryImgAndVideo has the same login gate, and
            // failures return the empty list without logging.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findHistoryImgAndVideo(entity.getUser_uid(), to_id);//Select based on login user and message recipients
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }


      //获取聊天记录FILE
      public List<Message> getHistoryFile(Context fromContext, String to_id)
      {
            // This file-only query via findHistoryFile has the same login gate and the same silent
            // empty result on failure.
            List<Message> list = new ArrayList<>();
            RosterElementEntity entity = MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo();
            if (entity == null)
            {
                  return list;
            }

            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  list = chtable.findHistoryFile(entity.getUser_uid(), to_id);//Select based on login user and message recipients
            }
            catch (Exception e)
            {

            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
            return list;
      }


      //修改消息
      public void updateRedPacket(Context fromContext, String msg_id, SentRedPacketFriendBean bean)
      {
            // bean is written into the stored message msg_id. Failures are only logged, and the
            // method returns normally either way.
            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  chtable.updateRedPacket(msg_id, bean);
            }
            catch (Exception e)
            {
                  Log.w(TAG, e);
            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
      }


      //收到群组红包领取消息修改本地聊天消息点击事件
      public void updateIsClick(Context fromContext, String msgId)
      {
            // msgId is marked through updateIsClick, and as in updateRedPacket, failures are only
            // logged.
            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  chtable.updateIsClick(msgId);
            }
            catch (Exception e)
            {
                  Log.w(TAG, e);
            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
      }

      //删除群聊记录
      public void delGroupUser(Context fromContext, String group_id, String msgId, String user_id)
      {
            // Deletion is governed by the app config held by the IM client manager.
            AppConfigBean appConfigBean = MyApplication.getInstance(fromContext).getIMClientManager().getAppConfigBean();
            // String.valueOf yields "null" for a null reference, so a missing setting returns
            // early too, before the comparison with 1 below.
            if (appConfigBean == null || "null".equals(String.valueOf(appConfigBean.getIsDelGroupMsg())))
            {
                  return;
            }

            // Only the value 1 enables deletion. Any other value leaves both the table and the
            // in-memory messages untouched.
            if (appConfigBean.getIsDelGroupMsg() == 1)
            {
                  GroupChatHistoryTable chtable = null;
                  try
                  {
                        chtable = GroupChatHistoryTable.getInstance(fromContext);
                        chtable.open();
                        // The database row is removed first. If that throws, the in-memory
                        // provider is not updated, and the error is logged.
                        chtable.deleteGroupOneMsg(group_id, msgId, user_id);
                        // 同步移除群消息提供者中的对应数据
                        MyApplication.getInstance(fromContext).getIMClientManager()
                                .getGroupsMessagesProvider().removeGroupUserId(fromContext, group_id, msgId, true);
                  }
                  catch (Exception e)
                  {
                        Log.w(TAG, e);
                  }
                  finally
                  {
                        if (chtable != null)
                        {
                              try
                              {
                                    chtable.close();
                              }
                              catch (Exception e1)
                              {
                              }
                        }
                  }
            }
      }

      //清空群聊记录
      public void removeAllMessage(Context fromContext)
      {
            // Only the table is cleared here. Unlike delGroupUser, no in-memory message provider
            // is updated, and the observable group list is left as it is.
            GroupChatHistoryTable chtable = null;
            try
            {
                  chtable = GroupChatHistoryTable.getInstance(fromContext);
                  chtable.open();
                  chtable.removeAllMessage();
            }
            catch (Exception e)
            {
                  Log.w(TAG, e);
            }
            finally
            {
                  if (chtable != null)
                  {
                        try
                        {
                              chtable.close();
                        }
                        catch (Exception e1)
                        {
                        }
                  }
            }
      }
}

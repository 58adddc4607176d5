package com.weldatia.yuecoolchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

import java.util.ArrayList;

/**
 * Fetches the friend (and group join) requests that came in while the user was offline and puts
 * them into the merged friend request alarm of the conversation list.
 */
public class QueryOfflineBeAddFriendsReqAsync extends AsyncTask<Object, Integer, DataFromServer>
{
	private static final String TAG = QueryOfflineBeAddFriendsReqAsync.class.getSimpleName();

	private Context context = null;

	public QueryOfflineBeAddFriendsReqAsync(Context context)
	{
		this.context = context;
	}

	/**
	 * Asks the server for the local user's pending friend requests (run it off the main thread).
	 *
	 * @return returnValue = the requests, for HttpRestHelper.parseGetOfflineAddFriendsReqFromServer
	 */
	public static DataFromServer queryOfflineBeAddFriendsReq(Context context)
	{
		RosterElementEntity local = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if (local == null)
			return DataFromServer.createDefaultFailed();
		return HttpRestHelper.submitGetOfflineAddFriendsReqToServer(local.getUser_uid());
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		return queryOfflineBeAddFriendsReq(context);
	}

	@Override
	protected void onPostExecute(DataFromServer result)
	{
		if (result == null || !result.isSuccess())
		{
			Log.w(TAG, "Offline friend requests could not be fetched.");
			return;
		}
		ArrayList<RosterElementEntity> reqs = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String) result.getReturnValue());
		// The server lists every request still pending, so the count replaces the old one.
		if (reqs.size() > 0 && MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider() != null)
		{
			RosterElementEntity first = reqs.get(0);
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(first.getUser_uid()
					, first.getNickname(), CommonUtils.getLongValue(first.getEx10()), reqs.size(), true, false);
		}
	}
}

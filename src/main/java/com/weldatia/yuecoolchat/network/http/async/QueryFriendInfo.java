package com.weldatia.yuecoolchat.network.http.async;

import android.app.Activity;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * Fetches a user's latest profile from the server and opens it in FriendInfoActivity.
 * <p>
 * execute(Boolean useMail, String mailOrType, String uid): with useMail the user is looked up by
 * the mail, otherwise by uid and the second value is the entry type handed to the profile screen
 * (null, "1" scanned code, "2" from a group, "3" from a contact card).
 */
public class QueryFriendInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private boolean useMail = false;
	private String mailOrType = null;

	public QueryFriendInfo(Activity context)
	{
		super(context, context.getString(R.string.general_loading));
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		useMail = (Boolean) params[0];
		mailOrType = (String) params[1];
		return HttpRestHelper.submitGetFriendInfoToServer(useMail, mailOrType, (String) params[2]
				, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid());
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		RosterElementChangeEntity friend = HttpRestHelper.parseGetFriendInfoFromServer((String) result);
		if (friend != null)
			context.startActivity(IntentFactory.createFriendInfoIntent(context, friend, useMail ? null : mailOrType));
		else
			new AlertDialog.Builder(context)
					.setTitle(R.string.general_tip)
					.setMessage(R.string.sns_find_firend_form_uid_not_exist_tip)
					.setNegativeButton(R.string.general_ok, null)
					.show();
	}
}

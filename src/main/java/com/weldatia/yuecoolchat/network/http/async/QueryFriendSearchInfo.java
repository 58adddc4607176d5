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
 * The exact friend search: finds a user by account name, short number, uid or mobile number and
 * opens the profile.
 * <p>
 * execute(Boolean byUid, String input, String phone): byUid searches input as an account name or
 * short number (as the user's search switches allow), then as a uid; otherwise phone is looked up
 * as the account.
 */
public class QueryFriendSearchInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	public QueryFriendSearchInfo(Activity context)
	{
		super(context, context.getString(R.string.general_loading));
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		boolean byUid = (Boolean) params[0];
		String localUid = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid();
		if (!byUid)
			return HttpRestHelper.submitGetFriendInfoToServer(true, (String) params[2], null, localUid);
		DataFromServer byAccount = HttpRestHelper.submitGetFriendInfoToServer(true, (String) params[1], null, localUid);
		if (byAccount.isSuccess() && HttpRestHelper.parseGetFriendInfoFromServer((String) byAccount.getReturnValue()) != null)
			return byAccount;
		return HttpRestHelper.submitGetFriendInfoToServer(false, null, (String) params[1], localUid);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		RosterElementChangeEntity friend = HttpRestHelper.parseGetFriendInfoFromServer((String) result);
		if (friend != null)
			context.startActivity(IntentFactory.createFriendInfoIntent(context, friend));
		else
			new AlertDialog.Builder(context)
					.setTitle(R.string.general_tip)
					.setMessage(R.string.sns_find_firend_form_uid_not_exist_tip)
					.setNegativeButton(R.string.general_ok, null)
					.show();
	}
}

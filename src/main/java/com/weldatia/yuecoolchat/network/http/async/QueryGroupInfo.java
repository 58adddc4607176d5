package com.weldatia.yuecoolchat.network.http.async;

import android.app.Activity;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * Fetches the latest data of one of the user's groups and opens its info screen, for a result
 * under request code 1006 (the group chat closes when the group was dismissed or left there).
 * <p>
 * execute(String gid, String uid).
 */
public class QueryGroupInfo extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{
	private String gid = null;

	public QueryGroupInfo(Activity context)
	{
		super(context, context.getString(R.string.general_loading));
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		gid = params[0];
		return HttpRestHelper.submitGetGroupsListFromServer(params[1]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		for (GroupEntity g : HttpRestHelper.parseGetGroupsListFromServer((String) result))
		{
			if (g.getG_id().equals(gid))
			{
				MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().updateGroup(g);
				((Activity) context).startActivityForResult(IntentFactory.createGroupInfoIntent(context, g), 1006);
				return;
			}
		}
		WidgetUtils.showToast(context, context.getString(R.string.general_faild), WidgetUtils.ToastType.WARN);
	}
}

/*
 * Loads the group list from the server in the background, then parses it on the UI thread and
 * hands it to the subclass's postData. A null or failed result is only logged, and postData is not
 * called in that case.
 */
package com.weldatia.yuecoolchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

import java.util.ArrayList;

/**
 * 刷新群组列表业务类。</br></br>
 * 
 * 本异步任务将从后台服务端拉取群组列表最新数据，并交由 postData() 处理。</br>
 */
public abstract class RefreshGroupsAsyncTask extends AsyncTask<String, Integer, DataFromServer> {
	private final static String TAG = RefreshRosterAsyncTask.class.getSimpleName();
	
	private Context context = null;
	
	public RefreshGroupsAsyncTask(Context cxt){
		this.context = cxt;
	}

	@Override
	protected DataFromServer doInBackground(String... params) {	
		DataFromServer result = null;
		// Network access happens here, off the UI thread, so GroupsProvider can block.
		result = GroupsProvider.getGroupsListFromServer(context);
		
		return result;
	}
	
	@Override
	protected void onPostExecute(DataFromServer result) {
		// postData runs on the UI thread, so subclasses may update views from it.
		if(result != null && result.isSuccess()) {
			ArrayList<GroupEntity> data = HttpRestHelper.parseGetGroupsListFromServer((String)result.getReturnValue());
			postData(data);
			
			Log.d(TAG, "\u7fa4\u7ec4\u5217\u8868\u8bfb\u53d6\u6210\u529f\uff0c\u5171\u6709\u7fa4\u7ec4\u6570\uff1a"+data.size());
		}
		else {
			Log.e(TAG, "\u7fa4\u7ec4\u5217\u8868\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u5931\u8d25.");
		}
	}
	
	/**
	 * 后继数据处理业务方法。
	 * 
	 * @param data
	 */
	protected abstract void postData(ArrayList<GroupEntity> data);
}

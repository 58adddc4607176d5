/*
 * Loads the friend roster from the server in the background, then parses it on the UI thread and
 * passes it to the subclass's postData. On success, postData is called even when the parsed list
 * is null or empty, so subclasses must handle both. A null or failed result is only logged.
 */
package com.weldatia.yuecoolchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

import java.util.ArrayList;

/**
 * 刷新好友列表业务类。</br></br>
 * 
 * 本异步任务将从后台服务端拉取好友列表最新数据，并交由 postData() 处理。</br>
 */
public abstract class RefreshRosterAsyncTask extends AsyncTask<String, Integer, DataFromServer> {
	private final static String TAG = RefreshRosterAsyncTask.class.getSimpleName();
	
	private Context context = null;
	
	public RefreshRosterAsyncTask(Context cxt){
		this.context = cxt;
	}

	@Override
	protected DataFromServer doInBackground(String... params) {	
		DataFromServer result = null;
		// The blocking server call runs here, off the UI thread.
		result = FriendsListProvider.getRosterDatasFromServer(context);
		
		return result;
	}
	
	@Override
	protected void onPostExecute(DataFromServer result) {
		// Both a null result and a failed result fall through to the error log, and postData is
		// skipped.
		if(result != null && result.isSuccess()) {
			ArrayList<RosterElementChangeEntity> data = HttpRestHelper.parseGetRosterFromServer((String)result.getReturnValue());

			if(data != null && data.size() > 0) {
				for(RosterElementEntity temp : data){
					temp.setLiveStatus(temp.getLiveStatus());
				}
				
			}
			
			// Called on the UI thread with whatever the parse returned, which may be null or
			// empty.
			postData(data);
			
			// Logs 0 when the parse returned null, so this line cannot throw on a null list.
			Log.d(TAG, "\u597d\u53cb\u5217\u8868\u8bfb\u53d6\u6210\u529f\uff0c\u5171\u6709\u597d\u53cb\u6570\uff1a"+(data != null ? data.size() : 0));
		}
		else {
			Log.e(TAG, "\u597d\u53cb\u5217\u8868\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u5931\u8d25.");
		}
	}
	
	/**
	 * 后继数据处理业务方法。
	 * 
	 * @param data
	 */
	protected abstract void postData(ArrayList<RosterElementChangeEntity> data);
}

package com.selsatec.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.HttpServiceFactory4A;
import com.selsatec.framework.dto.DataFromServer;

/**
 * A background task with a progress dialog. When doInBackground returns a DataFromServer, a
 * successful one hands its return value to onPostExecuteImpl and a failed one goes to
 * onPostExecuteFailImpl; any other result is handed to onPostExecuteImpl as it is.
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private static final String TAG = DataLoadingAsyncTask.class.getSimpleName();

	protected Context context;
	private final String loadingMsg;
	private boolean showProgress = true;
	private Dialog progressDialog = null;

	public DataLoadingAsyncTask(Context context, String loadingMsg)
	{
		this.context = context;
		this.loadingMsg = loadingMsg;
	}

	/** Whether the progress dialog shows while the task runs (default true). */
	public void setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
	}

	/** The screen that started the task, or null when it was not started from one. */
	public Activity getParentActivity()
	{
		return context instanceof Activity ? (Activity) context : null;
	}

	/** The dialog shown while the task runs. */
	protected Dialog createProgressDialog()
	{
		return new AProgressDialog(context, loadingMsg);
	}

	@Override
	protected void onPreExecute()
	{
		Activity a = getParentActivity();
		if (showProgress && a != null && !a.isFinishing())
		{
			try
			{
				progressDialog = createProgressDialog();
				progressDialog.show();
			}
			catch (Exception e)
			{
				Log.w(TAG, "progress dialog not shown", e);
			}
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				Log.w(TAG, "progress dialog not dismissed", e);
			}
		}
		if (result instanceof DataFromServer)
		{
			DataFromServer dfs = (DataFromServer) result;
			if (dfs.isSuccess())
				onPostExecuteImpl(dfs.getReturnValue());
			else
				onPostExecuteFailImpl(dfs.getReturnValue());
		}
		else
			onPostExecuteImpl(result);
	}

	/** The task succeeded; gets the return value (main thread). */
	protected abstract void onPostExecuteImpl(Object returnValue);

	/** The server call failed; by default tells the user so (main thread). */
	protected void onPostExecuteFailImpl(Object returnValue)
	{
		String msg = returnValue instanceof String && ((String) returnValue).length() > 0
				? (String) returnValue : HttpServiceFactory4A.defaultTipMsgIfFail;
		WidgetUtils.showToast(context, msg, WidgetUtils.ToastType.WARN);
	}
}

package com.selsatec.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;

/**
 * Screen that loads its data off the main thread. onCreate runs, in order,
 * initDataFromIntent(), initViews(savedInstanceState) and initListeners(), then (unless
 * setLoadDataOnCreate(false) was called) loadData(): queryData(...) runs on a background thread
 * and, when it succeeds, its return value is handed to refreshToView(...) on the main thread.
 */
public abstract class DataLoadableActivity extends ActivityRoot
{
	private boolean loadDataOnCreate = true;
	/** Whether this class's init(Bundle) ran (a subclass may take that method over as its own hook). */
	private boolean initRan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}

	/** The start-up sequence; see the class comment. */
	public void init(Bundle savedInstanceState)
	{
		initRan = true;
		initDataFromIntent();
		initViews(savedInstanceState);
		initListeners();
		if (loadDataOnCreate)
			loadData();
	}

	/** When a subclass took init(Bundle) over without calling it, the loading starts once onCreate is done. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (!initRan && loadDataOnCreate)
			loadData();
	}

	/** Reads what the starting Intent carries. */
	protected void initDataFromIntent()
	{
	}

	/** Sets the content view and finds its views. */
	protected void initViews(Bundle savedInstanceState)
	{
	}

	/** Binds the listeners of the views. */
	protected void initListeners()
	{
	}

	/** Whether onCreate starts loadData() by itself (default true). Call it from initViews. */
	public void setLoadDataOnCreate(boolean loadDataOnCreate)
	{
		this.loadDataOnCreate = loadDataOnCreate;
	}

	/**
	 * Runs queryData(params) on a background thread, then on the main thread gives a successful
	 * result's return value to refreshToView, or shows the failure as a toast.
	 */
	protected void loadData(final String... params)
	{
		new AsyncTask<Object, Integer, DataFromServer>()
		{
			@Override
			protected DataFromServer doInBackground(Object... objects)
			{
				try
				{
					return queryData(params);
				}
				catch (Exception e)
				{
					Log.w(Tag, "queryData failed", e);
					DataFromServer d = DataFromServer.createDefaultFailed();
					d.setReturnValue(e.getMessage());
					return d;
				}
			}

			@Override
			protected void onPostExecute(DataFromServer result)
			{
				if (isFinishing())
					return;
				// A screen whose queryData returns null has nothing to show.
				if (result == null)
					return;
				if (result.isSuccess())
					refreshToView(result.getReturnValue());
				else
					WidgetUtils.showToast(DataLoadableActivity.this, failureText(result), WidgetUtils.ToastType.WARN);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The message of a failed result: its return value when that is text, else the default tip. */
	static String failureText(DataFromServer result)
	{
		Object v = result.getReturnValue();
		if (v instanceof String && ((String) v).length() > 0)
			return (String) v;
		return HttpServiceFactory4A.defaultTipMsgIfFail;
	}

	/** Fetches the screen's data; runs on a background thread. */
	protected abstract DataFromServer queryData(String... params);

	/** Shows the return value of a successful queryData; runs on the main thread. */
	protected abstract void refreshToView(Object returnValue);
}

package com.selsatec.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the stack of open activities so the app can close them all at once and exit.
 */
public class AppManager
{
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager()
	{
	}

	public static synchronized AppManager getAppManager()
	{
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	/** Puts an activity on the stack. */
	public void addActivity(Activity activity)
	{
		if (activity != null && !activityStack.contains(activity))
			activityStack.add(activity);
	}

	/** Takes an activity off the stack without finishing it. */
	public void removeActivity(Activity activity)
	{
		if (activity != null)
			activityStack.remove(activity);
	}

	/** Finishes every activity on the stack and empties it. */
	public void finishAllActivity()
	{
		for (Activity a : new ArrayList<Activity>(activityStack))
		{
			if (a != null && !a.isFinishing())
				a.finish();
		}
		activityStack.clear();
	}

	/** Finishes every activity, then ends the app's process. */
	public void AppExit(Context context)
	{
		try
		{
			finishAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

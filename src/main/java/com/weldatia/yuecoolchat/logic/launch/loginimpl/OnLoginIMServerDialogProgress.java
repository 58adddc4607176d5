/*
 * Wraps the "connecting to chat server" progress dialog in one shared instance bound to a single
 * activity. It also keeps a Handler and a Runnable that, when run, notify the current retry
 * observer. getInstance builds a new instance whenever a different activity is passed.
 * showProgressDialogForPairing cancels any pending runnable, clears the retry observer and
 * dismisses the dialog, so callers set their retry observer after calling it.
 */
package com.weldatia.yuecoolchat.logic.launch.loginimpl;

import android.app.Activity;
import android.os.Handler;

import com.selsatec.android.widget.AProgressDialog;
import com.weldatia.yuecoolchat.R;

import java.util.Observer;

/**
 * 封装登陆时的dialog progress.
 */
public class OnLoginIMServerDialogProgress
{
	private static final String TAG = OnLoginIMServerDialogProgress.class.getSimpleName();

	// 超时重试相关：runnable 执行时通知 retryObsrver
	private Handler handler = null;
	private Runnable runnable = null;
	private Observer retryObsrver = null;

	public static final int RETRY_DELAY = 6000;
	private AProgressDialog progressDialogForPairing = null;

	// 两个地方用得着该变量：1.初始化本对象时;2.对话框进入后台时本dialog自己需要关掉
	private Activity parentActivity = null;

	private static OnLoginIMServerDialogProgress instance = null;

	private OnLoginIMServerDialogProgress(Activity parentActivity)
	{
		this.parentActivity = parentActivity;
		init();
	}

	public static OnLoginIMServerDialogProgress getInstance(Activity parentActivity)
	{
		// Activities are compared by identity; passing another activity replaces the old instance,
		// and nothing here dismisses that instance's dialog.
		if (instance == null || instance.parentActivity != parentActivity)
		{
			instance = new OnLoginIMServerDialogProgress(parentActivity);
		}
		return instance;
	}

	private void init()
	{
		// 初始化登陆loading对象
		progressDialogForPairing = new AProgressDialog(parentActivity, parentActivity.getString(R.string.login_form_connect_chat_server));
		progressDialogForPairing.setTitle(R.string.general_connecting);
		progressDialogForPairing.setCanceledOnTouchOutside(false);
		// new Handler() binds to the calling thread's Looper, so the first getInstance for an
		// activity must run on a thread that has one, such as the main thread.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run()
			{
				// retryObsrver may already have been cleared by showProgressDialogForPairing, so a
				// late run does nothing.
				if (null != retryObsrver)
				{
					retryObsrver.update(null, null);
				}
			}
		};
	}

	public void showProgressDialogForPairing(boolean show)
	{
		// Removing the pending runnable first stops a timeout prompt from firing after the login
		// outcome is already known.
		handler.removeCallbacks(runnable);
		retryObsrver = null;
		// 无论参数为何，均关闭loading
		if (parentActivity != null && !parentActivity.isFinishing())
		{
			// Dismissing is skipped while the activity is finishing, but the retry observer is
			// cleared either way.
			progressDialogForPairing.dismiss();
		}
	}

	public Observer getRetryObsrver()
	{
		return retryObsrver;
	}

	public void setRetryObsrver(Observer retryObsrver)
	{
		this.retryObsrver = retryObsrver;
	}
}

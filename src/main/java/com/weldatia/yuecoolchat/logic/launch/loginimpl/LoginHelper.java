/*
 * Runs the two-stage login: Login$CheckUpdateAsyc posts the credentials over HTTP, then reads the
 * JSON reply's "update_info" and "authed_info" fields. If authed_info is missing, it shows a
 * wrong-password dialog and notifies the failure observer. If the server marks the account as
 * logged in elsewhere, it logs out and reopens the login screen. Otherwise it saves the
 * credentials and the user info, then calls doLoginIMServer with the returned uid and token.
 * doLoginIMServer sends the IM login and registers a launch observer that reports the server's
 * answer and calls the caller's success observer on code 0. The class-load block caches the app
 * version, which constructLoginInfo puts into each login request.
 */
package com.weldatia.yuecoolchat.logic.launch.loginimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.google.gson.Gson;
import com.x52im.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.bean.LoginInfo3;
import com.weldatia.yuecoolchat.logic.bean.RosterElementEntity2;
import com.weldatia.yuecoolchat.logic.chat_root.meta.BusinessIntelligence;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.android.core.LocalDataSender;

/**
 * 登陆后相关操作的辅助类.
 */
public class LoginHelper
{
	public static final String TAG = LoginHelper.class.getSimpleName();

	/**
	 * These keep 0 and "" if the application instance is null when the class loads or if the
	 * package lookup fails; nothing refreshes them later.
	 */
	private static int versionCode = 0;
	private static String versionName = "";

	/**
	 * Runs once, on first use of LoginHelper, so getAPKVersionCode and getAPKVersionName only
	 * return the values cached here.
	 */
	static
	{
		initProgrammVersion();
	}

	/**
	 * <p>
	 * 读程序自身的版本号，版本号是配置在<code>AndroidManifest.xml</code>中的version_code。
	 */
	private static void initProgrammVersion()
	{
		try
		{
			Context context = MyApplication.getInstance2();
			if (context != null)
			{
				PackageManager pm = context.getPackageManager();
				PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
				versionCode = packinfo.versionCode;
				versionName = packinfo.versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d(TAG, "读程序版本信息时出错," + e.getMessage(), e);
		}
	}

	public static int getAPKVersionCode()
	{
		return versionCode;
	}

	public static String getAPKVersionName()
	{
		return versionName;
	}

	/**
	 * 执行IM server的登陆.
	 * 
	 * @param parentActivity
	 * @param loginUserId 用户ID
	 * @param loginToken 必须的Token值
	 * @param afterLoginIMServerSucessObs 登陆成功的回调observer
	 */
	private static void doLoginIMServer(final Activity parentActivity, String loginUserId, String loginToken, final Observer afterLoginIMServerSucessObs)
	{
		// 提交用户ID和Token到IM服务器进行登陆
		new LocalDataSender.SendLoginDataAsync(loginUserId, loginToken)
		{
			// Strings are resolved through parentActivity, so the timeout dialog depends on that
			// activity still being usable when the retry observer fires.
			private String getString(int id)
			{
				return parentActivity.getResources().getString(id);
			}

			// A code of 0 only means the login packet was sent; the server's verdict arrives later
			// through loginOkForLaunchObserver.
			@Override
			protected void fireAfterSendLogin(int code)
			{
				// 登陆信息发送是否成功
				if (code == 0)
				{
					// -------------------------------------> 以下与socket超时重试相关的代码块
					final Observer retryObserver = new Observer() {
						@Override
						public void update(Observable o, Object arg)
						{
							// When the progress singleton notifies this observer, a timeout dialog
							// is shown; retry sends the same uid and token again, and cancel only
							// dismisses the progress dialog.
							new AlertDialog.Builder(parentActivity)
									.setTitle(getString(R.string.login_form_connect_to_chatserver_timeout_title))
									.setMessage(getString(R.string.login_form_connect_to_chatserver_timeout_content))
									.setPositiveButton(getString(R.string.login_form_connect_to_chatserver_timeout_retry),
											new DialogInterface.OnClickListener()
											{
												// Each retry runs doLoginIMServer from the start, so
												// a new retry observer and a new launch observer are
												// built for that attempt.
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													//  重试登陆
													LoginHelper.doLoginIMServer(parentActivity, loginUserId, loginToken, afterLoginIMServerSucessObs);
												}
											})
									.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);
										}
									}).show();
						}
					};
					// <------------------------------------- 以上与socket超时重试相关的代码块

					// 监听登陆反馈
					Observer loginOkForLaunchObserver = new Observer()
					{
						@Override
						public void update(Observable o, Object arg)
						{
							// 将loading状态去掉
							OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);

							// arg is unboxed straight to int, so a null arg throws
							// NullPointerException and a non-Integer arg throws
							// ClassCastException.
							int code = (Integer) arg;
							// Any non-zero code is shown as is; for example, code 5 displays
							// "Connected to chat server failure(5)", and the success observer is
							// not called.
							if (code == 0)
							{
								// The success observer always receives null for both arguments, so
								// callers cannot read the result code from it.
								if (afterLoginIMServerSucessObs != null)
								{
									afterLoginIMServerSucessObs.update(null, null);
								}
							}
							else
							{
								new AlertDialog.Builder(parentActivity).setTitle(R.string.general_error)
										.setMessage("Connected to chat server failure(" + code + ")")
										.setPositiveButton(R.string.general_ok, null).show();
							}
						}
					};

					// 重置登陆loading状态并设置重试回调
					OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(true);
					// This must come after showProgressDialogForPairing, because that call resets
					// the retry observer to null; in the reverse order the retry observer would be
					// wiped at once.
					OnLoginIMServerDialogProgress.getInstance(parentActivity).setRetryObsrver(retryObserver);
					MyApplication.getInstance(parentActivity).getIMClientManager().getBaseEventListener()
							.setLoginOkForLaunchObserver(loginOkForLaunchObserver);

					Log.d(LoginHelper.TAG, "登陆IM长连接服务器的指令已成功发出！");
				}
				// 登陆信息没有发送成功.
				else
				{
					// A failed send only shows a toast and hides the progress dialog; neither the
					// success observer nor any failure observer is notified.
					WidgetUtils.showToast(parentActivity, "socket长连接失败，请检查您的网络！", WidgetUtils.ToastType.ERROR);

					//隐藏（登陆中的） loading
					OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);
				}
			}
		}.execute();
	}

	/**
	 * 只有在IM server成功登陆信息发送之后，通过launch界面在回调observer中处理的登陆成功界面Intent跳转的事情.
	 * 
	 * @param activity
	 */
	public static void afterLoginIMServerSucess(Activity activity)
	{
		// Finishing the launching activity after starting the portal keeps it off the back stack.
		activity.startActivity(IntentFactory.createPortalIntent(activity));
		activity.finish();
	}

	public static void afterLoginIMServerSucess(Activity activity, int tag, String local_uid)
	{
		// Same as the overload above, plus the extras "tag" and "localInvitation", the latter
		// holding local_uid.
		activity.startActivity(IntentFactory.createPortalIntent(activity).putExtra("tag", tag).putExtra("localInvitation", local_uid));
		activity.finish();
	}

	/**
	 * 真正的登陆从这里开始
	 */
	public static class Login$CheckUpdateAsyc extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		// 本次登陆的用户登陆信息
		private LoginInfo2 loginInfo = null;
		// HTTP服务器登陆失败observer回调对象
		private Observer afterLoginHttpServerFailObs = null;
		// IM服务器登陆成功observer回调对象
		private Observer afterLoginIMServerSucessObs = null;

		/**
		 * 构造登陆验证异步线程.
		 * 
		 * @param context
		 * @param loginInfo 登陆用户输入的信息
		 * @param afterLoginHttpServerFailObs HTTP服务器登陆失败，用于通知上层（比如UI层）
		 * @param afterLoginIMServerSucessObs IM服务器登陆成功，用于通知上层（比如UI层）
		 */
		public Login$CheckUpdateAsyc(Activity context, LoginInfo2 loginInfo, Observer afterLoginHttpServerFailObs, Observer afterLoginIMServerSucessObs)
		{
			// The loading text is taken from the activity's resources, so context must not be
			// null.
			super(context, context.getResources().getString(R.string.login_form_loading_login));
			this.loginInfo = loginInfo;
			this.afterLoginHttpServerFailObs = afterLoginHttpServerFailObs;
			this.afterLoginIMServerSucessObs = afterLoginIMServerSucessObs;
		}

		private String getString(int id)
		{
			return this.context.getResources().getString(id);
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			// Only the HTTP submit happens here; the reply is interpreted in onPostExecuteImpl.
			DataFromServer dataFromServer = HttpRestHelper.submitLoginToServer(loginInfo);
			return dataFromServer;
		}

		@Override
		protected void onPostExecuteImpl(Object resultObj)
		{
			// Only a String result is parsed; any other result is just logged, and no observer is
			// notified.
			if (resultObj instanceof String)
			{
				JSONObject json = JSONObject.parseObject((String) resultObj);
				String updateInfoJson = json.getString("update_info");
				// authed_info carries the token, so the println below reports only whether it is
				// present, never its content.
				String userInfoJson = json.getString("authed_info");
				// 用户信息中含有Token，不输出其内容
				System.out.println("服务端返回>>updateInfoJson=" + updateInfoJson + ", userInfoJson=" + (userInfoJson == null ? "null" : "[present]"));

				// A missing authed_info is treated as a wrong name or password. The dialog and the
				// failure observer both run only while the parent activity is alive and not
				// finishing; otherwise the caller gets no notice.
				if (userInfoJson == null)
				{
					Activity activity = getParentActivity();
					if (activity != null && !activity.isFinishing())
					{
						new AlertDialog.Builder(context).setTitle(R.string.login_form_error_psw_tip)
								.setMessage(R.string.login_form_error_psw_message).setPositiveButton(R.string.general_ok, null).show();

						if (this.afterLoginHttpServerFailObs != null)
						{
							this.afterLoginHttpServerFailObs.update(null, null);
						}
					}
				}
				else
				{
					AutoUpdateInfoFromServer autoUpdateInfo = new Gson().fromJson(updateInfoJson, AutoUpdateInfoFromServer.class);
					RosterElementEntity userInfo = HttpRestHelper.parseLoginFromServer(userInfoJson);

					RosterElementEntity2 userInfoEntity2 = new Gson().fromJson(userInfoJson, RosterElementEntity2.class);
					// A null login flag counts as allowed; only an explicit false triggers the
					// forced logout, and the return skips saving credentials and the IM login.
					if (userInfoEntity2.getLogin() != null && !userInfoEntity2.getLogin())
					{
						LoginActivity.doLogoutNoConfirm(MyApplication.getInstance2(), false, new Observer()
						{
							@Override
							public void update(Observable o, Object arg)
							{
								// Auto-login and the saved-password flag are cleared, so the
								// reopened login screen will not sign in again by itself.
								PreferencesToolkits.setAutoLogin(context, false);
								SharedPreferencesUtils.putPws(context, false);
								Context mApp = MyApplication.getInstance2();
								Intent it = IntentFactory.createLoginIntent(mApp);
								// The login screen is started from the application context, not
								// from an activity, and Android requires FLAG_ACTIVITY_NEW_TASK
								// for that.
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ToastUtils.showShort("已在其他设备登录");
								mApp.startActivity(it);
							}
						});
						return;
					}

					// 本次登录验证成功
					if (loginInfo != null)
					{
						// The password is stored together with the fresh token from the server,
						// and only when a LoginInfo2 was supplied.
						LoginInfoToSave loginInfoToSave = new LoginInfoToSave(loginInfo.getLoginName(), loginInfo.getLoginPsw(), userInfo.getToken());
						PreferencesToolkits.saveDefaultLoginName(context, loginInfoToSave);
					}

					AppConfigBean appConfigBean = MyApplication.getInstance(context).getIMClientManager().getAppConfigBean();

					int app_version = 0;
					try
					{
						app_version = MyApplication.getInstance(context).getPackageManager().getPackageInfo(MyApplication.getInstance(context).getPackageName(), 0).versionCode;
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					double version_server = 0;
					try
					{
						version_server = Double.parseDouble(appConfigBean.getAndroidNewUrl());
					}
					catch (Exception e)
					{
					}

					// 登陆验证成功后，将登陆成功后的用户"自己"的个人详细信息存放到IMClientManager中
					MyApplication.getInstance(context).getIMClientManager().setLocalUserInfo(userInfo);

					// The user info is held in IMClientManager and also saved as JSON under
					// "LocalUserInfo" before the IM login begins, so both are in place when the
					// success observer runs.
					SharedPreferencesUtils.putString(context, "LocalUserInfo", new Gson().toJson(userInfo));

					// The IM login uses the uid and token returned by the HTTP server, not the
					// values the user typed.
					doLoginIMServer(getParentActivity(), userInfo.getUser_uid(), userInfo.getToken(), afterLoginIMServerSucessObs);

				}
			}
			else
			{
				Log.e(LoginHelper.TAG, "服务端返回了无效的登陆反馈信息，result=" + resultObj);
			}
		}

		@Override
		protected void onPostExecuteFailImpl(Object resultObj)
		{
			// A failed HTTP call only notifies the failure observer; unlike a missing authed_info,
			// no dialog is shown.
			if (this.afterLoginHttpServerFailObs != null)
			{
				this.afterLoginHttpServerFailObs.update(null, null);
			}
		}
	}

	/**
	 * 构造登陆信息.
	 * 
	 * @param context
	 * @param loginName
	 * @param loginPsw
	 * @param token
	 * @return
	 */
	public static LoginInfo3 constructLoginInfo(Activity context, String loginName, String loginPsw, String token)
	{
		// The device info is serialized by fastjson with pretty formatting enabled, so the string
		// holds line breaks and indentation.
		BusinessIntelligence sd = new BusinessIntelligence(context);
		String deviceInfo = JSON.toJSONString(sd, true);

		LoginInfo3 loginInfo = new LoginInfo3();
		loginInfo.setLoginName(loginName);
		loginInfo.setLoginPsw(loginPsw);
		// The version code is sent as text; for example, a versionCode of 12 is sent as "12", and
		// "0" if the static block could not read it.
		loginInfo.setClientVersion("" + getAPKVersionCode());
		loginInfo.setDeviceInfo(deviceInfo);
		int os = 0;  // "0"表示ANDROID
		loginInfo.setOsType("" + os);
		loginInfo.setToken(token);
		return loginInfo;
	}
}

// Stand-in for the MobileIMSDK client's sender (net.x52im.mobileimsdk, not served): login, logout
// and messages over the link of ImConnection.java.
package net.x52im.mobileimsdk.android.core;

import android.os.AsyncTask;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * What this client sends to the IM server. The blocking methods must not run on the main thread.
 */
public class LocalDataSender
{
	private static final LocalDataSender instance = new LocalDataSender();

	public static LocalDataSender getInstance()
	{
		return instance;
	}

	/**
	 * Sends a message.
	 *
	 * @param dataContent the payload
	 * @param toUserId the receiver's uid, "0" for the server
	 * @param QoS true to have it confirmed (MessageQoSEvent.messagesBeReceived) or, after a few
	 *            re-sends, reported lost (messagesLost)
	 * @param fingerPrint the message id (Protocal.genFingerPrint())
	 * @param typeu the message type
	 * @return 0 when sent, otherwise an error code (not logged in)
	 */
	public int sendCommonData(String dataContent, String toUserId, boolean QoS, String fingerPrint, int typeu)
	{
		String from = ClientCoreSDK.getInstance().getCurrentLoginUserId();
		return ImConnection.get().send(new Protocal(ImConnection.DATA, from, toUserId, typeu, dataContent
				, fingerPrint != null ? fingerPrint : Protocal.genFingerPrint(), QoS));
	}

	/**
	 * Tells the server this user logs out (blocking) and stops logging in again after a lost link.
	 *
	 * @return 0 when sent, otherwise an error code
	 */
	public int sendLoginout()
	{
		return ImConnection.get().logout();
	}

	/**
	 * Connects and sends the login in the background; {@link #fireAfterSendLogin(int)} then runs on
	 * the main thread, and after it the server's answer reaches ChatBaseEvent.onLoginResponse.
	 */
	public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer>
	{
		protected String loginUserId = null;
		protected String loginToken = null;

		public SendLoginDataAsync(String loginUserId, String loginToken)
		{
			this.loginUserId = loginUserId;
			this.loginToken = loginToken;
		}

		@Override
		protected Integer doInBackground(Object... params)
		{
			return ImConnection.get().login(loginUserId, loginToken, true);
		}

		@Override
		protected void onPostExecute(Integer code)
		{
			fireAfterSendLogin(code);
			ImConnection.get().openLoginGate();
		}

		/** @param code 0 when the login was sent (the answer follows), otherwise an error code */
		protected abstract void fireAfterSendLogin(int code);
	}
}

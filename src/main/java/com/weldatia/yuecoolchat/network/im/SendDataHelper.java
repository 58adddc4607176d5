package com.weldatia.yuecoolchat.network.im;

import android.content.Context;
import android.util.Log;

import net.x52im.mobileimsdk.android.core.LocalDataSender;
import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * The one way the app sends IM data: every message, command and signal goes through
 * sendMessageImpl into the IM client library.
 */
public class SendDataHelper
{
	private static final String TAG = SendDataHelper.class.getSimpleName();

	/**
	 * Sends data under a new fingerprint.
	 *
	 * @see #sendMessageImpl(Context, String, String, boolean, String, int)
	 */
	public static int sendMessageImpl(Context context, String toUid, String dataContent, boolean QoS, int typeu)
	{
		return sendMessageImpl(context, toUid, dataContent, QoS, Protocal.genFingerPrint(), typeu);
	}

	/**
	 * Sends data to a user ("0" = the IM server).
	 *
	 * @param context the caller
	 * @param toUid receiver uid, "0" for the server
	 * @param dataContent the payload (mostly a JSON text)
	 * @param QoS true to have the delivery confirmed (or reported lost) through MessageQoSListener
	 * @param fingerPrint the message id the confirmation comes back with
	 * @param typeu the message type
	 * @return 0 when sent, otherwise the library's error code
	 */
	public static int sendMessageImpl(Context context, String toUid, String dataContent, boolean QoS, String fingerPrint, int typeu)
	{
		int code = LocalDataSender.getInstance().sendCommonData(dataContent, toUid, QoS, fingerPrint, typeu);
		if (code != 0)
			Log.w(TAG, "typeu " + typeu + " to " + toUid + " not sent, code " + code);
		return code;
	}
}

/*
 * Posts status-bar notifications whose tap opens the activity named by the caller's intent, with
 * or without the marks of a call. Both public entry points forward to the private post method and
 * differ only in the isCall flag. post gets the NotificationManager, makes sure the channel exists
 * on Android O and later, builds the notification, picks its sound and vibration, and posts it
 * under notificationId. A later post with the same id replaces the earlier one. It returns the
 * manager, or null when the notification service is unavailable.
 */
package com.selsatec.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts notifications to the status bar, on the "default_1" channel.
 */
public class NotificationHelper
{
	public static final String CHANNEL_ID = "default_1";

	/**
	 * Posts (or replaces) notification notificationId; tapping it starts intent.
	 *
	 * @param silent true drops the sound and vibration whatever isPlaySound and isVibrate say
	 */
	public static NotificationManager addNotificaction(int notificationId, Context context, Intent intent, int iconOfResID
			, String tickerInfo, String title, String infoText, boolean isPlaySound, boolean isVibrate, boolean silent)
	{
		return post(notificationId, context, intent, iconOfResID, tickerInfo, title, infoText, isPlaySound, isVibrate, silent, false);
	}

	/** As addNotificaction, for an audio or video call (shown as a call, at high priority). */
	public static NotificationManager addAVNotificaction(int notificationId, Context context, Intent intent, int iconOfResID
			, String tickerInfo, String title, String infoText, boolean isPlaySound, boolean isVibrate, boolean silent)
	{
		return post(notificationId, context, intent, iconOfResID, tickerInfo, title, infoText, isPlaySound, isVibrate, silent, true);
	}

	private static NotificationManager post(int notificationId, Context context, Intent intent, int iconOfResID
			, String tickerInfo, String title, String infoText, boolean isPlaySound, boolean isVibrate, boolean silent, boolean isCall)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return null;
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The channel is only created when absent, so repeated posts reuse it and keep the
			// settings it was first made with.
			if (nm.getNotificationChannel(CHANNEL_ID) == null)
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
			b = new Notification.Builder(context, CHANNEL_ID);
		}
		else
			b = new Notification.Builder(context);

		// FLAG_UPDATE_CURRENT makes a reposted notification carry the new intent's extras, while
		// notificationId as the request code keeps the PendingIntents of different notifications
		// apart; FLAG_IMMUTABLE is only added from M on.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		b.setSmallIcon(iconOfResID)
				.setTicker(tickerInfo)
				.setContentTitle(title)
				.setContentText(infoText)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
		if (isCall)
		{
			// Category and priority steer ordering and heads-up display on older Android; from O
			// on, the channel's importance decides instead.
			b.setCategory(Notification.CATEGORY_CALL);
			b.setPriority(Notification.PRIORITY_MAX);
		}
		int defaults = 0;
		// For example, silent=true with sound and vibrate both true gives defaults 0, while
		// silent=false, sound true and vibrate false gives DEFAULT_SOUND alone.
		if (!silent && isPlaySound)
			defaults |= Notification.DEFAULT_SOUND;
		if (!silent && isVibrate)
			defaults |= Notification.DEFAULT_VIBRATE;
		b.setDefaults(defaults);
		// From O on, the channel, not setDefaults, decides the sound; with GROUP_ALERT_SUMMARY
		// only a group summary alerts, so this child notification stays quiet on the
		// high-importance channel.
		if (silent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			b.setGroup("silent").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
		nm.notify(notificationId, b.build());
		return nm;
	}
}

package com.weldatia.yuecoolchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the main screen stays bound to while it lives, so that the app's process (and its
 * IM connection) keeps the priority of a bound service when the app goes to the background.
 */
public class GeniusService extends Service
{
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder
	{
		public GeniusService getService()
		{
			return GeniusService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
}

/*
 * A probe subclass of DataLoadableActivity records each start-up hook it passes through in a
 * thread-safe list, along with the thread its query ran on and whether refresh ran on the main
 * looper. startAndWait launches it with a success flag in the intent and pumps the main looper
 * until the result arrives. The two tests then compare the recorded calls against the expected
 * order.
 */
package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selsatec.framework.dto.DataFromServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every data screen rests on DataLoadableActivity's start-up: intent, views, listeners, then
 * queryData off the main thread, and only a successful result reaches refreshToView, on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLoadableActivityTest
{
	public static class ProbeActivity extends DataLoadableActivity
	{
		/**
		 * A copy-on-write list, because queryData adds to it from a background thread while the
		 * test thread reads it.
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();
		/**
		 * Volatile because it is written on the query thread and read on the test thread.
		 */
		volatile Thread queryThread;
		volatile boolean succeed = true;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
			// Read before super.onCreate, so the flag is in place before the superclass runs the
			// start-up hooks that lead to queryData.
			succeed = getIntent().getBooleanExtra("succeed", true);
			super.onCreate(savedInstanceState);
		}

		@Override
		protected void initDataFromIntent()
		{
			calls.add("intent");
		}

		@Override
		protected void initViews(Bundle savedInstanceState)
		{
			calls.add("views");
			setContentView(new FrameLayout(this));
		}

		@Override
		protected void initListeners()
		{
			calls.add("listeners");
		}

		@Override
		protected DataFromServer queryData(String... params)
		{
			queryThread = Thread.currentThread();
			calls.add("query");
			DataFromServer d = new DataFromServer();
			d.setSuccess(succeed);
			// On failure this text is what the toast shows, with a "⚠ " prefix.
			d.setReturnValue(succeed ? "[{\"g_id\":\"1\"}]" : "服务器忙");
			return d;
		}

		@Override
		protected void refreshToView(Object returnValue)
		{
			calls.add("refresh " + returnValue + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
		}
	}

	private static ProbeActivity startAndWait(boolean succeed) throws InterruptedException
	{
		ProbeActivity a = Robolectric.buildActivity(ProbeActivity.class,
				new android.content.Intent().putExtra("succeed", succeed)).setup().get();
		// the result comes back through the main looper once the background query ends
		for (int i = 0; i < 300 && a.calls.size() < 5 && ShadowToast.getLatestToast() == null; i++)
		{
			// Each round sleeps 10 ms and then runs the main looper's due work. There are at most
			// 300 rounds (about 3 s), ending early at five calls (success) or at the first toast
			// (failure).
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void queriesOffTheMainThreadThenRefreshesOnIt() throws Exception
	{
		ProbeActivity a = startAndWait(true);
		assertEquals(Arrays.asList("intent", "views", "listeners", "query", "refresh [{\"g_id\":\"1\"}] main=true"), a.calls);
		// Proves the query ran off the main thread, whose looper the refresh reported.
		assertNotSame(Looper.getMainLooper().getThread(), a.queryThread);
	}

	@Test
	public void aFailedQueryIsShownAndNotRefreshed() throws Exception
	{
		ProbeActivity a = startAndWait(false);
		// No refresh entry: a failed result stops after the query.
		assertEquals(Arrays.asList("intent", "views", "listeners", "query"), a.calls);
		assertEquals("⚠ 服务器忙", ShadowToast.getTextOfLatestToast());
	}
}

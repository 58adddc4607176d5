/*
 * Drives MultiCallActivity under Robolectric from an incoming invitation. Each test starts from
 * the same ringing screen, built in invited() with a logged-in local user, a media player that can
 * play any ring source, and an intent carrying the invitation JSON and the list of callers. One
 * test accepts through the runtime-permission flow and checks the call screen it starts. Another
 * sends the broadcast the screen listens for and checks that the screen finishes and the app's
 * group-call flag is cleared. The last drives the screen through destroy and inspects the ring
 * player and the registered receivers.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An invitation to a group video call, as its ringing screen shows it: accepting, once the camera
 * and microphone are granted, opens the call; leaving the screen stops the ring and its listening.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiCallJobTest extends AppTests
{
	/**
	 * Built and set up fresh before each test. Tests reach the activity through get(), and one
	 * test drives its remaining lifecycle.
	 */
	private ActivityController<MultiCallActivity> ringing;

	@Before
	public void invited()
	{
		// The activity reads the local user from the IM client manager, so a REST login is stored
		// there before the screen is built.
		MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(restLogin("admin", "admin123"));
		// Gives every data source a 60000 ms duration and a 10 ms preparation delay, so the shadow
		// player accepts the ring and can reach the started state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		// The invitation JSON carries the caller's name and id, the channel and the token. The
		// channel value comes back as the ChanId extra of the joined call.
		String invitation = new JSONObject().fluentPut("from_name", "王医生").fluentPut("fromUserId", "400002")
				.fluentPut("ChanId", "room1").fluentPut("token", "t1").toJSONString();
		// RecCall true builds the receiving side, and callArray lists the participant ids. setup()
		// runs create, start and resume before any test begins.
		ringing = Robolectric.buildActivity(MultiCallActivity.class, new Intent(RuntimeEnvironment.getApplication(), MultiCallActivity.class)
				.putExtra("RecCall", true).putExtra("localInvitation", invitation)
				.putStringArrayListExtra("callArray", new ArrayList<>(List.of("400002")))).setup();
	}

	@Test
	public void acceptedOnceThePermissionsAreGrantedJoinsTheCall()
	{
		MultiCallActivity call = ringing.get();
		// The caller's name from from_name is what the ringing screen shows.
		assertEquals("王医生", ((TextView) call.findViewById(R.id.tv_call_user_arr)).getText().toString());
		call.findViewById(R.id.btn_multi_accept).performClick();
		// Accepting first asks for runtime permissions. The permissions actually requested are
		// read back so that the grant matches them.
		String[] asked = shadowOf(call).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// Robolectric does not answer the request itself, so the callback is invoked by hand with
		// request code 1 and one grant per permission. The two-element array matches two requested
		// permissions.
		call.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The joined call is the next activity the ringing screen starts.
		Intent joined = shadowOf(call).getNextStartedActivity();
		assertEquals(MultiVideosActivity.class.getName(), joined.getComponent().getClassName());
		assertEquals("room1", joined.getStringExtra("ChanId"));
	}

	@Test
	public void handledOnAnotherDeviceClosesTheScreenAndLeavesNoCallGoing()
	{
		MyApplication app = MyApplication.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(app.isInP2PVideoGroup());
		// Sent app-wide; the screen's receiver has to pick it up for the screen to finish.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.P2PVideo.more").putExtra("type", "1"));
		// Lets the main looper deliver the broadcast before the checks.
		settle(100);
		assertTrue(ringing.get().isFinishing());
		// The group-call flag that was true while ringing is cleared as the screen closes.
		assertFalse(app.isInP2PVideoGroup());
	}

	@Test
	public void leavingTheRingingScreenStopsTheRingAndItsListening() throws Exception
	{
		// The ring player is a private field, so it is read by reflection.
		Field player = MultiCallActivity.class.getDeclaredField("player");
		player.setAccessible(true);
		MediaPlayer ring = (MediaPlayer) player.get(ringing.get());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring).getState());
		ringing.pause().stop().destroy();
		// END is the shadow player's state after release, so destroying the screen releases the
		// player rather than only pausing it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
		// Counts the registered receivers of the screen's receiver type; zero means it
		// unregistered.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof MultiCallActivity.P2PVideoMoreBroadcastReceiver).count());
	}
}

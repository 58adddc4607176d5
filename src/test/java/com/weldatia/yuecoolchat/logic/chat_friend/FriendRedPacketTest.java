/*
 * Drives Alice's friend chat under Robolectric against the local IM server on 19903 and the
 * backend on 18080, with Bob as a bare ImPeer client. setUp seeds the two users as friends, gives
 * Alice 10.00 and a pay key, logs her in through appLogin, waits for her config, user base and
 * Bob's friend row, and only then connects Bob. The first test sends a packet through the plus
 * panel, the pay dialog and the chat, then has Bob claim it twice over HTTP; the second has Bob
 * create one over HTTP and deliver it by IM, and Alice taps it twice. The Store's balances show
 * that each packet pays out once.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Red packets in a friend chat, through the app's screens: Alice sends one to Bob with her pay
 * password (FriendChattingActivity's "+" panel, SendRedPacketActivity, the pay dialog), and
 * Alice claims one Bob sent her by tapping it in the chat, once.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRedPacketTest extends AppTests
{
	/**
	 * Shared login password; pay passwords are stored apart, as MD5 in payKey.
	 */
	private static final String PSW = "secret1";

	private IMClientManager im;
	private Store store;
	private ImPeer bobIm;
	private String alice, bob;

	@Before
	public void setUp() throws Exception
	{
		ImServer.start(19903);
		store = Backend.store();
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		store.addFriend(alice, bob);
		// Alice's 10.00, from which the 8.00 and 11.50 below follow.
		store.book(alice, new BigDecimal("10.00"), 1, null, "充值", 1);
		store.user(alice).put("payKey", Md5Util.md5("123456"));
		im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		appLogin("alice@im.test");
		// what the start screen and the message list load: the app's switches and the user's level
		loadConfigAndUserBase(im, alice);
		// Waiting for Bob's friend row means the chat opened later finds him in Alice's friend
		// list.
		await(() -> im.getAppConfigBean() != null && im.getUserBase() != null
				&& im.getFriendsListProvider().getFriendInfoByUid(bob) != null);
		// Bob connects with his own REST token; nextChat reads what he receives.
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
	}

	@After
	public void tearDown() throws Exception
	{
		// Drains main-looper work before the peer, the SDK and the server go down, so the next
		// test can start the server on the same port again.
		settle(200);
		bobIm.close();
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void redPacketSentWithPayPasswordReachesFriendWhoClaimsItOnce() throws Exception
	{
		Activity chat = Robolectric.buildActivity(FriendChattingActivity.class, IntentFactory.createChatIntent(RuntimeEnvironment.getApplication(), bob)).setup().get();
		settle(200);
		chat.findViewById(R.id.chatting_list_view_plusBtn).performClick();
		clickFunction(chat, "红包");
		// The chat starts SendRedPacketActivity for a result; the test builds that screen from the
		// same intent.
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(SendRedPacketActivity.class.getName(), started.intent.getComponent().getClassName());

		Activity send = Robolectric.buildActivity(SendRedPacketActivity.class, started.intent).setup().get();
		settle(200);
		((TextView) send.findViewById(R.id.viewpagert_redpacket).findViewById(R.id.edit_money)).setText("2.00");
		// The amount sits in the red packet page of the view pager; the send button opens the pay
		// dialog.
		send.findViewById(R.id.viewpagert_redpacket).findViewById(R.id.btn_sendRed).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		first(pay.getWindow().getDecorView(), EditText.class).setText("123456");
		await(send::isFinishing);
		// 10.00 minus 2.00 is already taken once the pay password is accepted, before Bob gets
		// anything.
		assertEquals(new BigDecimal("8.00"), store.balance(alice));

		// the screen hands the packet back to the chat, which sends it to Bob
		((FriendChattingActivity) chat).onActivityResult(started.requestCode, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		// null here means no chat message other than ty 56 reached Bob within the waits.
		JSONObject body = nextChat(bobIm);
		assertNotNull("Bob got no red packet", body);
		// Type 10 is a red packet; its m is JSON whose orderId names the packet to robRedPacket.
		assertEquals(10, body.getIntValue("ty"));
		String orderId = JSON.parseObject(body.getString("m")).getString("orderId");

		// Bob claims twice and robNum is 1 both times; with no balance booked for him, he ends at
		// 2.00, so the second claim pays nothing.
		for (int i = 0; i < 2; i++)
		{
			JSONObject got = JSON.parseObject(rob(orderId, bob)).getJSONObject("data");
			assertEquals(1, got.getIntValue("robNum"));
		}
		assertEquals(new BigDecimal("2.00"), store.balance(bob));
	}

	@Test
	public void redPacketFromFriendIsClaimedOnceByTappingIt() throws Exception
	{
		store.user(bob).put("payKey", Md5Util.md5("654321"));
		store.book(bob, new BigDecimal("5.00"), 1, null, "充值", 1);
		// checkPayKey answers with a "1" string for the matching key.
		assertTrue(post("custAccountbase/checkPayKey", "userId=" + bob + "&payKey=" + Md5Util.md5("654321")).contains("\"1\""));
		// type=1 and count=1 make a single 1.50 packet from Bob to Alice; the data object becomes
		// the message's m.
		JSONObject red = JSON.parseObject(post("redPacket/sentRedPacket"
				, "userId=" + bob + "&toUserId=" + alice + "&money=1.50&type=1&count=1")).getJSONObject("data");
		JSONObject msg = new JSONObject();
		msg.put("f", bob);
		msg.put("t", alice);
		msg.put("m", red.toJSONString());
		msg.put("ty", 10);
		bobIm.send(alice, 3, msg.toJSONString());
		// Waits until the newest message stored from Bob is the packet, so the chat shows it when
		// opened.
		await(() -> {
			java.util.List<com.weldatia.yuecoolchat.logic.chat_root.meta.Message> l
					= im.getMessagesProvider().getMessages(RuntimeEnvironment.getApplication(), bob).getDataList();
			return !l.isEmpty() && l.get(l.size() - 1).getMsgType() == 10;
		});

		Activity chat = Robolectric.buildActivity(FriendChattingActivity.class, IntentFactory.createChatIntent(RuntimeEnvironment.getApplication(), bob)).setup().get();
		settle(200);
		// Two taps on the same bubble, with the balance checked after each.
		for (int i = 0; i < 2; i++)
		{
			ListView list = chat.findViewById(R.id.chatting_list_view_listView);
			int at = list.getAdapter().getCount() - 1;
			// Steps back from the newest row to the nearest type 10 row.
			while (((com.weldatia.yuecoolchat.logic.chat_root.meta.Message) list.getAdapter().getItem(at)).getMsgType() != 10)
				at--;
			View row = list.getAdapter().getView(at, null, list);
			row.findViewById(R.id.mv_chatcontent_main_layout).performClick();
			// Waits for the tap to start an activity.
			await(() -> shadowOf(chat).peekNextStartedActivity() != null);
			Intent details = shadowOf(chat).getNextStartedActivity();
			assertEquals(RedDetailedActivity.class.getName(), details.getComponent().getClassName());
			// 10.00 plus 1.50 is 11.50 after both taps, so the second tap claims nothing more.
			assertEquals(new BigDecimal("11.50"), store.balance(alice));
		}
	}

	//------------------------------------------------------------------ helpers

	private static void clickFunction(Activity chat, String name)
	{
		// a frame passes, so the opened panel is laid out
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// A cell matches when any TextView inside it reads exactly name.
		GridView grid = chat.findViewById(R.id.chatting_plus_functions_gridview_id);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (find(grid.getChildAt(i), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())) != null)
			{
				grid.performItemClick(grid.getChildAt(i), i, 0);
				return;
			}
		fail("no " + name + " in the chat's functions");
	}

	/**
	 * Depth-first search that tests a view before its children and returns the first match, or
	 * null when none matches.
	 */
	private static View find(View v, java.util.function.Predicate<View> p)
	{
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View r = find(((ViewGroup) v).getChildAt(i), p);
				if (r != null)
					return r;
			}
		return null;
	}

	/** The next chat message Bob gets (read receipts skipped). */
	private static JSONObject nextChat(ImPeer p) throws Exception
	{
		// Reads type 3 packets, waiting up to 5000 each, until one whose ty is not 56; null when
		// none comes.
		for (JSONObject j = p.next(3, 5000); j != null; j = p.next(3, 5000))
		{
			JSONObject body = JSON.parseObject(j.getString("dataContent"));
			if (body.getIntValue("ty") != 56)
				return body;
		}
		return null;
	}

	private static String rob(String orderId, String uid) throws Exception
	{
		// Claims as user uid through the backend; the caller parses the reply text.
		return post("redPacket/robRedPacket", "orderId=" + orderId + "&userId=" + uid);
	}

	private static String post(String path, String form) throws Exception
	{
		// A form POST to the local backend on 18080: the body is written before the reply is read,
		// and the reply comes back as a UTF-8 string.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/api/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (java.io.InputStream in = c.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The REST login and the IM login, as the app's login screen does them. */
	private void appLogin(String mail) throws Exception
	{
		// The REST login supplies the local user info that the IM login uses; the wait holds until
		// the IM login answers.
		RosterElementEntity me = restLogin(mail, PSW);
		im.setLocalUserInfo(me);
		AtomicReference<Object> loggedIn = imLogin(im);
		await(() -> loggedIn.get() != null);
	}
}

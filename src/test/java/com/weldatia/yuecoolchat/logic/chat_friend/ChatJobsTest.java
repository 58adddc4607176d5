/*
 * Runs Alice's chat screens under Robolectric against a local IM server on port 19903 and a
 * backend whose Store is seeded first and checked afterwards, while Bob, and in some tests Carol
 * or Dave, take part as bare ImPeer clients. setUp must run in order: users and friendships are
 * created, Alice gets a balance and a pay key, she logs in over REST and IM, and Bob connects only
 * after her config, user base and Bob's friend row are loaded. Each test acts through views or
 * peer sends, then reads what a peer received through nextChat and what the Store holds. tearDown
 * releases the IM SDK and stops the server, so the next test can start it again on the same port.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.weldatia.yuecoolchat.logic.mine.WalletJobsTest.clickText;
import static com.weldatia.yuecoolchat.logic.mine.WalletJobsTest.shown;
import static com.weldatia.yuecoolchat.logic.mine.WalletJobsTest.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.mine.MineCollectActivity;
import com.weldatia.yuecoolchat.logic.mine.MineCollectDetailedActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.AllChatRecordActivity;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Friend chat jobs past plain messages and red packets, Alice in the app and Bob (and Carol) as
 * plain IM clients: a transfer sent from the chat and one received and accepted from its bubble,
 * collecting a message then deleting it from the collection, recalling a sent message, forwarding
 * a message, then two picked by multi-select, to another friend (also from a stranger's chat, one by
 * one and merged), searching the chat history, and a call invitation refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTests
{
	/**
	 * Login password shared by every seeded user; pay passwords are kept apart, as the MD5 of a
	 * six-digit string in the user's payKey field.
	 */
	private static final String PSW = "secret1";

	/**
	 * The Robolectric application, used as the Context for providers, intents and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private IMClientManager im;
	private Store store;
	private ImPeer bobIm;
	/**
	 * User ids returned by the Store when setUp creates the accounts; the tests use them as
	 * senders, targets and query keys.
	 */
	private String alice, bob, carol;

	@Before
	public void setUp() throws Exception
	{
		// Every ImPeer in this class connects to this same port, 19903.
		ImServer.start(19903);
		store = Backend.store();
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		store.addFriend(alice, bob);
		store.addFriend(alice, carol);
		// Gives Alice a 10.00 balance, the base for the 7.00 and 12.50 checked in the transfer
		// tests.
		store.book(alice, new BigDecimal("10.00"), 1, null, "充值", 1);
		// The pay dialog's password, 123456, is matched against this MD5 digest.
		store.user(alice).put("payKey", Md5Util.md5("123456"));
		im = MyApplication.getInstance(app).getIMClientManager();
		RosterElementEntity me = restLogin("alice@im.test", PSW);
		im.setLocalUserInfo(me);
		// The holder is filled when the IM login answers; the await below checks it.
		AtomicReference<Object> loggedIn = imLogin(im);
		loadConfigAndUserBase(im, alice);
		// Waiting for Bob's friend row means the chats opened later already find him in Alice's
		// friend list.
		await(() -> loggedIn.get() != null && im.getAppConfigBean() != null && im.getUserBase() != null
				&& im.getFriendsListProvider().getFriendInfoByUid(bob) != null);
		// Bob joins as a bare IM client with his own REST token; nextChat reads what he receives.
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
	}

	@After
	public void tearDown() throws Exception
	{
		// Lets pending main-looper work run before the peer, the SDK and the server are shut down.
		settle(200);
		bobIm.close();
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void transferSentFromChatReachesFriend() throws Exception
	{
		FriendChattingActivity chat = openChat();
		chat.findViewById(R.id.chatting_list_view_plusBtn).performClick();
		// The plus button opens the function panel first, so the grid has the transfer cell to
		// click.
		clickFunction(chat, "转账");
		// The chat starts the transfer screen for a result; the test opens that intent itself and
		// later hands the result back.
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		Activity send = open(started.intent);
		assertTrue(shown(send).contains("Bob"));
		((EditText) send.findViewById(R.id.et_transfer)).setText("3.00");
		send.findViewById(R.id.transfer_btn).performClick();
		// The first EditText of the pay dialog takes the password that matches Alice's payKey.
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
		await(send::isFinishing);
		// The send screen's result is passed to the chat by hand, and that is what makes the chat
		// send the transfer message to Bob.
		chat.onActivityResult(started.requestCode, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

		JSONObject body = nextChat(bobIm);
		// Type 17 is the transfer; its m field is JSON whose orderId is the key of the packet in
		// the Store's redPackets.
		assertEquals(17, body.getIntValue("ty"));
		JSONObject packet = store.first("redPackets", "orderId", JSON.parseObject(body.getString("m")).getString("orderId"));
		assertEquals(bob, packet.getString("toUserId"));
		assertEquals(4, packet.getIntValue("type"));
		// 10.00 booked in setUp minus the 3.00 sent leaves 7.00.
		assertEquals(new BigDecimal("7.00"), store.balance(alice));
	}

	@Test
	public void transferFromFriendIsAcceptedFromItsBubble() throws Exception
	{
		store.user(bob).put("payKey", Md5Util.md5("654321"));
		store.book(bob, new BigDecimal("5.00"), 1, null, "充值", 1);
		// Bob's side is played through backend calls: the pay key check, then sentRedPacket with
		// type=4 for a 2.50 transfer to Alice, whose data becomes the chat message.
		api("custAccountbase/checkPayKey?userId=" + bob + "&payKey=" + Md5Util.md5("654321"));
		JSONObject t = api("redPacket/sentRedPacket?type=4&count=1&money=2.50&greetings=2.50&userId=" + bob + "&toUserId=" + alice).getJSONObject("data");
		bobSays(17, t.toJSONString());
		// The transfer must be among Alice's stored messages before the chat opens, so the list
		// shows its bubble.
		await(() -> last(bob) != null && last(bob).getMsgType() == 17);

		FriendChattingActivity chat = openChat();
		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		// The last row is the transfer; getView builds it and the click lands on its content
		// layout, as a tap on the bubble would.
		int at = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(at, null, list).findViewById(R.id.mv_chatcontent_main_layout).performClick();
		final Activity details = next(2000);
		assertEquals(TransferDetailedActivity.class, details.getClass());
		await(() -> shown(details).contains("待确认收款"));
		details.findViewById(R.id.ts_sure_btn).performClick();
		await(() -> shown(details).contains("已收钱"));
		// Alice's 10.00 plus the accepted 2.50 gives 12.50.
		assertEquals(new BigDecimal("12.50"), store.balance(alice));
		JSONObject receipt = nextChat(bobIm);
		// Accepting sends Bob a type 18 receipt whose redId equals the transfer's orderId.
		assertEquals(18, receipt.getIntValue("ty"));
		assertEquals(t.getString("orderId"), JSON.parseObject(receipt.getString("m")).getString("redId"));
	}

	@Test
	public void collectedMessageIsListedThenDeleted() throws Exception
	{
		bobSays(0, "周五下午三点开会");
		await(() -> last(bob) != null);
		FriendChattingActivity chat = openChat();
		longPressLast(chat, "收藏");
		await(() -> "收藏成功".equals(toast()));
		// The collect is checked in the Store as well as by the toast.
		assertEquals("周五下午三点开会", store.first("collects", "userId", alice).getString("content"));

		final MineCollectActivity collects = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
		final RecyclerView rv = collects.findViewById(R.id.rv);
		// The collection screen loads after it is built, so the wait holds until exactly one row
		// carrying the text is laid out.
		await(() -> rv.getChildCount() == 1 && texts(rv).contains("周五下午三点开会"));
		rv.getChildAt(0).performClick();
		final Activity detail = next(2000);
		assertEquals(MineCollectDetailedActivity.class, detail.getClass());
		await(() -> shown(detail).contains("周五下午三点开会"));
		detail.findViewById(R.id.more).performClick();
		// The delete entry sits in the dialog that the more button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		await(detail::isFinishing);
		// After the delete, no collect row of Alice's is left.
		assertTrue(store.where("collects", "userId", alice).isEmpty());
	}

	@Test
	public void sentMessageIsRecalledOnBothSides() throws Exception
	{
		FriendChattingActivity chat = openChat();
		((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("发错了");
		chat.findViewById(R.id.chatting_list_view_sendBtn).performClick();
		assertEquals("发错了", nextChat(bobIm).getString("m"));
		// The fingerprint of the sent message, as stored on Alice's side, is the one the recall
		// has to name.
		String fp = await(() -> last(bob)).getFingerPrintOfProtocal();

		longPressLast(chat, "撤回");
		JSONObject recall = nextChat(bobIm);
		assertEquals(11, recall.getIntValue("ty"));
		// The recall is type 11, and its m JSON carries the recalled message's fingerprint as
		// uuid.
		assertEquals(fp, JSON.parseObject(recall.getString("m")).getString("uuid"));
		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		// The recalled text must also be gone from every row of Alice's own chat list.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertFalse("发错了".equals(((Message) list.getAdapter().getItem(i)).getText()));
	}

	@Test
	public void messageIsForwardedToAnotherFriend() throws Exception
	{
		// Carol connects for this test only; try-with-resources closes her peer even when an
		// assertion fails.
		try (ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			bobSays(0, "会议室改到三楼");
			await(() -> last(bob) != null);
			FriendChattingActivity chat = openChat();
			longPressLast(chat, "转发");
			// Carol receives the forward with Alice as its sender, as the f field shows.
			forwardTo("Carol");
			JSONObject got = nextChat(carolIm);
			assertEquals("会议室改到三楼", got.getString("m"));
			assertEquals(alice, got.getString("f"));

			// 多选, tick both of Bob's messages, 转发 → 逐条转发: each reaches Carol, in the chat's order
			bobSays(0, "带上笔记本");
			// Waits on the new text rather than on any last message, since Bob's earlier message
			// already makes last(bob) non-null.
			await(() -> "带上笔记本".equals(last(bob).getText()));
			// Forwarding one by one sends each ticked message separately, so Carol's next two
			// messages come in the chat's order.
			forwardLastTwo(chat, R.id.tv_transmit_single);
			assertEquals("会议室改到三楼", nextChat(carolIm).getString("m"));
			assertEquals("带上笔记本", nextChat(carolIm).getString("m"));
		}
	}

	@Test
	public void strangerChatMessagesForwardedByMultiSelect() throws Exception
	{
		// Dave is created but never befriended, so his chat opens as UnFriendChattingActivity.
		String dave = store.createUser("dave@im.test", PSW, "Dave", "1", "13900000004").getString("user_uid");
		try (ImPeer daveIm = new ImPeer(19903, dave, restLogin("dave@im.test", PSW).getToken());
			 ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			// Each is sent as protocol type 3 like bobSays, with toName added.
			for (String m : new String[]{"周末爬山", "七点集合"})
				daveIm.send(alice, 3, new JSONObject().fluentPut("f", dave).fluentPut("t", alice).fluentPut("m", m).fluentPut("ty", 0)
						.fluentPut("toName", "Dave").toJSONString());
			// Waiting for the second text means both messages are stored, in order.
			await(() -> last(dave) != null && "七点集合".equals(last(dave).getText()));
			Activity chat = Robolectric.buildActivity(UnFriendChattingActivity.class, IntentFactory.createUnChatIntent(app, dave, 0, false, 0)).setup().get();
			settle(200);
			// 多选, both of Dave's messages ticked, 转发: 逐条转发 reaches Carol as two messages, 合并转发 as one record
			for (int way : new int[]{R.id.tv_transmit_single, R.id.tv_transmit_group})
				forwardLastTwo(chat, way);
			// The loop forwarded twice: the single way first, giving two plain messages, then the
			// merged way, giving one.
			assertEquals("周末爬山", nextChat(carolIm).getString("m"));
			assertEquals("七点集合", nextChat(carolIm).getString("m"));
			JSONObject merged = nextChat(carolIm);
			// Type 16 is the merged record; its m holds both texts.
			assertEquals(16, merged.getIntValue("ty"));
			assertTrue(merged.getString("m").contains("周末爬山") && merged.getString("m").contains("七点集合"));
		}
	}

	/**
	 * 多选 on the chat's last message, ticks the last two (each bound into a recycled row as the list
	 * does when it scrolls), 转发, the dialog's way (逐条 or 合并), and forwards to Carol.
	 */
	private static void forwardLastTwo(Activity chat, int way) throws Exception
	{
		// Multi-select is entered from the long-press menu of the last row.
		longPressLast(chat, "多选");
		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		settle(100);
		// The bounds cover the two newest rows, positions count-2 and count-1.
		for (int i = list.getAdapter().getCount() - 2; i < list.getAdapter().getCount(); i++)
			list.getAdapter().getView(i, list.getAdapter().getView(i, null, list), list).performClick();
		chat.findViewById(R.id.btn_transmit).performClick();
		// way is the view id of the dialog entry, tv_transmit_single or tv_transmit_group.
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
		forwardTo("Carol");
	}

	/** In the forward screen the chat started, picks the one contact named name and confirms. */
	public static void forwardTo(String name) throws Exception
	{
		// The forward screen is expected as the next activity the chat started.
		final Activity pick = next(2000);
		assertEquals(MessageForwardMemberActivity.class, pick.getClass());
		((EditText) pick.findViewById(R.id.edit)).setText(name);
		final ListView targets = pick.findViewById(R.id.groupchat_groupmember_list_listView);
		// Typing the name filters the contact list; the wait holds until exactly one match is
		// left, so position 0 is that contact.
		await(() -> targets.getAdapter().getCount() == 1);
		targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
		// The confirm button in the dialog sends the forward.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	@Config(qualifiers = "h780dp") // a phone's height, as Robolectric's text lines are tall
	public void chatHistorySearchFindsTheMessages() throws Exception
	{
		// Two of Bob's three messages contain 周报; 你好 does not, and it must not turn up in the
		// hits.
		bobSays(0, "明天交周报");
		bobSays(0, "你好");
		bobSays(0, "周报改到周五");
		try (ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			// Carol's one matching message gives the search a second conversation.
			carolIm.send(alice, 3, new JSONObject().fluentPut("f", carol).fluentPut("t", alice).fluentPut("m", "周报已发").fluentPut("ty", 0).toJSONString());
			// Carol's message stored: her conversation row comes after it
			await(() -> last(bob) != null && "周报改到周五".equals(last(bob).getText()) && im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_FRIEND_CHAT, carol) != null);
		}
		final Activity search = open(new Intent(app, AllChatRecordActivity.class));
		final EditText field = search.findViewById(R.id.sns_add_friend_form_strict_uidEdit);
		field.setText("周报");
		final RecyclerView rv = search.findViewById(R.id.rv);
		// the list is laid out on the next frames: the field under the title bar, the 聊天记录 header over the list, and
		// both friends' rows whole on screen, each with its name, hit line and time
		assertTrue(until(() -> rv.getChildCount() == 2, 5000));
		// The field must start exactly where the title bar ends, with no gap.
		assertEquals(search.findViewById(R.id.title).getBottom(), field.getTop());
		View header = search.findViewById(R.id.chat1);
		assertEquals(List.of("聊天记录"), texts(header));
		assertEquals(header.getBottom(), rv.getTop());
		Rect seen = new Rect();
		for (int i = 0; i < 2; i++)
		{
			// A row's visible rect must be its full height, so neither row is clipped.
			assertTrue(rv.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() == rv.getChildAt(i).getHeight());
			// Three texts per row: name, hit line and time.
			assertEquals(3, texts(rv.getChildAt(i)).size());
		}
		// Bob's row sums his two hits as 2条相关的记录, while Carol's single hit is shown inline after
		// her name.
		assertTrue(texts(rv).containsAll(List.of("2条相关的记录", "Carol:周报已发")));
		// The row order is not fixed, so the row to open is chosen by its text.
		rv.getChildAt(texts(rv.getChildAt(0)).contains("2条相关的记录") ? 0 : 1).performClick();
		Activity records = next(2000);
		await(() -> shown(records).contains("周报改到周五"));
		// its field under the title bar too; each hit shows its sender, message and time, without the conversation list's flag and @ views
		assertEquals(records.findViewById(R.id.title).getBottom(), records.findViewById(R.id.sns_add_friend_form_strict_uidEdit).getTop());
		RecyclerView hits = records.findViewById(R.id.rv);
		assertEquals(3, texts(hits.getChildAt(0)).size());
		// The message without 周报 is not among the hits.
		assertFalse(shown(records).contains("你好"));
	}

	@Test
	public void callInvitationIsShownAndRefused() throws Exception
	{
		// A call invitation sent as protocol type 17; its ChanId, chan-1, is what the refusal has
		// to echo.
		bobIm.send(alice, 17, new JSONObject().fluentPut("fromUserId", bob).fluentPut("from_name", "Bob").fluentPut("toUserId", alice)
				.fluentPut("Mode", 1).fluentPut("Conference", false).fluentPut("ChanId", "chan-1").fluentPut("token", "tk").toJSONString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The invitation shows first as a notification, whose content intent opens the call
		// screen.
		android.app.Notification n = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
		open(shadowOf(n.contentIntent).getSavedIntent());
		final Activity call = next(2000);
		assertEquals(com.eltaria.JitsisChatViewActivity.class, call.getClass());
		assertTrue(shown(call).containsAll(java.util.Arrays.asList("Bob", "邀请你进行语音通话")));

		// Refusing closes the screen and sends Bob a type 18 packet.
		clickText(call.getWindow().getDecorView(), "拒绝");
		assertTrue(call.isFinishing());
		// The refusal's dataContent names Alice as sender and carries the same ChanId.
		JSONObject abort = JSON.parseObject(bobIm.next(18, 5000).getString("dataContent"));
		assertEquals(alice, abort.getString("fromUserId"));
		assertEquals("chan-1", abort.getString("ChanId"));
	}

	//------------------------------------------------------------------ helpers

	private FriendChattingActivity openChat()
	{
		// settle lets the chat's loading finish before tests read its list.
		FriendChattingActivity chat = Robolectric.buildActivity(FriendChattingActivity.class, IntentFactory.createChatIntent(app, bob)).setup().get();
		settle(200);
		return chat;
	}

	/** Bob sends Alice a chat message of type ty. */
	private void bobSays(int ty, String m) throws Exception
	{
		// Protocol type 3 carries chat messages; the body's f and t name sender and receiver, m
		// the content and ty the message type.
		bobIm.send(alice, 3, new JSONObject().fluentPut("f", bob).fluentPut("t", alice).fluentPut("m", m).fluentPut("ty", ty).toJSONString());
	}

	private Message last(String uid)
	{
		// Reads Alice's stored messages with uid; null while there are none, which the await
		// conditions rely on.
		List<Message> l = im.getMessagesProvider().getMessages(app, uid).getDataList();
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Long-presses the chat's last message and picks item from its menu. */
	private static void longPressLast(Activity chat, String item)
	{
		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		int at = list.getAdapter().getCount() - 1;
		// Calls the list's long-click listener with a freshly built view of the last row, then
		// clicks the menu entry by its text in the popup that opened.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
	}

	private static void clickFunction(Activity chat, String name)
	{
		// Lets 100 ms of main-looper time pass, so the opened panel lays out its grid cells.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		GridView grid = chat.findViewById(R.id.chatting_plus_functions_gridview_id);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains(name))
			{
				grid.performItemClick(grid.getChildAt(i), i, 0);
				return;
			}
		// Reached only when no cell carries the label.
		fail("no " + name + " in the chat's functions");
	}

	/** The next chat message p gets (read receipts skipped). */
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

	/** A backend call of Bob's own (GET path?query); the reply. */
	private static JSONObject api(String pathAndQuery) throws Exception
	{
		// A plain GET to the local backend on port 18080; the reply body is parsed as UTF-8 JSON.
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080/api/" + pathAndQuery).openStream())
		{
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

}

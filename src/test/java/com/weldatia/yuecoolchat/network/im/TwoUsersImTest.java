/*
 * Drives end-to-end chat scenarios against the local REST backend and IM server, which setUp
 * starts fresh for each test. Alice runs through the app's real IMClientManager and its providers.
 * Bob and Carol are raw ImPeer connections: the tests read the frames they receive, and the app
 * must handle the frames they send. Each test logs Alice in with appLogin first, then polls the
 * app's providers or the server's store with waitFor, which keeps idling Robolectric's main looper
 * so posted callbacks run. settle waits until the AsyncTask pool and the looper stay quiet, and
 * tearDown calls it before closing peers, the SDK and both servers.
 */
package com.weldatia.yuecoolchat.network.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.OfflineMsgDTO2;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.core.LocalDataSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Two users on the local servers: Alice through the app (IMClientManager, SendDataHelper via
 * MessageHelper / GMessageHelper, ChatMessageEventListener, the providers), the others as plain IM
 * clients (ImPeer). They become friends, talk (also to a user who is offline) and talk in a group.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoUsersImTest
{
	/**
	 * The one password setUp gives all three users; restLogin sends it for every login.
	 */
	private static final String PSW = "secret1";

	private Context context;
	/**
	 * The app's IM manager from MyApplication; its providers hold Alice's roster, alarms, groups
	 * and messages, which the tests poll.
	 */
	private IMClientManager im;
	private Store store;
	/**
	 * Raw IM connections opened by peer; tearDown closes each one still listed, so a test that
	 * closes one itself also removes it here.
	 */
	private final List<ImPeer> peers = new ArrayList<ImPeer>();
	private String alice, bob, carol;

	@Before
	public void setUp() throws Exception
	{
		// Resetting before starting gives each test an empty store, so the three users created
		// below are its only accounts.
		Backend.reset();
		Backend.start(18080);
		// This port must match the one peer connects each ImPeer to.
		ImServer.start(19903);
		store = Backend.store();
		// createUser returns the stored user as JSON and only its user_uid is kept; the mail
		// addresses are the login names appLogin and peer use later.
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		context = RuntimeEnvironment.getApplication();
		im = MyApplication.getInstance(context).getIMClientManager();
	}

	@After
	public void tearDown() throws Exception
	{
		// Settling first lets app tasks started by the test finish before their servers go away;
		// then peers close, the SDK is released and the IM server stops before the REST backend.
		settle();
		for (ImPeer p : peers)
			p.close();
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
		Backend.stop();
	}

	/** Alice asks Bob, who accepts; Carol asks Alice, who accepts in the app. */
	@Test
	public void friendRequestAcceptedMakesFriendsOnBothSides() throws Exception
	{
		appLogin("alice@im.test");
		ImPeer bobIm = peer("bob@im.test");
		ImPeer carolIm = peer("carol@im.test");

		// The app's send helper returns 0 on success; Bob's frame then carries Alice's profile as
		// JSON in dataContent, with the greeting in its ex1 field.
		assertEquals(0, MessageHelper.sendAddFriendRequestToServerMessage(context, bob, "Hi, I am Alice"));
		JSONObject request = bobIm.next(7, 5000);
		assertNotNull("Bob got no friend request", request);
		JSONObject requester = JSON.parseObject(request.getString("dataContent"));
		assertEquals(alice, requester.getString("user_uid"));
		assertEquals("Hi, I am Alice", requester.getString("ex1"));

		// Bob accepts as a client would: localUserUid is the one accepting and srcUserUid the one
		// who asked.
		JSONObject accept = new JSONObject();
		accept.put("localUserUid", bob);
		accept.put("srcUserUid", alice);
		accept.put("localUserNickName", "Bob");
		bobIm.send("0", 8, accept.toJSONString());
		// The acceptance must reach the app, which adds Bob under his nickname to Alice's friends
		// provider; the REST roster then confirms the server side as well.
		waitFor("Bob in Alice's roster", () -> im.getFriendsListProvider().getFriendInfoByUid(bob) != null);
		assertEquals("Bob", im.getFriendsListProvider().getFriendInfoByUid(bob).getNickname());
		assertNotNull("Bob was not told of the new friend", bobIm.next(10, 5000));
		assertTrue(rosterUids(alice).contains(bob));

		// the other way: the request reaches the app, which accepts it through its own sender
		carolIm.send("0", 5, "{\"localUserUid\":\"" + carol + "\",\"friendUserUid\":\"" + alice + "\",\"desc\":\"Carol here\"}");
		// Carol's request, built as a raw JSON string, must show up in Alice's alarms under the
		// add-friend-request type, keyed by Carol's uid.
		waitFor("Carol's request in Alice's alarms"
				, () -> im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_ADD_FRIEND_REQ, carol) != null);
		// The agree body mirrors Bob's acceptance with the roles swapped: Alice accepts and Carol
		// asked.
		CMDBody4ProcessFriendRequest agree = new CMDBody4ProcessFriendRequest();
		agree.setLocalUserUid(alice);
		agree.setSrcUserUid(carol);
		agree.setLocalUserNickName("Alice");
		assertEquals(0, MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(context, agree));
		waitFor("Carol in Alice's roster", () -> im.getFriendsListProvider().getFriendInfoByUid(carol) != null);
		assertNotNull("Carol was not told of the new friend", carolIm.next(10, 5000));
		// Checking Carol's roster rather than Alice's shows the server recorded the friendship on
		// the requester's side too.
		assertTrue(rosterUids(carol).contains(alice));
	}

	/** Messages both ways, then to Bob while he is offline, then to Alice while she is offline. */
	@Test
	public void friendsExchangeMessagesAlsoWhenOneIsOffline() throws Exception
	{
		// Making them friends in the store before login means the roster that appLogin fetches
		// already holds Bob.
		store.addFriend(alice, bob);
		appLogin("alice@im.test");
		waitFor("Bob in Alice's roster", () -> im.getFriendsListProvider().getFriendInfoByUid(bob) != null);
		ImPeer bobIm = peer("bob@im.test");
		// The send helpers take an Activity, so a bare one is built and set up.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// friendMessage gives the body with sender, receiver, text and ty 0, which the app must
		// file under Bob's chat.
		bobIm.send(alice, 3, friendMessage(bob, alice, "Hello Alice"));
		waitFor("Bob's message in Alice's chat", () -> texts(bob).contains("Hello Alice"));
		assertEquals(bob, last(bob).getSenderId());
		// a live message (server time stamp 0) dates Bob's conversation row now, not 1970
		long rowDate = im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_FRIEND_CHAT, bob).getDate();
		// The failure message prints the row's date so a wrong one is easy to read; the row must
		// be dated within one minute of now.
		assertTrue(new java.util.Date(rowDate).toString(), System.currentTimeMillis() - rowDate < 60000);

		MessageHelper.sendPlainTextMessageAsync(activity, bob, "Hello Bob", null, 0);
		JSONObject got = bobIm.next(3, 5000);
		assertNotNull("Bob got no message", got);
		// Alice's text arrives in the m field of dataContent, and from names her uid.
		assertEquals("Hello Bob", JSON.parseObject(got.getString("dataContent")).getString("m"));
		assertEquals(alice, got.getString("from"));
		waitFor("Alice's own message in her chat", () -> texts(bob).contains("Hello Bob"));

		// Bob offline: the server keeps the message until Bob asks for his offline messages
		bobIm.close();
		// Removing the closed peer keeps tearDown from closing it a second time.
		peers.remove(bobIm);
		// Waiting until the store marks Bob offline means the next message is sent while he has no
		// connection.
		waitFor("Bob offline", () -> !store.isOnline(bob));
		MessageHelper.sendPlainTextMessageAsync(activity, bob, "While you were away", null, 0);
		// With Bob gone, only Alice's own chat can show the message at this point.
		waitFor("the message sent", () -> texts(bob).contains("While you were away"));
		bobIm = peer("bob@im.test");
		final List<String> offline = new ArrayList<String>();
		// Each poll fetches Bob's offline messages over REST and records them as uid:content;
		// entries from earlier polls stay in the list, which only has to contain Alice's text.
		waitFor("Bob's offline message", () -> {
			DataFromServer d = HttpRestHelper.submitGetOfflineChatMessagesToServer(bob, null, 0);
			for (OfflineMsgDTO2 m : HttpRestHelper.parseGetOfflineChatMessagesFromServer((String) d.getReturnValue()))
				offline.add(m.getUser_uid() + ":" + m.getMsg_content());
			return !offline.isEmpty();
		});
		assertTrue(offline.toString(), offline.contains(alice + ":While you were away"));

		// Alice offline: the app fetches the message at her next login
		settle();
		// Background work is settled first so the logout does not race fetches left from Alice's
		// login; sendLoginout returns 0 when the logout goes out.
		assertEquals(0, LocalDataSender.getInstance().sendLoginout());
		waitFor("Alice offline", () -> !store.isOnline(alice));
		bobIm.send(alice, 3, friendMessage(bob, alice, "Did you see this?"));
		assertNotNull("Bob's message was not kept for Alice", bobIm.next(-1, 5000));
		// While Alice is offline her chat must lack the text; logging in again runs the app's
		// offline-message fetch, which finally adds it.
		assertFalse(texts(bob).contains("Did you see this?"));
		appLogin("alice@im.test");
		waitFor("Bob's offline message in Alice's chat", () -> texts(bob).contains("Did you see this?"));
	}

	/** Bob makes a group with Alice and Carol: Alice's message reaches both, Bob's reaches Alice's chat. */
	@Test
	public void groupMessageReachesTheOtherMembers() throws Exception
	{
		// Bob gets both others as friends before he creates the group with them.
		store.addFriend(bob, alice);
		store.addFriend(bob, carol);
		appLogin("alice@im.test");
		ImPeer bobIm = peer("bob@im.test");
		ImPeer carolIm = peer("carol@im.test");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Bob's app creates the group over REST; the IM server tells the invited members (46)
		ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
		// The member list includes Bob himself, with each nickname read from the store.
		for (String uid : new String[]{alice, carol, bob})
		{
			GroupMemberEntity m = new GroupMemberEntity();
			m.setUser_uid(uid);
			m.setNickname(store.user(uid).getString("nickname"));
			members.add(m);
		}
		// The group is created over REST as Bob, not through Alice's app; the parsed reply carries
		// the new g_id.
		DataFromServer created = HttpRestHelper.submitCreateGroupToServer(bob, "Bob", members);
		assertTrue(created.isSuccess());
		final String gid = HttpRestHelper.parseCreateGroupFromServer((String) created.getReturnValue()).getG_id();
		// Alice's app learns of the group only through the IM server, so it must appear in her
		// groups provider, while Carol's raw invitation must name the same g_id.
		waitFor("the group in Alice's group list", () -> im.getGroupsProvider().getGroupInfoByGid(gid) != null);
		JSONObject invited = carolIm.next(46, 5000);
		assertNotNull("Carol got no group invitation", invited);
		assertEquals(gid, JSON.parseObject(invited.getString("dataContent")).getString("g_id"));

		// Alice's group text must reach both raw peers, each body naming the group in t, Alice in
		// f and the text in m.
		GMessageHelper.sendPlainTextMessageAsync(activity, gid, "Hello group", null);
		for (ImPeer p : new ImPeer[]{bobIm, carolIm})
		{
			JSONObject got = p.next(45, 5000);
			assertNotNull("a member got no group message", got);
			JSONObject body = JSON.parseObject(got.getString("dataContent"));
			assertEquals(gid, body.getString("t"));
			assertEquals(alice, body.getString("f"));
			assertEquals("Hello group", body.getString("m"));
		}
		// groupTexts prefixes each text with its sender, so this also checks that Alice's own
		// message is stored as hers.
		waitFor("Alice's own message in her group chat", () -> groupTexts(gid).contains(alice + ":Hello group"));

		// Bob's raw group message uses the same fields plus his nickname; Alice's app must file it
		// under Bob, and Carol must still get it.
		JSONObject fromBob = new JSONObject();
		fromBob.put("f", bob);
		fromBob.put("t", gid);
		fromBob.put("m", "Hi all");
		fromBob.put("ty", 0);
		fromBob.put("nickName", "Bob");
		bobIm.send("0", 44, fromBob.toJSONString());
		waitFor("Bob's message in Alice's group chat", () -> groupTexts(gid).contains(bob + ":Hi all"));
		assertNotNull("Carol got no message from Bob", carolIm.next(45, 5000));
	}

	//------------------------------------------------------------------ helpers

	/** The REST login and the IM login, as the app's login screen does them. */
	private void appLogin(String mail) throws Exception
	{
		// The REST login yields Alice's profile and token, which the IM login below sends.
		RosterElementEntity me = restLogin(mail);
		im.setLocalUserInfo(me);
		// One-element arrays let the anonymous observer and task write results that the waiting
		// lambda reads.
		final Object[] loggedIn = {null};
		// The observer receives the result of the IM login once the server answers; any non-null
		// arg ends the wait below.
		im.getBaseEventListener().setLoginOkForLaunchObserver(new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				loggedIn[0] = arg;
			}
		});
		final int[] sent = {-1};
		// fireAfterSendLogin receives the code from sending the login frame, which is kept apart
		// from the server's answer.
		new LocalDataSender.SendLoginDataAsync(me.getUser_uid(), me.getToken())
		{
			@Override
			protected void fireAfterSendLogin(int code)
			{
				sent[0] = code;
			}
		}.execute();
		waitFor("IM login of " + mail, () -> loggedIn[0] != null);
		// Both the send code and the server's answer must be 0.
		assertEquals(0, sent[0]);
		assertEquals(0, loggedIn[0]);
		// the roster, groups and offline messages the login fetches
		settle();
	}

	private ImPeer peer(String mail) throws Exception
	{
		// Each peer logs in over REST first to get the uid and token that ImPeer connects with.
		RosterElementEntity u = restLogin(mail);
		ImPeer p = new ImPeer(19903, u.getUser_uid(), u.getToken());
		peers.add(p);
		return p;
	}

	private static RosterElementEntity restLogin(String mail)
	{
		LoginInfo2 li = new LoginInfo2();
		li.setLoginName(mail);
		li.setLoginPsw(PSW);
		DataFromServer d = HttpRestHelper.submitLoginToServer(li);
		assertTrue(d.isSuccess());
		// The login reply's authed_info field holds the user's profile JSON; parsing it must give
		// a user.
		RosterElementEntity u = HttpRestHelper.parseLoginFromServer(JSON.parseObject((String) d.getReturnValue()).getString("authed_info"));
		assertNotNull(mail + " not logged in", u);
		return u;
	}

	private static List<String> rosterUids(String uid)
	{
		List<String> uids = new ArrayList<String>();
		// Reads the roster from the server over REST, not from the app's providers.
		DataFromServer d = HttpRestHelper.submitGetRosterToServer(uid);
		for (RosterElementChangeEntity e : HttpRestHelper.parseGetRosterFromServer((String) d.getReturnValue()))
			uids.add(e.getUser_uid());
		return uids;
	}

	private static String friendMessage(String from, String to, String text)
	{
		JSONObject b = new JSONObject();
		b.put("f", from);
		b.put("t", to);
		b.put("m", text);
		b.put("ty", 0);
		return b.toJSONString();
	}

	/** The texts of Alice's chat with uid, as the app lists them. */
	private List<String> texts(String uid)
	{
		List<String> texts = new ArrayList<String>();
		// Reads the app's message provider for that chat, so a message counts only once the app
		// has stored it.
		for (Message m : im.getMessagesProvider().getMessages(context, uid).getDataList())
			texts.add(m.getText());
		return texts;
	}

	/** sender:text of each message in Alice's chat of group gid, as the app lists them. */
	private List<String> groupTexts(String gid)
	{
		List<String> texts = new ArrayList<String>();
		for (Message m : im.getGroupsMessagesProvider().getMessages(context, gid).getDataList())
			texts.add(m.getSenderId() + ":" + m.getText());
		return texts;
	}

	private Message last(String uid)
	{
		ArrayList<Message> list = im.getMessagesProvider().getMessages(context, uid).getDataList();
		// Throws on an empty chat, so callers first wait until a message is there.
		return list.get(list.size() - 1);
	}

	/**
	 * Waits until the app's AsyncTasks and the main thread's posted work are done, and stay so for
	 * 200 ms (a task handed to the pool counts as active only once its thread runs it).
	 */
	private static void settle() throws Exception
	{
		// AsyncTask's shared pool is a ThreadPoolExecutor, whose active count and queue are polled
		// here.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = {0};
		waitFor("the app's background work", () -> {
			// A poll counts as quiet only when no task runs, none is queued and the main looper is
			// idle; any busy poll resets the count to 0.
			quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
			// Ten quiet polls in a row, with waitFor's 20 ms sleeps between them, make at least
			// about 200 ms; waitFor's 8 s limit still applies.
			return quiet[0] >= 10;
		});
	}

	/** Runs the main thread's posted work until done is true (at most a few seconds). */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception
	{
		// Each wait gets 8000 ms from its own start.
		long end = System.currentTimeMillis() + 8000;
		while (true)
		{
			// Running posted main-thread work before each check lets callbacks from background
			// tasks reach the providers.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			// The condition is checked once more before the deadline fails the test, and a check
			// that throws fails it at once.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}

/*
 * End-to-end tests of the group chat screens against a local backend. setUp starts an IM server on
 * port 19903 and fills the backend store with three users, Alice's two friendships, a 150.00
 * wallet balance and the MD5 of her pay password. Each test creates its groups in the store and
 * calls login(), which signs Alice into the app over REST and IM and connects Bob and Carol as raw
 * IM peers. The test then drives activities and checks results in two places: the store's rows and
 * balances, and the messages the peers receive through got() and said(). post() calls the
 * backend's HTTP API directly, quiet() waits for the AsyncTask pool to stay idle, and tearDown
 * closes the peers and stops the server.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.weldatia.yuecoolchat.logic.chat_friend.ChatJobsTest.forwardTo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.DataLoadableActivity;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.chat_friend.ChatRecordDetailActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.RedDetailedActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendInfoActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupAdminActivity;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.LongSupplier;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Inside a group chat (GroupChattingActivity), with Alice in the app and Bob and Carol as plain IM
 * clients: a group red packet from the "+" panel behind the pay password, split among the members
 * who claim it once each, and one claimed by tapping it; an @mention; multi-selected messages
 * forwarded as one record; silencing a member from the
 * message menu and being silenced; making a member admin (GroupAdminActivity); the group's
 * switches (mute all, private chat among members, invitations); the paid group upgrade
 * (GroupUpdateActivity); the member list and a member's info opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest extends AppTests
{
	/**
	 * Account password for all three users. The pay password is separate and is stored as an MD5
	 * hash in setUp.
	 */
	private static final String PSW = "secret1";

	/**
	 * The app's IM client manager; login() puts Alice's session into it.
	 */
	private IMClientManager im;
	/**
	 * Backend store behind the HTTP API. Tests change it directly as well as through the app.
	 */
	private Store store;
	/**
	 * Raw IM clients for Bob and Carol. They stay null until login() runs, which is why tearDown
	 * checks for null.
	 */
	private ImPeer bobIm, carolIm;
	/**
	 * User uids assigned by the store in setUp, used for friendships, groups, balances and IM
	 * addressing.
	 */
	private String alice, bob, carol;

	@Before
	public void setUp() throws Exception
	{
		// The ImPeer clients in login() connect to this same port.
		ImServer.start(19903);
		store = Backend.store();
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		// Alice gets exactly these two friends, and login() waits for a friend list of size two.
		store.addFriend(alice, bob);
		store.addFriend(alice, carol);
		// Credits 150.00 to Alice's wallet; the red-packet and upgrade tests count down from this
		// amount.
		store.book(alice, new BigDecimal("150.00"), 1, null, "充值", 1);
		// The store keeps the MD5 of the pay password, so typing 123456 into the app's pay dialog
		// passes the check.
		store.user(alice).put("payKey", Md5Util.md5("123456"));
		im = MyApplication.getInstance(app()).getIMClientManager();
	}

	@After
	public void tearDown() throws Exception
	{
		// Lets queued main-looper work finish before the peers and server go away.
		settle(200);
		// Tests that never call login() leave these peers null.
		for (ImPeer p : new ImPeer[]{bobIm, carolIm})
			if (p != null)
				p.close();
		// Releases the IM SDK singleton so that the next test's login starts from a fresh client.
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void redPacketFromThePlusPanelIsSharedAndEachMemberClaimsOnce() throws Exception
	{
		// Alice owns the group; Bob and Carol are members who receive its messages.
		String gid = group(alice, bob, carol);
		login();
		GroupAllChattingActivity chat = chat(gid);
		// Opens the plus panel, whose grid clickFunction then searches by label.
		chat.findViewById(R.id.multi_chatting_list_view_plusBtn).performClick();
		clickFunction(chat, "红包");
		// The send screen is started for a result, and that result is fed back to the chat by hand
		// further down.
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		Activity send = open(started.intent);
		View lucky = ((ViewPager) send.findViewById(R.id.muc_viewpagert_redpacket)).getChildAt(0);
		((TextView) lucky.findViewById(R.id.edit_redcount)).setText("2");
		((TextView) lucky.findViewById(R.id.edit_money)).setText("3.00");
		// Sending asks for the pay password in a dialog. Typing the full password into the
		// dialog's first EditText is enough, since the test then only waits for the send screen to
		// finish.
		lucky.findViewById(R.id.btn_sendRed).performClick();
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
		await(send::isFinishing);
		// 150.00 − 3.00: the packet's amount leaves Alice's wallet when it is sent.
		assertEquals(new BigDecimal("147.00"), store.balance(alice));

		// Robolectric does not pass results between activities, so the send screen's result code
		// and intent are delivered to the chat by hand. After this, both peers receive the group
		// message.
		chat.onActivityResult(started.requestCode, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		JSONObject body = said(bobIm);
		// Joins the target id and the type into one string, so one assertion checks that the
		// message went to this group with type 10.
		assertEquals(gid + "/10", body.getString("t") + "/" + body.getString("ty"));
		assertEquals(10, said(carolIm).getIntValue("ty"));
		// The body's m is itself JSON and carries the order id that the claims use.
		String orderId = JSON.parseObject(body.getString("m")).getString("orderId");
		// Bob claims twice. The two members' balances still sum to exactly the 3.00 sent, so his
		// repeat claim pays nothing.
		for (String uid : new String[]{bob, carol, bob})
			post("redPacket/robRedPacket", "orderId=" + orderId + "&userId=" + uid);
		assertEquals(new BigDecimal("3.00"), store.balance(bob).add(store.balance(carol)));
		// A further claim by Carol still reports two claims, so repeats are not counted.
		assertEquals(2, JSON.parseObject(post("redPacket/robRedPacket", "orderId=" + orderId + "&userId=" + carol))
				.getJSONObject("data").getIntValue("robNum"));

		// 1.10 splits evenly in two on the 普通红包 page, so it goes on to the pay password
		Activity again = open(started.intent);
		// Second page of the pager; after switching, its form is reached by child index.
		ViewPager pages = again.findViewById(R.id.muc_viewpagert_redpacket);
		pages.setCurrentItem(1);
		View common = pages.getChildAt(1);
		((TextView) common.findViewById(R.id.edit_redcount)).setText("2");
		((TextView) common.findViewById(R.id.edit_money)).setText("1.10");
		// Keeps the current latest dialog so the test can tell whether the click opens a new one.
		Object payment = ShadowDialog.getLatestDialog();
		common.findViewById(R.id.btn_sendRed).performClick();
		// Compared by identity, so any newly shown dialog counts.
		assertFalse(payment == ShadowDialog.getLatestDialog());
	}

	@Test
	public void tappingAMembersRedPacketClaimsItOnceAndShowsTheClaimers() throws Exception
	{
		// Bob owns this group and sends the packet; Alice is a plain member.
		String gid = group(bob, alice, carol);
		login();
		GroupAllChattingActivity chat = chat(gid);
		// Bob needs his own pay key and a 5.00 balance for the backend to accept his packet.
		store.user(bob).put("payKey", Md5Util.md5("654321"));
		store.book(bob, new BigDecimal("5.00"), 1, null, "充值", 1);
		// The pay-key check is called ahead of sending; its response is not read.
		post("custAccountbase/checkPayKey", "userId=" + bob + "&payKey=" + Md5Util.md5("654321"));
		// Creates a 2.00 packet for two claimers straight through the API. Its data is the body
		// that goes into the IM message's m.
		String red = JSON.parseObject(post("redPacket/sentRedPacket", "userId=" + bob + "&groupGid=" + gid + "&money=2.00&type=1&count=2"))
				.getString("data");
		// Bob posts the packet to the group as a ty 10 message over the IM server.
		bobIm.send("0", 44, new JSONObject().fluentPut("f", bob).fluentPut("t", gid).fluentPut("nickName", "Bob")
				.fluentPut("m", red).fluentPut("ty", 10).toJSONString());
		ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
		// Finds the index of the newest type-10 message in the chat list; await retries while the
		// lambda returns null.
		int at = await(() -> {
			for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
				if (((Message) list.getAdapter().getItem(i)).getMsgType() == 10)
					return i;
			return null;
		});
		// Taps twice: the first tap claims, and the second only opens the details again.
		for (int i = 0; i < 2; i++)
		{
			// Builds the row for that position and taps its content area, which opens
			// RedDetailedActivity.
			list.getAdapter().getView(at, null, list).findViewById(R.id.mv_chatcontent_main_layout).performClick();
			Activity details = next(5000);
			assertTrue(details instanceof RedDetailedActivity);
			await(() -> texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("Bob的红包", "已领取1/2")));
			// 150.00 + 1.00 after the first tap. The same value after the second tap shows there
			// was no second payout.
			assertEquals(new BigDecimal("151.00"), store.balance(alice));
		}
	}

	@Test
	public void mentionAMemberPickedFromTheMemberList() throws Exception
	{
		String gid = group(alice, bob, carol);
		login();
		GroupAllChattingActivity chat = chat(gid);
		EditText box = chat.findViewById(R.id.multi_chatting_list_view_msgEdit);
		// Typing @ makes the chat start the member picker for a result.
		box.append("@");
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		Activity members = open(pick.intent);
		// Tapping Bob's avatar picks him and closes the picker.
		row(members, "Bob").findViewById(R.id.groupchat_groupmember_list_item_imageView).performClick();
		assertTrue(members.isFinishing());
		// The picker's result is handed back by hand, so that the chat inserts the mention into
		// the box.
		chat.onActivityResult(pick.requestCode, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		box.append("see you");
		chat.findViewById(R.id.multi_chatting_list_view_sendBtn).performClick();
		JSONObject body = said(bobIm);
		// A mention goes out as ty 15, and its m holds the mentioned uids and the content.
		assertEquals(15, body.getIntValue("ty"));
		JSONObject at = JSON.parseObject(body.getString("m"));
		assertEquals(Arrays.asList(bob), at.getJSONArray("userIds").toJavaList(String.class));
		// The content holds the inserted @Bob and ends with the typed text. The assertion message
		// prints the content on failure.
		assertTrue(at.getString("content"), at.getString("content").contains("@Bob") && at.getString("content").endsWith("see you"));
		// Carol gets the same type although only Bob was mentioned: the message goes to the whole
		// group.
		assertEquals(15, said(carolIm).getIntValue("ty"));
	}

	/** 多选 of Carol's and then Bob's two group messages, 转发 → 合并转发 to Carol: one chat record holding all three. */
	@Test
	public void multiSelectedMessagesAreForwardedAsOneRecord() throws Exception
	{
		String gid = group(alice, bob, carol);
		login();
		GroupAllChattingActivity chat = chat(gid);
		ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
		// Carol speaks first, so her message comes before Bob's two in the list.
		carolIm.send("0", 44, new JSONObject().fluentPut("f", carol).fluentPut("t", gid).fluentPut("nickName", "Carol")
				.fluentPut("m", "各位好").fluentPut("ty", 0).toJSONString());
		// Waits until the list's last item is this text, which confirms both delivery and order.
		await(() -> list.getAdapter().getCount() > 0 && "各位好".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getText()));
		for (String m : new String[]{"早上好", "十点开会"})
			bobIm.send("0", 44, new JSONObject().fluentPut("f", bob).fluentPut("t", gid).fluentPut("nickName", "Bob")
					.fluentPut("m", m).fluentPut("ty", 0).toJSONString());
		await(() -> list.getAdapter().getCount() > 2 && "十点开会".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getText()));
		int last = list.getAdapter().getCount() - 1;
		// Long-clicking the newest row opens the message popup menu.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(last, null, list), last, last);
		// await retries until a popup window exists, and clickText then taps the entry with that
		// label.
		clickText(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView(), "多选");
		settle(100);
		// ticks the three messages, each bound into a recycled row as the list does when it scrolls
		for (int i = last - 2; i <= last; i++)
			list.getAdapter().getView(i, list.getAdapter().getView(i, null, list), list).performClick();
		// The forward button asks how to forward in a dialog; tv_transmit_group picks the merged
		// record.
		chat.findViewById(R.id.btn_transmit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_transmit_group).performClick();
		// forwardTo, from ChatJobsTest, picks Carol as the destination.
		forwardTo("Carol");
		// Carol receives the record as a one-to-one message of typeu 3.
		JSONObject record = got(carolIm, 3);
		assertEquals(16, record.getIntValue("ty"));
		JSONObject bean = JSON.parseObject(record.getString("m"));
		// The record's title equals the group's name, which group() built as Alice + "、" + Bob.
		assertEquals("Alice、Bob", bean.getString("content"));
		// The messages keep the list's order, with Carol's first.
		assertEquals(Arrays.asList("各位好", "早上好", "十点开会"), bean.getJSONArray("messages").stream().map(o -> ((JSONObject) o).getString("text")).collect(java.util.stream.Collectors.toList()));

		// opened as a chat opens a record: each sender's run of messages starts with the avatar
		Activity detail = open(new android.content.Intent(app(), ChatRecordDetailActivity.class)
				.putExtra("transmitGroupBean", JSON.parseObject(record.getString("m"), TransmitGroupBean.class)).putExtra("from", 0));
		RecyclerView rows = detail.findViewById(R.id.rl_record_detail);
		// Three records give three rows: Carol's, then Bob's two.
		await(() -> rows.getChildCount() == 3);
		for (int i = 0; i < 3; i++)
			assertEquals("row " + i, i < 2 ? View.VISIBLE : View.INVISIBLE, rows.getChildAt(i).findViewById(R.id.sdv_avatar).getVisibility());
	}

	/** Alice, owning a group, silences Bob from his message's menu; in Bob's group, Bob silences Alice, whose chat refuses input. */
	@Test
	public void ownerSilencesAMemberAndASilencedMemberCannotSend() throws Exception
	{
		// Two groups: Alice owns mine, with Bob and Carol, and Bob owns bobs, with Alice.
		String mine = group(alice, bob, carol), bobs = group(bob, alice);
		login();
		GroupAllChattingActivity chat = chat(mine);
		bobIm.send("0", 44, new JSONObject().fluentPut("f", bob).fluentPut("t", mine).fluentPut("nickName", "Bob")
				.fluentPut("m", "hi all").fluentPut("ty", 0).toJSONString());
		ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
		await(() -> list.getAdapter().getCount() > 0 && "hi all".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getText()));
		int last = list.getAdapter().getCount() - 1;
		// Long-clicks Bob's message to get the menu that has the silence entry.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(last, null, list), last, last);
		// Returns null until a popup exists, so that await keeps waiting.
		View menu = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null
				: shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		clickText(menu, "禁言");
		// The store marks Bob's membership as silenced once the app's request lands.
		await(() -> store.member(mine, bob).getIntValue("stopTalk") == 1);
		JSONObject notice = said(bobIm);
		// The group is told with a ty 12 notice whose uuid is the silenced member.
		assertEquals(12, notice.getIntValue("ty"));
		assertEquals(bob, JSON.parseObject(notice.getString("m")).getString("uuid"));

		// Builds the second chat through a controller so that the test can later drive it to
		// destroy.
		ActivityController<GroupAllChattingActivity> opened = Robolectric.buildActivity(GroupAllChattingActivity.class,
				IntentFactory.createGroupChatIntent(app(), bobs, store.group(bobs).getString("g_name"))).setup();
		GroupAllChattingActivity other = opened.get();
		quiet();
		// Before any silencing, Alice can send in this chat.
		assertTrue(other.findViewById(R.id.multi_chatting_list_view_sendBtn).isClickable());
		// Silences Alice in Bob's group in the backend only. The app learns of it from the notice
		// that follows.
		post("groupSlience/addGroupSlience", "clusterId=" + bobs + "&userId=" + alice);
		// A ty 12 notice naming Alice's uid is what disables her input.
		bobIm.send("0", 44, new JSONObject().fluentPut("f", bob).fluentPut("t", bobs).fluentPut("nickName", "Bob").fluentPut("ty", 12)
				.fluentPut("m", new JSONObject().fluentPut("msg", "Alice已被禁言").fluentPut("senderId", bob).fluentPut("uuid", alice).toJSONString()).toJSONString());
		await(() -> toast().endsWith("你已被禁言"));
		// Both the send button and the plus button stop taking clicks.
		assertFalse(other.findViewById(R.id.multi_chatting_list_view_sendBtn).isClickable());
		assertFalse(other.findViewById(R.id.multi_chatting_list_view_plusBtn).isClickable());

		// closed, the chat listens no more: its receiver and its event subscription are gone
		LongSupplier listening = () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof GroupAllChattingActivity.SilentBroadcastReceiver).count();
		// Counted before closing. The first chat is still open and may hold a receiver of the same
		// type, so only a drop by one is checked.
		long before = listening.getAsLong();
		opened.pause().stop().destroy();
		assertEquals(before - 1, listening.getAsLong());
		// The closed chat has unregistered from EventBus.
		assertFalse(EventBus.getDefault().isRegistered(other));
	}

	@Test
	public void ownerMakesAMemberAdmin() throws Exception
	{
		String gid = group(alice, bob, carol);
		login();
		Activity admins = open(new android.content.Intent(app(), GroupAdminActivity.class).putExtra("gId", gid));
		ViewGroup tiles = admins.findViewById(R.id.recylerview);
		// Idles the looper on each try until the grid shows its two tiles.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return tiles.getChildCount() == 2;
		});
		// The first tile starts the member picker for a result.
		tiles.getChildAt(0).performClick();
		Activity members = open(shadowOf(admins).getNextStartedActivityForResult().intent);
		pick(members, "Bob");
		await(members::isFinishing);
		// The store's admins array gains Bob's uid.
		await(() -> store.group(gid).getJSONArray("admins").contains(bob));
		JSONObject body = said(bobIm);
		// Bob is told with a ty 14 message whose m carries type 0.
		assertEquals(14, body.getIntValue("ty"));
		assertEquals(0, JSON.parseObject(body.getString("m")).getIntValue("type"));
	}

	/** Mute all and private chat among members (GroupInfoActivity), invitations by members (GroupManageActivity). */
	@Test
	public void ownerSwitchesMuteAllPrivateChatAndInvitations() throws Exception
	{
		String gid = group(alice, bob);
		login();
		// The group info comes from the app's groups provider, which login() loaded.
		Activity info = open(IntentFactory.createGroupInfoIntent(app(), im.getGroupsProvider().getGroupInfoByGid(gid)));
		quiet();
		View muteAll = info.findViewById(R.id.groupchat_speech_ban_switch);
		// The switch is marked pressed before the click, as a touch would leave it.
		muteAll.setPressed(true);
		muteAll.performClick();
		// gmute 1 in the store is the muted state.
		await(() -> store.group(gid).getIntValue("gmute") == 1);
		JSONObject notice = said(bobIm);
		assertEquals(12, notice.getIntValue("ty"));
		// Here the notice's uuid is "0", where silencing one member carried that member's uid.
		assertEquals("0", JSON.parseObject(notice.getString("m")).getString("uuid"));

		info.findViewById(R.id.groupchat_groupinfo_ban_switch).performClick();
		await(() -> store.group(gid).getIntValue("allowPrivateChat") == 1);
		// Bob receives a typeu 100 message addressed to the group.
		assertEquals(gid, got(bobIm, 100).getString("t"));

		Activity manage = open(new android.content.Intent(app(), com.weldatia.yuecoolchat.logic.sns_group.GroupManageActivity.class).putExtra("mRoomId", gid));
		quiet();
		View invite = manage.findViewById(R.id.groupchat_pullPeople_ban_switch);
		// Reads the current value first because the test flips whatever it is: 0 becomes 1, and 1
		// becomes 0.
		int was = store.group(gid).getIntValue("invite");
		invite.setPressed(true);
		invite.performClick();
		await(() -> store.group(gid).getIntValue("invite") == 1 - was);
	}

	/** The upgrade is refused for a wrong pay password and for too little balance, then paid. */
	@Test
	public void groupUpgradePaidFromTheWalletBehindThePayPassword() throws Exception
	{
		String gid = group(alice, bob);
		login();
		Activity up = open(new android.content.Intent(app(), GroupUpdateActivity.class).putExtra("mRoomId", gid));
		TextView num = up.findViewById(R.id.tvNum);
		// Waits for the current cap of 200 members and for the first tier's price text to load.
		await(() -> "200".contentEquals(num.getText()) && ((TextView) up.findViewById(R.id.tv1)).getText().toString().endsWith("元/年"));

		// First tier with the wrong pay password.
		upgrade(up, R.id.tv1, "654321");
		await(() -> "密码错误".equals(toast()));
		// Second tier with the right password, refused because its price is more than the 150.00
		// balance.
		upgrade(up, R.id.tv2, "123456");
		await(() -> "余额不足".equals(toast()));
		// Neither refusal changed the cap or the balance.
		assertEquals(200, store.group(gid).getIntValue("maxMemberCount"));
		assertEquals(new BigDecimal("150.00"), store.balance(alice));

		upgrade(up, R.id.tv1, "123456");
		await(() -> "500".contentEquals(num.getText()));
		assertEquals(500, store.group(gid).getIntValue("maxMemberCount"));
		// The first tier costs 150.00 − 50.00 = 100.00 and lifts the cap from 200 to 500.
		assertEquals(new BigDecimal("50.00"), store.balance(alice));
	}

	/** A member opens the member list and a member's info; with private chat restricted by the owner, tapping opens nothing. */
	@Test
	public void memberListOpensAMembersInfoUnlessPrivateChatIsRestricted() throws Exception
	{
		// Bob owns the group; Alice is a plain member.
		String gid = group(bob, alice, carol);
		login();
		Activity members = open(IntentFactory.createGroupMemberActivityIntent(app(), 1, gid, false));
		quiet();
		// Tapping a member's avatar opens that member's info.
		row(members, "Carol").findViewById(R.id.groupchat_groupmember_list_item_imageView).performClick();
		Activity info = next(5000);
		assertTrue(info instanceof FriendInfoActivity);
		await(() -> texts(info.getWindow().getDecorView()).contains("Carol"));

		// Restricts private chat directly in the store; the list opened next sees the new value.
		store.group(gid).put("allowPrivateChat", 1);
		Activity again = open(IntentFactory.createGroupMemberActivityIntent(app(), 1, gid, false));
		quiet();
		row(again, "Carol").findViewById(R.id.groupchat_groupmember_list_item_imageView).performClick();
		// No activity starts within the wait.
		assertTrue(next(1000) == null);
	}

	//------------------------------------------------------------------ helpers

	private static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private String group(String owner, String... others)
	{
		// The name is the owner's nickname + "、" + the first member's nickname, e.g. Alice、Bob for
		// group(alice, bob, carol). others needs at least one uid, or others[0] throws.
		return store.createGroup(owner, store.user(owner).getString("nickname") + "、" + store.user(others[0]).getString("nickname"),
				Arrays.asList(others)).getString("g_id");
	}

	private GroupAllChattingActivity chat(String gid) throws Exception
	{
		// Opens the group chat under its stored name, then waits for the chat's loading tasks.
		GroupAllChattingActivity chat = (GroupAllChattingActivity) open(IntentFactory.createGroupChatIntent(app(), gid, store.group(gid).getString("g_name")));
		quiet();
		return chat;
	}

	/** Taps an upgrade tier and types the pay password. */
	private static void upgrade(Activity up, int tier, String password) throws Exception
	{
		// Each tier view opens the pay-password dialog; quiet() then waits for the request the
		// dialog sends.
		up.findViewById(tier).performClick();
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(password);
		quiet();
	}

	private static void clickFunction(Activity chat, String name)
	{
		// Idles the looper so that the grid lays out its children before they are searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView grid = chat.findViewById(R.id.chatting_plus_functions_gridview_id);
		// Matches by any text inside an item, not by position, and fails the test if no item
		// matches.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains(name))
			{
				grid.performItemClick(grid.getChildAt(i), i, 0);
				return;
			}
		fail("no " + name + " in the chat's functions");
	}

	private static void clickText(View v, String text)
	{
		// For a matching TextView, clicks the nearest view with a click listener, starting with
		// the TextView itself and walking up.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
		{
			// The walk stops at the root, whose parent is not a View.
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
				if (p.hasOnClickListeners())
				{
					p.performClick();
					return;
				}
		}
		// Searches the whole tree depth-first. After a click in one branch the search goes on
		// through later siblings, so every matching view gets clicked.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}

	/** The body of the next IM message of typeu the peer gets (the app's main looper runs meanwhile). */
	private static JSONObject got(ImPeer p, int typeu) throws Exception
	{
		// await retries p.next(typeu, 50) until it returns a message; that message's dataContent
		// is the JSON body.
		return JSON.parseObject(await(() -> p.next(typeu, 50)).getString("dataContent"));
	}

	/**
	 * The next group message the peer gets, past the stray kick notices (ty 57 "refresh") a chat
	 * sends when it opens (its onUpdate takes the roster's sticky "refresh" event for a member list).
	 */
	private static JSONObject said(ImPeer p) throws Exception
	{
		JSONObject body = got(p, 45);
		// The recursion drops each ty 57 body and reads the next one.
		return body.getIntValue("ty") == 57 ? said(p) : body;
	}

	/** The text of the latest toast (ToastUtils shows its own view). */
	private static String toast()
	{
		android.widget.Toast t = ShadowToast.getLatestToast();
		// Searches the toast's own view for its first TextView. With no toast or no view,
		// Robolectric's recorded toast text is used instead.
		TextView v = t == null || t.getView() == null ? null : first(t.getView(), TextView.class);
		// String.valueOf turns missing text into "null", so callers can compare without a null
		// check.
		return String.valueOf(v == null ? ShadowToast.getTextOfLatestToast() : v.getText());
	}

	/** Waits until the app's AsyncTasks are done and stay so for 200 ms. */
	private static void quiet() throws Exception
	{
		// AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue can be
		// read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] n = {0};
		// n[0] counts consecutive idle checks and drops back to 0 whenever a task is active or
		// queued; ten in a row end the wait. For example, six idle checks followed by a queued
		// task restart the count from zero.
		await(() -> (n[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? n[0] + 1 : 0) >= 10);
	}

	/** The member list row that shows text, once listed. */
	private static View row(Activity a, String text) throws Exception
	{
		return await(() -> {
			// Idles the main looper on each try so that the list can bind its rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Only rows currently laid out as children are searched; returning null keeps await
			// waiting.
			ViewGroup list = a.findViewById(R.id.rl_group);
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text))
					return list.getChildAt(i);
			return null;
		});
	}

	/** Selects the members named and taps the title bar's OK. */
	private static void pick(Activity a, String... names) throws Exception
	{
		// Taps each named member's row content to select it.
		for (String n : names)
			row(a, n).findViewById(R.id.groupchat_groupmember_list_item_contentLL).performClick();
		// Lets the selections settle before confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((DataLoadableActivity) a).getCustomeTitleBar().getRightGeneralButton().performClick();
	}

	private static String post(String path, String form) throws Exception
	{
		// Backend HTTP API on port 18080. The form is sent as given, without URL encoding.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/api/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// HttpURLConnection's getInputStream throws for HTTP error statuses, so a failed call
		// fails the test.
		try (java.io.InputStream in = c.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Alice's REST and IM login with her roster, groups, switches and user level; Bob's and Carol's IM clients. */
	private void login() throws Exception
	{
		RosterElementEntity me = restLogin("alice@im.test", PSW);
		im.setLocalUserInfo(me);
		// imLogin returns a holder that is filled once the IM login answers.
		AtomicReference<Object> loggedIn = imLogin(im);
		loadConfigAndUserBase(im, alice);
		// Waits until the IM login has answered, config and user base are loaded, both friends are
		// listed, and the group count matches the store's count for Alice.
		await(() -> loggedIn.get() != null && im.getUserBase() != null && im.getAppConfigBean() != null && im.getFriendsListProvider().size() == 2
				&& im.getGroupsProvider().size() == store.groupsOf(alice).size());
		// Lets the screens' loading tasks finish before the peers connect.
		quiet();
		// Each peer connects with the token from that user's own REST login.
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
		carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken());
	}

}

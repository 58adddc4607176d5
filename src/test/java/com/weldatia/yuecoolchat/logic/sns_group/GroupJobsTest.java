/*
 * Robolectric tests of group features, with Alice logged into the app and Bob and Carol connected
 * as plain IM peers. setUp starts the IM server, seeds three users into the backend store and
 * makes Alice friends with the other two. Groups are created directly in the store before login,
 * so that login can wait for the app's group list to match. Each test drives screens through
 * members, pick, dialog and positive, then checks the store, the app's providers and the IM
 * messages the peers receive, read by type number through got. login must run before any got call,
 * because it creates the peers; tearDown closes them, releases the IM SDK and stops the server.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selsatec.android.DataLoadableActivity;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.GroupChattingActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Groups, with Alice in the app and Bob and Carol as plain IM clients: create a group
 * (GroupMemberActivity), invite and remove members, rename it, set its notice and my nickname in it, quit and dismiss
 * (GroupInfoActivity), ask to join (FindGroupFormActivity, FindGroupInfoActivity) and agree to a
 * join request (VerificationsActivity, FriendReqProcessActivity), follow the owner's changes as a
 * member, and the admin screens of GroupManageActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTests
{
	/**
	 * All three users share this password for their REST logins.
	 */
	private static final String PSW = "secret1";

	private IMClientManager im;
	private Store store;
	/**
	 * These stay null until login; tearDown closes only the peers that were created.
	 */
	private ImPeer bobIm, carolIm;
	private String alice, bob, carol;

	@Before
	public void setUp() throws Exception
	{
		// One server per test, stopped in tearDown.
		ImServer.start(19903);
		store = Backend.store();
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		// Bob and Carol are Alice's friends, so they are listed in the member picker and login
		// waits for a friends list of 2.
		store.addFriend(alice, bob);
		store.addFriend(alice, carol);
		// This is the app's IM client manager; login fills it with Alice's user, roster and
		// groups.
		im = MyApplication.getInstance(app()).getIMClientManager();
	}

	@After
	public void tearDown() throws Exception
	{
		// settle(200) runs first, before the peers, the SDK and the server are shut down.
		settle(200);
		for (ImPeer p : new ImPeer[]{bobIm, carolIm})
			if (p != null)
				p.close();
		// The IM SDK is released before the server stops, so the next test's login begins with it
		// released.
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void createGroupFromFriends() throws Exception
	{
		login();
		// Purpose 0 opens the picker in create mode; Bob and Carol are ticked and confirmed.
		pick(members(0, null), "Bob", "Carol");
		assertTrue(next(5000) instanceof GroupChattingActivity);
		// Alice had no groups before, so the first group in her list is the new one.
		String gid = store.groupsOf(alice).get(0);
		// The stored members are the owner first, then the picked friends in order.
		assertEquals(Arrays.asList(alice, bob, carol), store.groupMembers(gid));
		assertNotNull(im.getGroupsProvider().getGroupInfoByGid(gid));
		for (ImPeer p : new ImPeer[]{bobIm, carolIm})
			assertEquals(gid, got(p, 46).getString("g_id"));
	}

	/** Invite Carol, remove Bob, then a full group refuses Bob. */
	@Test
	public void inviteAndRemoveMembers() throws Exception
	{
		// The group is created before login, so login waits until the app has loaded it.
		String gid = group(alice, bob);
		login();
		// The invite screen finishes once the invite is done; pick returns it, and the test awaits
		// that.
		await(pick(members(2, gid), "Carol")::isFinishing);
		assertTrue(store.isMember(gid, carol));
		assertEquals(gid, got(carolIm, 46).getString("g_id"));
		// Bob, already a member, is told of the join with type 47; the test waits for it here.
		got(bobIm, 47);

		await(pick(members(1, gid), "Bob")::isFinishing);
		assertFalse(store.isMember(gid, bob));
		// The removed member gets type 49 with the group id in "t", and the member who stays gets
		// type 50.
		assertEquals(gid, got(bobIm, 49).getString("t"));
		got(carolIm, 50);

		// With Alice and Carol as members and a limit of 2, inviting Bob must fail.
		store.group(gid).put("maxMemberCount", 2);
		pick(members(2, gid), "Bob");
		// String.valueOf turns "no toast yet" into "null", so the wait keeps polling instead of
		// failing on a null.
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("邀请失败,群人数上限"));
		assertFalse(store.isMember(gid, bob));
	}

	@Test
	public void renameGroupSetNoticeAndMyNickname() throws Exception
	{
		String gid = group(alice, bob);
		login();
		Activity info = groupInfo(gid);
		info.findViewById(R.id.groupchat_groupinfo_groupNameBtn).performClick();
		((TextView) dialog().findViewById(R.id.groupchat_groupinfo_edit_gnameView)).setText("Friends");
		// Confirms the rename dialog, then the wait checks that the new name reached the store.
		positive();
		await(() -> "Friends".equals(store.group(gid).getString("g_name")));
		// Bob learns the new name through type 51, in the field "nnewGroupName".
		assertEquals("Friends", got(bobIm, 51).getString("nnewGroupName"));
		await(() -> texts(info.getWindow().getDecorView()).contains("Friends"));

		info.findViewById(R.id.groupchat_groupinfo_notice_LL).performClick();
		((TextView) dialog().findViewById(R.id.groupchat_groupinfo_edit_noticeView)).setText("Meet at 8");
		positive();
		await(() -> "Meet at 8".equals(store.group(gid).getString("g_notice")));
		await(() -> texts(info.getWindow().getDecorView()).contains("Meet at 8"));
		// A second dialog, whose first text is "通知确认", must also be confirmed; the test expects
		// Bob's type 45 message only after that.
		await(() -> "通知确认".contentEquals(texts(dialog().getWindow().getDecorView()).get(0)));
		positive();
		// The notice reaches Bob as a message whose text ends with the notice tag and the notice.
		assertTrue(got(bobIm, 45).getString("m").endsWith("【群公告】Meet at 8"));

		info.findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn).performClick();
		((TextView) dialog().findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView)).setText("Ali");
		positive();
		// The nickname is stored on Alice's member record of the group, not on her user.
		await(() -> "Ali".equals(store.member(gid, alice).getString("nickname_ingroup")));
		await(() -> texts(info.getWindow().getDecorView()).contains("Ali"));
	}

	@Test
	public void quitOneGroupAndDismissAnother() throws Exception
	{
		// Alice quits bobs, owned by Bob, and dismisses mine, which she owns.
		String bobs = group(bob, alice), mine = group(alice, bob);
		login();
		groupInfo(bobs).findViewById(R.id.groupchat_groupinfo_invite_exitGroupBtn).performClick();
		positive();
		// Quitting must remove the group from both the store and the app's group provider.
		await(() -> !store.isMember(bobs, alice) && im.getGroupsProvider().getGroupInfoByGid(bobs) == null);
		// Bob, as the remaining member, gets a type 50 message that names Alice.
		assertTrue(got(bobIm, 50).getString("m").contains("Alice"));

		Activity info = groupInfo(mine);
		info.findViewById(R.id.groupchat_groupinfo_invite_dismissBtn).performClick();
		// The dismiss dialog is confirmed through its dialogSure view, not through an AlertDialog
		// button.
		dialog().findViewById(R.id.dialogSure).performClick();
		await(info::isFinishing);
		// After the dismiss, the group record is gone from the store and Bob is sent type 48 with
		// the group id.
		assertNull(store.group(mine));
		assertNull(im.getGroupsProvider().getGroupInfoByGid(mine));
		assertEquals(mine, got(bobIm, 48).getString("t"));
	}

	/** Alice asks to join Bob's group (FindGroupFormActivity); Carol asks to join Alice's, who agrees in her verification list. */
	@Test
	public void joinRequestsReachTheOwner() throws Exception
	{
		// bobs holds Bob and Carol, without Alice; mine holds Alice and Bob, without Carol.
		String bobs = group(bob, carol), mine = group(alice, bob);
		login();
		Activity find = open(new Intent(app(), FindGroupFormActivity.class));
		((TextView) find.findViewById(R.id.sns_add_friend_form_strict_uidEdit)).setText(bobs);
		find.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
		Activity found = next(5000);
		// The result screen lists the members' nicknames joined by "、".
		await(() -> texts(found.getWindow().getDecorView()).contains("Bob、Carol"));
		// On the result screen, the same button id sends the join request and closes the screen.
		found.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
		assertTrue(found.isFinishing());
		JSONObject request = got(bobIm, 7);
		// The three fields are joined with slashes so one assertion checks them all: Alice's uid,
		// "2" in ex15 and the group id in ex14.
		assertEquals(alice + "/2/" + bobs, request.getString("user_uid") + "/" + request.getString("ex15") + "/" + request.getString("ex14"));
		assertEquals(bobs, store.friendRequestsOf(bob).get(0).getString("ex14"));
		// A request alone does not make Alice a member.
		assertFalse(store.isMember(bobs, alice));

		// Carol sends a type 53 join request, addressed to "0", naming Alice's group and Alice as
		// inviteUid.
		carolIm.send("0", 53, "{\"localUserUid\":\"" + carol + "\",\"desc\":\"申请入群\",\"isForced\":\"0\",\"groupUid\":\"" + mine + "\",\"inviteUid\":\"" + alice + "\"}");
		// The request arrives in the app as an add-request alarm keyed by Carol's uid.
		await(() -> im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_ADD_FRIEND_REQ, carol) != null);
		Activity list = open(IntentFactory.createVerificationRemindersActivityIntent(app()));
		ListView lv = list.findViewById(R.id.main_verification_reminders_list_listView);
		await(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Tapping the row starts the processing screen for a result, and the test opens it from
		// that intent.
		Activity process = open(shadowOf(list).getNextStartedActivityForResult().intent);
		process.findViewById(R.id.sns_friend_request_process_form_agreeBtn).performClick();
		// Agreeing adds Carol in the store and closes the processing screen.
		await(() -> store.isMember(mine, carol) && process.isFinishing());
		assertEquals(mine, got(carolIm, 46).getString("g_id"));
		got(bobIm, 47);
		// Handling the request clears it from Alice's pending requests in the store.
		assertTrue(store.friendRequestsOf(alice).isEmpty());
	}

	/** Bob renames a group, then removes Alice from it: her app follows (51, 49), closing that group's chat only. */
	@Test
	public void memberFollowsOwnersChanges() throws Exception
	{
		// Bob owns both groups; the second also holds Carol, so the test can see that only one
		// chat closes.
		String gid = group(bob, alice), other = group(bob, alice, carol);
		login();
		Activity chat = open(IntentFactory.createGroupChatIntent(app(), gid, "Bob、Alice"));
		Activity otherChat = open(IntentFactory.createGroupChatIntent(app(), other, "Bob、Alice"));
		quiet(); // the group list the chats reload
		// Bob renames his group through the REST helper, and Alice's group provider must pick up
		// the new name.
		assertTrue(HttpRestHelper.submitGroupNameModifiyToServer("Bob's", gid, bob, "Bob").isSuccess());
		await(() -> "Bob's".equals(im.getGroupsProvider().getGroupInfoByGid(gid).getG_name()));
		// Each row names one member to remove as group id, uid and nickname.
		ArrayList<ArrayList> rows = new ArrayList<ArrayList>();
		rows.add(new ArrayList<String>(Arrays.asList(gid, alice, "Alice")));
		assertTrue(HttpRestHelper.submitDeleteOrQuitGroupToServer(bob, "Bob", gid, rows).isSuccess());
		// Removal must drop the group from the provider and finish its open chat, while the other
		// chat stays open.
		await(() -> im.getGroupsProvider().getGroupInfoByGid(gid) == null && chat.isFinishing());
		assertFalse(otherChat.isFinishing());
	}

	/** Customer service, page tabs and top notice, from the group management screen. */
	@Test
	public void groupAdminScreensSaveAndTellMembers() throws Exception
	{
		String gid = group(alice, bob);
		login();
		// The group is passed to the management screen in the "mRoomId" extra.
		Activity manage = open(new Intent(app(), GroupManageActivity.class).putExtra("mRoomId", gid));
		manage.findViewById(R.id.open2).performClick();
		row(next(5000), "Bob").findViewById(R.id.sb_look).performClick();
		// Switching on Bob's row stores "1" under his uid in the group's "services".
		await(() -> "1".equals(store.group(gid).getJSONObject("services").getString(bob)));

		manage.findViewById(R.id.open4).performClick();
		// The "群相册" row's switch stores "1" under key "1" of "tabsOn".
		row(next(5000), "群相册").findViewById(R.id.sb_look).performClick();
		await(() -> "1".equals(store.group(gid).getJSONObject("tabsOn").getString("1")));
		// Members are told of admin changes through type 100 with the group id in "t".
		assertEquals(gid, got(bobIm, 100).getString("t"));

		manage.findViewById(R.id.open6).performClick();
		Activity top = next(5000);
		// The screen fills the field itself; the test waits for that before replacing the text.
		await(() -> ((TextView) top.findViewById(R.id.et_proclamation)).length() > 0);
		((TextView) top.findViewById(R.id.et_proclamation)).setText("Welcome");
		// The "more" view saves the notice, and the wait that follows checks it reached
		// "topContent" in the store.
		top.findViewById(R.id.more).performClick();
		await(() -> "Welcome".equals(store.group(gid).getString("topContent")));
		assertEquals(gid, got(bobIm, 100).getString("t"));
	}

	//------------------------------------------------------------------ helpers

	private static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private String group(String owner, String... others)
	{
		// The name is built from the owner's and the first other member's nicknames, for example
		// "Alice、Bob". At least one other member is required, or others[0] throws.
		return store.createGroup(owner, store.user(owner).getString("nickname") + "、" + store.user(others[0]).getString("nickname"),
				Arrays.asList(others)).getString("g_id");
	}

	/** GroupMemberActivity: purpose 0 create, 1 manage, 2 invite. */
	private static Activity members(int purpose, String gid)
	{
		return open(IntentFactory.createGroupMemberActivityIntent(app(), purpose, gid, true));
	}

	private Activity groupInfo(String gid)
	{
		// The group info comes from the app's provider, so it works only for groups that login has
		// loaded.
		return open(IntentFactory.createGroupInfoIntent(app(), im.getGroupsProvider().getGroupInfoByGid(gid)));
	}

	/** The body of the next IM message of typeu the peer gets (the app's main looper runs meanwhile). */
	private static JSONObject got(ImPeer p, int typeu) throws Exception
	{
		// Polls the peer for its next message of that type, 50 ms at a time, and parses its
		// "dataContent" string as JSON.
		return JSON.parseObject(await(() -> p.next(typeu, 50)).getString("dataContent"));
	}

	/** Waits until the app's AsyncTasks are done and stay so for 200 ms. */
	private static void quiet() throws Exception
	{
		// The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] n = {0};
		// Counts polls in a row that find no active thread and an empty queue, and resets to 0 on
		// any busy poll. For example, idle, idle, busy gives 1, 2, 0, and the wait ends at the
		// tenth idle poll in a row.
		await(() -> (n[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? n[0] + 1 : 0) >= 10);
	}

	private static Dialog dialog() throws Exception
	{
		// Returns the latest dialog only while it is showing, otherwise null, so await keeps
		// polling until one appears.
		return await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
	}

	private static void positive() throws Exception
	{
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work that the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list row (of the screen's RecyclerView) that shows text, once listed. */
	private static View row(Activity a, String text) throws Exception
	{
		return await(() -> {
			// Each poll advances the main looper 50 ms, so the adapters can bind their rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The member picker lists rows in rl_group; the other screens use rv.
			ViewGroup list = a.findViewById(a instanceof GroupMemberActivity ? R.id.rl_group : R.id.rv);
			// Only the child views the list currently holds are searched for the text.
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text))
					return list.getChildAt(i);
			return null;
		});
	}

	/** Selects the members named and taps the title bar's OK. */
	private static Activity pick(Activity a, String... names) throws Exception
	{
		// Each name is ticked by a tap on its row's content view.
		for (String n : names)
			row(a, n).findViewById(R.id.groupchat_groupmember_list_item_contentLL).performClick();
		// Lets the selection taps settle before the title bar's right button confirms them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((DataLoadableActivity) a).getCustomeTitleBar().getRightGeneralButton().performClick();
		return a;
	}

	/** Alice's REST and IM login with her roster, groups and user level; Bob's and Carol's IM clients. */
	private void login() throws Exception
	{
		RosterElementEntity me = restLogin("alice@im.test", PSW);
		im.setLocalUserInfo(me);
		AtomicReference<Object> loggedIn = imLogin(im);
		// The user level is fetched as the start screens do and stored in the manager from the
		// callback.
		HttpUtil.getUserBase(alice, "Tag", new HttpCallback()
		{
			@Override
			public void onSuccess(int code, String msg, String data)
			{
				im.setUserBase(new Gson().fromJson(data, UserBase.class));
			}
		});
		// Waits for the IM login callback, the user base, both friends from setUp, and as many
		// groups as the store holds for Alice.
		await(() -> loggedIn.get() != null && im.getUserBase() != null && im.getFriendsListProvider().size() == 2
				&& im.getGroupsProvider().size() == store.groupsOf(alice).size());
		// Lets the app's loads finish before the peers connect.
		quiet();
		// The peers connect only after Alice is online, each with a token from its own REST login.
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
		carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken());
	}

}

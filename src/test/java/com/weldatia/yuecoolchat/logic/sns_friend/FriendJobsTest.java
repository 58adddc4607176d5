package com.weldatia.yuecoolchat.logic.sns_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Friends, with Alice in the app and Bob as a plain IM client: Alice finds Bob by his phone and asks
 * him to be her friend (FindFriendFormActivity, FriendInfoActivity), which he refuses; she finds him
 * by his other keys and at random (FindFriendResultActivity2); Alice refuses Bob's request
 * (VerificationsActivity, FriendReqProcessActivity); Alice deletes Bob; a second login of Alice
 * elsewhere sends the app back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest extends AppTests
{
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
		im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
	}

	@After
	public void tearDown() throws Exception
	{
		settle(200);
		if (bobIm != null)
			bobIm.close();
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void findUserByPhoneAndAskToBeFriends() throws Exception
	{
		login();
		Activity form = open(IntentFactory.createFindFriendIntent(Robolectric.buildActivity(Activity.class).setup().get()));
		((TextView) form.findViewById(R.id.sns_add_friend_form_strict_uidEdit)).setText("13900000002");
		form.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
		Activity info = next(5000);
		assertTrue(info instanceof FriendInfoActivity);
		assertEquals("Bob", ((TextView) info.findViewById(R.id.sns_friend_info_form_nickNameView)).getText().toString());

		info.findViewById(R.id.sns_friend_info_form_addFriendBtn).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.sns_friend_request_send_form_editSaySomthing)).setText("Hi Bob");
		note.findViewById(R.id.dialogSure).performClick();
		assertEquals("Hi Bob", got(bobIm, 7).getString("ex1"));
		assertEquals(alice, store.friendRequestsOf(bob).get(0).getString("user_uid"));

		// Bob refuses: Alice's conversation list tells her
		bobIm.send("0", 9, "{\"localUserUid\":\"" + bob + "\",\"srcUserUid\":\"" + alice + "\",\"localUserNickName\":\"Bob\"}");
		assertEquals("Bob拒绝了您的好友请求", await(() -> im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_ADD_FRIEND_REJECT, bob)).getAlarmContent());
		assertTrue(store.friendRequestsOf(bob).isEmpty());
	}

	/**
	 * Bob is found by his account name, short number and uid, but no longer by his name once his
	 * switch is off; the random search lists the online men only (Carol, online, is a woman), and
	 * the exact search, ticked again, finds him by his uid.
	 */
	@Test
	public void findUserByAccountShortNumberOrUidAndAtRandom() throws Exception
	{
		String carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		login();
		try (ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			Activity form = open(IntentFactory.createFindFriendIntent(Robolectric.buildActivity(Activity.class).setup().get()));
			TextView input = form.findViewById(R.id.sns_add_friend_form_strict_uidEdit);
			RadioButton strict = form.findViewById(R.id.sns_add_friend_form_strict_search_radio);
			View random = form.findViewById(R.id.sns_add_friend_form_random_search_LL);
			// it opens on the exact search, its ID field shown and the random choices hidden
			assertTrue(strict.isChecked() && input.isShown() && !random.isShown());
			for (String key : new String[]{"bob@im.test", store.user(bob).getString("myCommunicationNumber"), bob})
			{
				input.setText(key);
				form.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
				Activity info = next(5000);
				assertTrue(key, info instanceof FriendInfoActivity);
				assertEquals("Bob", ((TextView) info.findViewById(R.id.sns_friend_info_form_nickNameView)).getText().toString());
			}
			store.user(bob).getJSONObject("settings").put("isSearchUsername", 0);
			input.setText("bob@im.test");
			form.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
			await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有找到该号码的用户，请确认后重试"));
			ShadowDialog.getLatestDialog().dismiss();

			// at random: the ID field hidden, one online and one sex choice ticked at a time
			form.findViewById(R.id.sns_add_friend_form_random_search_radio).performClick();
			assertTrue(random.isShown() && !input.isShown() && !strict.isChecked());
			RadioButton offline = form.findViewById(R.id.sns_add_friend_form_random_search_offline_radio);
			RadioButton female = form.findViewById(R.id.sns_add_friend_form_random_search_female_radio);
			offline.performClick();
			form.findViewById(R.id.sns_add_friend_form_random_search_online_radio).performClick();
			female.performClick();
			form.findViewById(R.id.sns_add_friend_form_random_search_male_radio).performClick();
			assertFalse(offline.isChecked() || female.isChecked());
			form.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
			Activity found = next(2000);
			assertTrue(String.valueOf(found), found instanceof FindFriendResultActivity2);
			RecyclerView rv = found.findViewById(R.id.sns_friend_list_form_listView);
			assertTrue(until(() -> rv.getChildCount() == 1 && texts(rv).contains("Bob"), 5000));

			// back to the exact search: the ID typed in is looked up again
			strict.performClick();
			assertTrue(input.isShown() && !random.isShown());
			input.setText(bob);
			form.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
			Activity info = next(5000);
			assertTrue(String.valueOf(info), info instanceof FriendInfoActivity);
		}
	}

	@Test
	public void refuseFriendRequestTellsTheRequester() throws Exception
	{
		login();
		bobIm.send("0", 5, "{\"localUserUid\":\"" + bob + "\",\"friendUserUid\":\"" + alice + "\",\"desc\":\"Bob here\"}");
		await(() -> im.getAlarmsProvider().getAlarmDto(AlarmsProvider.ALARM_TYPE_ADD_FRIEND_REQ, bob) != null);
		Activity list = open(IntentFactory.createVerificationRemindersActivityIntent(RuntimeEnvironment.getApplication()));
		ListView lv = list.findViewById(R.id.main_verification_reminders_list_listView);
		await(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity process = open(shadowOf(list).getNextStartedActivityForResult().intent);
		assertTrue(texts(process.getWindow().getDecorView()).contains("Bob here"));

		process.findViewById(R.id.sns_friend_request_process_form_rejectBtn).performClick();
		assertEquals(alice, got(bobIm, 12).getString("user_uid"));
		await(process::isFinishing);
		assertTrue(store.friendRequestsOf(alice).isEmpty());
		assertFalse(store.isFriend(alice, bob));
	}

	/** Alice deletes Bob; then Carol deletes Alice, whose contacts follow. */
	@Test
	public void deleteFriendFromTheProfile() throws Exception
	{
		String carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		store.addFriend(alice, bob);
		store.addFriend(alice, carol);
		login();
		Activity info = open(IntentFactory.createFriendInfoIntent(RuntimeEnvironment.getApplication(), im.getFriendsListProvider().getFriendInfoByUid(bob)));
		TextView btn = info.findViewById(R.id.sns_friend_info_form_addFriendBtn);
		assertEquals("删除好友", btn.getText().toString());
		btn.performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(texts(sure.getWindow().getDecorView()).contains("确定要删除Bob吗?这将同时删除与对方的所有聊天记录"));
		sure.findViewById(R.id.dialogSure).performClick();
		await(() -> !store.isFriend(alice, bob) && im.getFriendsListProvider().getFriendInfoByUid(bob) == null);
		assertEquals("黑名单", got(bobIm, 14).getString("userID"));

		// what Carol's app does when she deletes Alice
		try (ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			assertTrue(HttpRestHelper.submitDeleteFriendToServer(carol, alice).isSuccess());
			carolIm.send(alice, 14, "{\"userID\":\"黑名单\"}");
			await(() -> im.getFriendsListProvider().getFriendInfoByUid(carol) == null);
		}
	}

	@Test
	public void secondLoginElsewhereLogsTheAppOut() throws Exception
	{
		login();
		ImPeer aliceElsewhere = new ImPeer(19903, alice, restLogin("alice@im.test", PSW).getToken());
		try
		{
			Activity started = next(5000);
			assertTrue(String.valueOf(started), started instanceof LoginActivity);
			await(() -> !ClientCoreSDK.getInstance().isConnectedToServer());
			// the other device stays logged in
			assertTrue(store.isOnline(alice));
			assertTrue(store.tokenValid(alice, restLogin("alice@im.test", PSW).getToken()));
		}
		finally
		{
			aliceElsewhere.close();
		}
	}

	//------------------------------------------------------------------ helpers

	/** Alice's REST and IM login, the switches and user level the start screens load; Bob's IM client. */
	private void login() throws Exception
	{
		RosterElementEntity me = restLogin("alice@im.test", PSW);
		im.setLocalUserInfo(me);
		AtomicReference<Object> loggedIn = imLogin(im);
		loadConfigAndUserBase(im, alice);
		await(() -> loggedIn.get() != null && im.getAppConfigBean() != null && im.getUserBase() != null
				&& im.getFriendsListProvider().size() == store.friendsOf(alice).size());
		settle(300);
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
	}

	/** The body of the next IM message of typeu the peer gets (the app's main looper runs meanwhile). */
	private static JSONObject got(ImPeer p, int typeu) throws Exception
	{
		return JSON.parseObject(await(() -> p.next(typeu, 50)).getString("dataContent"));
	}

}

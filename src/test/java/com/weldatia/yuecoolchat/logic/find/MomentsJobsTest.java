/*
 * Robolectric tests of the moments screens, run against the local backend. Each test seeds users,
 * friendships and moments through `Backend.store()`, logs in over HTTP, drives the screens, and
 * then checks the backend tables (`publishs`, `comments`, `replies`, `likes`, `dynamic2`). `row`
 * finds a list row by its text. `tap` waits out the click guard. `sendInDialog` fills the shared
 * comment dialog. Screens opened for a result are started by hand, and their results are fed back
 * with `receiveResult`. The tall screen qualifier lets more rows be laid out at once.
 */
package com.weldatia.yuecoolchat.logic.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.DynamicDetailsActivity;
import com.weldatia.yuecoolchat.logic.mine.DynamicPublishActivity;
import com.weldatia.yuecoolchat.logic.mine.DynamicSeeActivity;
import com.weldatia.yuecoolchat.logic.mine.PrivateSettingActivity;
import com.weldatia.yuecoolchat.logic.mine.SelectContactsActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import localserver.Backend;

/**
 * The moments jobs past publishing: a friend's moment opened from the friend circle, commented on
 * and replied to; liking a friend's moment and deleting one's own; a friend's moments page; and
 * hiding one's moments from a chosen friend through the privacy screens; a moment published for
 * one chosen friend only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MomentsJobsTest extends AppTests
{
	/**
	 * These hold the uids that `friendsWithMoments` looks up, and the assertions compare backend
	 * rows against them.
	 */
	private String admin, doctor;

	/** admin and doctor1 as friends, each with one moment; logged in as admin. */
	private void friendsWithMoments() throws Exception
	{
		admin = Backend.store().findUser("admin").getString("user_uid");
		doctor = Backend.store().findUser("doctor1").getString("user_uid");
		// The friendship and both moments are seeded before logging in, so the roster refresh in
		// `logIn` already sees doctor1 as a friend.
		Backend.store().addFriend(admin, doctor);
		moment(doctor, "医生的动态");
		moment(admin, "我的动态内容");
		logIn("admin", "admin123");
	}

	/**
	 * This inserts one text-only moment (kind 1) straight into the `publishs` table and returns
	 * the inserted row.
	 */
	private static JSONObject moment(String uid, String content)
	{
		JSONObject p = new JSONObject();
		p.put("userId", uid);
		p.put("content", content);
		p.put("kind", 1);
		// The media fields and the visibility fields are stored as empty strings rather than left
		// absent.
		for (String k : new String[]{"picUrl", "videoUrl", "videoCoverUrl", "visibleType", "visibleUserIds"})
			p.put(k, "");
		return Backend.store().insert("publishs", p);
	}

	/** Logs in as LoginHelper does and fetches the roster as the portal does. */
	private static void logIn(String name, String psw) throws Exception
	{
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName(name);
		login.setLoginPsw(psw);
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		MyApplication app = MyApplication.getInstance(RuntimeEnvironment.getApplication());
		app.getIMClientManager().setLocalUserInfo(me);
		// The roster is fetched synchronously, so friend-only screens have the friend list before
		// any of them opens.
		app.getIMClientManager().getFriendsListProvider().refreshRosterSync(RuntimeEnvironment.getApplication());
	}

	/** The shown list row (a RecyclerView's child) whose texts contain the text, or null. */
	private static View row(Activity a, String text)
	{
		return row(a.getWindow().getDecorView(), text);
	}

	private static View row(View v, String text)
	{
		// A match is a direct child of a `RecyclerView` whose collected texts, joined by
		// `toString`, contain the text as a substring. The search is depth first, returns the
		// first such row, and returns the whole row rather than its `TextView`.
		if (v.getParent() instanceof RecyclerView && texts(v).toString().contains(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View r = row(((ViewGroup) v).getChildAt(i), text);
			if (r != null)
				return r;
		}
		return null;
	}

	/** Clicks after the app's 500 ms double-click guard (ClickUtil) has passed. */
	private static void tap(View v) throws InterruptedException
	{
		// The 550 ms wait is 50 ms more than the 500 ms guard, so a tap right after the previous
		// one is not swallowed.
		Thread.sleep(550);
		v.performClick();
	}

	/** Types into the comment dialog the screen shows and sends with the keyboard's send key. */
	private static void sendInDialog(FragmentActivity a, String text) throws Exception
	{
		// The dialog fragment appears after the click, and its `Dialog` is null until shown, so
		// both are awaited before the input is looked up.
		DialogFragment d = await(() -> (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("textDialog"));
		EditText input = await(() -> d.getDialog() == null ? null : (EditText) d.getDialog().findViewById(R.id.et_input_message));
		input.setText(text);
		// The send key action submits the text, just as pressing send on the keyboard would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void friendsMomentOpenedCommentedAndReplied() throws Exception
	{
		friendsWithMoments();
		final FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		// The friend circle lists the friend's moment, and tapping it opens the details screen.
		tap(await(() -> row(circle, "医生的动态")));
		final DynamicDetailsActivity details = (DynamicDetailsActivity) next(5000);
		assertNotNull(details);
		await(() -> row(details, "医生的动态"));

		details.findViewById(R.id.rl_comment).performClick();
		sendInDialog(details, "说得好");
		// The comment shows up in the details list and is stored with admin, the commenter, as its
		// `userId`.
		View comment = await(() -> row(details, "说得好"));
		JSONObject c = Backend.store().first("comments", "content", "说得好");
		assertEquals(admin, c.getString("userId"));

		// Tapping the comment's row group starts a reply to that comment through the same dialog.
		comment.findViewById(R.id.rl_group).performClick();
		sendInDialog(details, "谢谢支持");
		await(() -> row(details, "谢谢支持"));
		JSONObject r = Backend.store().first("replies", "replyComment", "谢谢支持");
		// The reply is linked to the comment by `commentsId`, and `touid` is the comment's author,
		// which is admin here because admin replies to his own comment.
		assertEquals(c.getString("id"), r.getString("commentsId"));
		assertEquals(admin, r.getString("touid"));
	}

	@Test
	public void likeFriendsMomentAndDeleteOwn() throws Exception
	{
		friendsWithMoments();
		final FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		final View friends = await(() -> row(circle, "医生的动态"));
		// The delete control is hidden on a friend's moment.
		assertEquals(View.GONE, friends.findViewById(R.id.del_my_look).getVisibility());
		tap(friends.findViewById(R.id.comment_image_zan));
		// A single like takes the count shown from nothing to "1", and the like is stored with the
		// post's id and admin's uid.
		await(() -> "1".equals(((TextView) friends.findViewById(R.id.comment_txt_zan)).getText().toString()));
		String post = Backend.store().first("publishs", "content", "医生的动态").getString("id");
		assertNotNull(Backend.store().first("likes", "publishId", post, "userId", admin));

		// Only admin's own moment has the delete control; the delete is confirmed in the alert
		// dialog, after which the row leaves the list and the `publishs` row is removed.
		tap(row(circle, "我的动态内容").findViewById(R.id.del_my_look));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> row(circle, "我的动态内容") == null);
		assertTrue(Backend.store().where("publishs", "content", "我的动态内容").isEmpty());
	}

	@Test
	public void friendsMomentsPageShowsOnlyTheirs() throws Exception
	{
		friendsWithMoments();
		// as FriendInfoActivity opens it
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("userId", doctor);
		final Activity page = Robolectric.buildActivity(MyCircleActivity.class, i).setup().get();
		await(() -> row(page, "医生的动态"));
		assertFalse(texts(page.getWindow().getDecorView()).contains("我的动态内容"));
		// A page of another user's moments carries the "Ta的动态" heading and none of admin's
		// moments.
		assertTrue(texts(page.getWindow().getDecorView()).contains("Ta的动态"));
	}

	@Test
	public void momentsHiddenFromChosenFriend() throws Exception
	{
		friendsWithMoments();
		Activity privacy = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
		// This entry opens the grid of friends who may not see admin's moments, which starts with
		// two tiles while the list is empty.
		privacy.findViewById(R.id.btn_not_ta_see).performClick();
		final DynamicSeeActivity see = (DynamicSeeActivity) next(5000);
		RecyclerView grid = see.findViewById(R.id.recylerview);
		await(() -> grid.getChildCount() == 2);
		grid.getChildAt(0).performClick();   // the add tile
		final SelectContactsActivity pick = (SelectContactsActivity) next(5000);
		View friend = await(() -> row(pick, "王医生"));
		// the first row starts its letter's group, under the floating letter bar
		RecyclerView picked = pick.findViewById(R.id.recylerviewContacts);
		assertTrue(picked.getLayoutManager().getTopDecorationHeight(picked.getChildAt(0)) > 0);
		((CompoundButton) friend.findViewById(R.id.check)).setChecked(true);
		// The title bar's left button confirms the choice and closes the picker, leaving a
		// `dynamic2` row that hides admin's moments from doctor1.
		pick.findViewById(R.id.widget_title_left_generalBtn).performClick();
		await(pick::isFinishing);
		assertNotNull(Backend.store().first("dynamic2", "userId", admin, "otherId", doctor));

		// the friend's circle no longer shows the moment
		logIn("doctor1", "123456");
		final FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		await(() -> row(circle, "医生的动态"));
		assertFalse(texts(circle.getWindow().getDecorView()).contains("我的动态内容"));

		// taken off the list again: the delete tile, the friend's remove button, done
		logIn("admin", "admin123");
		// The same privacy screen from before opens the grid again, now holding the chosen friend.
		privacy.findViewById(R.id.btn_not_ta_see).performClick();
		final DynamicSeeActivity again = (DynamicSeeActivity) next(5000);
		RecyclerView list = again.findViewById(R.id.recylerview);
		await(() -> row(again, "王医生"));
		// With the friend listed, the tile at index 2 is the delete tile; clicking it leaves a
		// single child, the friend's row with its remove button.
		list.getChildAt(2).performClick();
		await(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.btn_del).performClick();
		again.findViewById(R.id.widget_title_left_generalBtn).performClick();
		// Confirming with the title button removes the `dynamic2` row.
		await(() -> Backend.store().first("dynamic2", "userId", admin, "otherId", doctor) == null);
	}

	@Test
	public void momentPublishedForChosenFriendOnly() throws Exception
	{
		// teacher1 becomes admin's friend before the shared seeding, so that teacher1 is a friend
		// who must still not see the moment.
		String teacher = Backend.store().findUser("teacher1").getString("user_uid");
		Backend.store().addFriend(Backend.store().findUser("admin").getString("user_uid"), teacher);
		friendsWithMoments();
		Activity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.dynamic_edit_txt)).setText("只给医生看");
		// 谁可以看 → 部分可见 → the friend picked
		publish.findViewById(R.id.rl_see).performClick();
		// The visibility chooser and the contact picker are started for results; the test opens
		// each intent itself and hands the results back with `receiveResult`, innermost first,
		// pairing each result with the intent that started it.
		Intent toSee = shadowOf(publish).getNextStartedActivity();
		Activity see = open(toSee);
		see.findViewById(R.id.rl_not_all).performClick();
		Intent toSelect = shadowOf(see).getNextStartedActivity();
		Activity select = open(toSelect);
		View friend = await(() -> row(select, "王医生"));
		RecyclerView contacts = select.findViewById(R.id.recylerviewContacts);
		assertTrue(contacts.getLayoutManager().getTopDecorationHeight(contacts.getChildAt(0)) > 0);
		((CompoundButton) friend.findViewById(R.id.check)).setChecked(true);
		select.findViewById(R.id.widget_title_left_generalBtn).performClick();
		shadowOf(see).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		see.findViewById(R.id.widget_title_left_generalBtn).performClick();
		shadowOf(publish).receiveResult(toSee, shadowOf(see).getResultCode(), shadowOf(see).getResultIntent());
		// `mRight` publishes the moment, and the screen finishes once the server has answered.
		publish.findViewById(R.id.mRight).performClick();
		await(publish::isFinishing);
		JSONObject p = Backend.store().first("publishs", "content", "只给医生看");
		// "3" marks a moment visible to chosen users only, and since one friend was picked,
		// `visibleUserIds` holds doctor1's uid alone.
		assertEquals("3", p.getString("visibleType"));
		assertEquals(doctor, p.getString("visibleUserIds"));

		logIn("teacher1", "123456");
		// a lecturer is offered the choice between 公开 and 不公开
		Activity lecturer = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
		await(() -> lecturer.findViewById(R.id.radioGroup1).getVisibility() == View.VISIBLE);
		final FriendCircleActivity other = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		await(() -> row(other, "我的动态内容"));
		// teacher1, a friend of admin, sees admin's public moment but not the one limited to
		// doctor1, while doctor1's circle does show it.
		assertNull(row(other, "只给医生看"));
		logIn("doctor1", "123456");
		final FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		await(() -> row(circle, "只给医生看"));
	}
}

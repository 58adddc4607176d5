/*
 * Robolectric tests that drive the discover tab, the nearby list and the scan flow against the
 * local backend, checking each screen against what `Backend.store()` holds. `logIn` puts a
 * server-parsed user into the IM client manager before the screens that need one are opened.
 * `clickRow` and `clickText` tap views by the text they show. `scan` walks the messages tab's "+"
 * menu to the scanner, hands back a scan result by hand and returns the screen that opens.
 * `await`, `texts`, `first`, `open` and `next` come from `AppTests`.
 */
package com.weldatia.yuecoolchat.logic.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.qrcode.ScannerActivity;
import com.google.gson.Gson;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.sns_friend.FriendInfoActivity;
import com.weldatia.yuecoolchat.logic.sns_group.QRFindGroupInfoActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import localserver.Backend;

/**
 * The discover and scan entry points: the discover tab's server-listed pages opened in place,
 * nearby people listed and opened, and a scanned code opening a user's or a group's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest extends AppTests
{
	/** Logs admin in over HTTP as LoginHelper does. */
	private static void logIn() throws Exception
	{
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName("admin");
		login.setLoginPsw("admin123");
		// The login reply is a JSON string, and its `authed_info` field holds the user that
		// `parseLoginFromServer` turns into the roster entity stored as the local user.
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(me);
	}

	/** Taps the row of a list that shows the text. */
	private static void clickRow(RecyclerView list, String text)
	{
		// Only children currently laid out are counted, so a row scrolled off screen is not found;
		// if several rows show the text, each of them is clicked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				list.getChildAt(i).performClick();
	}

	@Test
	public void discoverPageOpensInPlace() throws Exception
	{
		final FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		final RecyclerView list = find.findViewById(R.id.webRv);
		// The list fills from a server call after setup, so the rows are waited for rather than
		// read at once.
		await(() -> texts(list).containsAll(Arrays.asList("健康资讯", "国学课堂")));
		clickRow(list, "国学课堂");
		assertEquals(View.VISIBLE, find.findViewById(R.id.llWeb).getVisibility());
		assertEquals("国学课堂", ((TextView) find.findViewById(R.id.tvTitle)).getText().toString());
		android.webkit.WebView web = first(find.findViewById(R.id.web), android.webkit.WebView.class);
		// the page the server lists for the entry, served
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream())
		{
			// The URL the WebView last loaded is fetched again, and its body must equal the seed's
			// `course.html` page byte for byte, decoded as UTF-8.
			assertEquals(Backend.store().seed.getJSONObject("pages").getString("files/pages/course.html"), new String(in.readAllBytes(), "UTF-8"));
		}

		// Cancel leaves the in-place page and shows the list again, while the friend circle entry
		// starts a separate activity instead of opening in place.
		find.findViewById(R.id.cancel).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		find.findViewById(R.id.find_ll_friends_circle).performClick();
		assertEquals(FriendCircleActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyPeopleOpenTheirInfo() throws Exception
	{
		logIn();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The bare activity only supplies the context that `IntentFactory` needs to build the
		// nearby intent.
		final Activity nearby = open(IntentFactory.createNearbyIntent(from));
		final RecyclerView list = nearby.findViewById(R.id.sns_friend_list_form_listView);
		await(() -> texts(list).containsAll(Arrays.asList("王医生", "李老师")));
		// The service account is in the backend, but it is not listed among nearby people.
		assertTrue(!texts(list).contains("平台客服"));
		clickRow(list, "李老师");
		Intent info = shadowOf(nearby).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
		// The info screen receives the tapped person as a serialized `RosterElementEntity` under
		// `__friendInfo__`, and here it must be teacher1.
		RosterElementEntity who = (RosterElementEntity) info.getSerializableExtra("__friendInfo__");
		assertEquals(Backend.store().findUser("teacher1").getString("user_uid"), who.getUser_uid());
	}

	/** Scans from the messages tab's "+" menu; returns the screen the scanned text opens. */
	private static Activity scan(final AlarmsActivity alarms, String text) throws Exception
	{
		// The non-short-circuit `|` pops one entry from both queues on each pass, so the loop runs
		// until both are empty.
		while (shadowOf(alarms).getNextStartedActivity() != null | shadowOf(alarms).getNextStartedActivityForResult() != null)
			; // what an earlier scan opened (a plain start is kept in both lists)
		alarms.getCustomeTitleBar().getRightGeneralButton().performClick();
		clickText(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫一扫");
		// The scanner is started for a result from a menu click, so the test waits until that
		// start is recorded.
		await(() -> shadowOf(alarms).peekNextStartedActivityForResult() != null);
		Intent scanner = shadowOf(alarms).getNextStartedActivityForResult().intent;
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanner start is also recorded on the application, and it is popped here so that the
		// screen read afterwards is the one the scanned text opens.
		shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the scanner itself
		// The scanner's reply is played back as an OK result carrying the text under
		// `result_content`.
		shadowOf(alarms).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result_content", text));
		return next(10000);
	}

	/**
	 * The search is depth first and clicks every `TextView` whose text equals the given one, not
	 * just the first.
	 */
	private static void clickText(View v, String text)
	{
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}

	@Test
	public void scannedCodesOpenUserAndGroup() throws Exception
	{
		logIn();
		String doctor = Backend.store().findUser("doctor1").getString("user_uid");
		// Camera and audio are granted before the scan so that the permission check on the scan
		// entry passes.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class).setup().get();

		// a user's QR card carries the uid
		final Activity info = scan(alarms, doctor);
		assertTrue(info instanceof FriendInfoActivity);
		// The nickname comes from a lookup of the scanned uid, so it is awaited.
		await(() -> "王医生".contentEquals(((TextView) info.findViewById(R.id.sns_friend_info_form_nickNameView)).getText()));

		// a group's card carries the short number its info gives (as GroupQRcodeActivity writes it)
		String gid = Backend.store().createGroup(doctor, "国学群", Arrays.asList(doctor)).getString("g_id");
		String cornet;
		// The group's short number, `groupCornet`, is read from the backend's group info endpoint
		// for the new group's id.
		try (InputStream in = new URL("http://127.0.0.1:18080/api/groupBase/getGroupInformation?clusterId=" + gid).openStream())
		{
			cornet = JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("groupCornet");
		}
		// The group card is Gson's JSON of a `PaymentQrCodeBean` of type "group" carrying that
		// number.
		final Activity group = scan(alarms, new Gson().toJson(new PaymentQrCodeBean("group", cornet)));
		assertTrue(group instanceof QRFindGroupInfoActivity);
		await(() -> "国学群".contentEquals(((TextView) group.findViewById(R.id.name)).getText()));
	}
}

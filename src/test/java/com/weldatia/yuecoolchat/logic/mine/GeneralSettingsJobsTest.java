/*
 * Robolectric tests that drive the general settings screens by clicking their buttons and
 * following each started intent into the next activity. They then check the result in shared
 * preferences, shown toasts, cache files or the local backend store. Two helpers are shared by the
 * tests: started clicks a button and opens the launched screen, and toasted looks for a toast
 * text. Tests whose screens need a session call logIn first, which authenticates admin over HTTP
 * and sets the IM client manager's local user info before any activity is built.
 */
package com.weldatia.yuecoolchat.logic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Backend;
import localserver.Wallet;

/**
 * The general settings of the "mine" tab: the font size and the chat background (picked photo,
 * preset grid, default) kept for the chat screens, the About screen's version and clearing the cache,
 * and a recharge reported from the QR-code screen, which waits for the backend's confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsJobsTest extends AppTests
{
	/** The screen an activity started (of the expected class), created and resumed. */
	private static Activity started(Activity from, Class<?> expected, int button)
	{
		// The click queues the start intent, and getNextStartedActivity takes it off the shadow's
		// queue, so each call consumes one intent. The class name is asserted before the inherited
		// open helper turns the intent into a running screen.
		from.findViewById(button).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(i);
	}

	/** Has a toast shown this text (ToastUtils shows its own view)? */
	private static boolean toasted(String text)
	{
		// Toasts with a custom view count when their first TextView holds exactly this text.
		// contentEquals accepts any CharSequence, so styled text matches too. Only when no such
		// toast exists does it fall back to Robolectric's record of plain text toasts.
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (t.getView() != null && first(t.getView(), TextView.class) != null
					&& text.contentEquals(first(t.getView(), TextView.class).getText()))
				return true;
		return ShadowToast.showedToast(text);
	}

	@Test
	public void fontSizeIsSavedForTheChats()
	{
		// setup() takes the activity through create, start and resume, so its views exist and
		// clicks are dispatched.
		CurrencySettingActivity general = Robolectric.buildActivity(CurrencySettingActivity.class).setup().get();
		TypeFaceSettingActivity font = (TypeFaceSettingActivity) started(general, TypeFaceSettingActivity.class, R.id.btn_typeface);
		View slider = font.findViewById(R.id.control_font);
		TextView sample = font.findViewById(R.id.tv1);
		float before = sample.getTextSize();
		long t = SystemClock.uptimeMillis();
		// A press and release at the slider's right edge (x equals its width) should select the
		// largest step. The test expects the sample text to grow and the stored size to become 5.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
		assertTrue(sample.getTextSize() > before);
		font.findViewById(R.id.widget_title_left_generalBtn).performClick();
		assertTrue(font.isFinishing());
		assertTrue(toasted("修改成功"));
		// The default 3 is returned only when the key is absent, so reading 5 proves the save on
		// the title button wrote the preference.
		assertEquals(5, SharedPreferencesUtils.getInt(font, "font_size", 3));

		// the screen opens again with the largest size
		TypeFaceSettingActivity again = Robolectric.buildActivity(TypeFaceSettingActivity.class).setup().get();
		// A freshly built screen must read the saved size back. Text sizes are floats in pixels,
		// so they are compared within 0.01.
		assertEquals(sample.getTextSize(), ((TextView) again.findViewById(R.id.tv1)).getTextSize(), 0.01);
	}

	@Test
	public void chatBackgroundFromPhotoOrDefault() throws Exception
	{
		// Camera and audio permissions are granted before any screen is built, so a check for them
		// finds them already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		CurrencySettingActivity general = Robolectric.buildActivity(CurrencySettingActivity.class).setup().get();
		ChatBackgroundSettingActivity bg = (ChatBackgroundSettingActivity) started(general, ChatBackgroundSettingActivity.class, R.id.btn_background);

		// the preset grid shows its tiles
		Activity grid = started(bg, ChatBackgroundSelectActivity.class, R.id.btn_select);
		// The preset grid is expected to offer seven tiles.
		assertEquals(7, ((RecyclerView) grid.findViewById(R.id.rv)).getAdapter().getItemCount());

		// a photo picked in the gallery becomes the background of the chats
		assertTrue(texts(bg.getWindow().getDecorView()).containsAll(Arrays.asList("从相册选择", "拍一张")));
		bg.findViewById(R.id.btn_photo_select).performClick();
		// The picker intent is polled with the inherited await helper instead of being read once
		// right after the click.
		Intent pick = await(() -> shadowOf(bg).getNextStartedActivity());
		assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
		// Builds the reply the picker would send: a list of one file path under Matisse's
		// selection-path extra.
		Intent result = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
				new ArrayList<>(Arrays.asList("/sdcard/DCIM/sea.jpg")));
		// receiveResult hands this reply to the background screen's result callback, which should
		// store the path and show the success toast.
		shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("/sdcard/DCIM/sea.jpg", SharedPreferencesUtils.getString(bg, "chat_background_path", "reset"));
		assertTrue(toasted("设置成功"));

		// the default puts the plain background back
		bg.findViewById(R.id.btn_default).performClick();
		// The fallback here is the empty string, so reading "reset" proves the default button
		// wrote that literal value.
		assertEquals("reset", SharedPreferencesUtils.getString(bg, "chat_background_path", ""));
		assertTrue(bg.isFinishing());
	}

	/** Chat history transfer: 全选 picks every conversation on the first tap. */
	@Test
	public void recordTransferSelectsAllConversationsAtOnce() throws Exception
	{
		logIn();
		// The alarms provider holds the conversation rows that the record selection screen lists.
		AlarmsProvider alarms = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().getAlarmsProvider();
		String[] friends = {"400100", "400101"};
		for (String f : friends)
			alarms.addChatMessageAlarm(RuntimeEnvironment.getApplication(), f, "Friend " + f, null, "hi");
		try
		{
			CurrencySettingActivity general = Robolectric.buildActivity(CurrencySettingActivity.class).setup().get();
			// Two hops: the transfer screen from the general settings, then the selection screen
			// from the transfer screen's submit button.
			Activity pick = started(started(general, RecordTransferActivity.class, R.id.btn_record_transfer), SelectRecordActivity.class, R.id.submit);
			pick.findViewById(R.id.tvAll).performClick();
			// The count is taken from the provider after the tap and may include rows already
			// present, so the label must show the full total, which is at least the two added
			// here.
			int n = alarms.getAlarmsData().getDataList().size();
			assertTrue(n >= 2);
			assertEquals("迁移数量: " + n + "个聊天", ((TextView) pick.findViewById(R.id.tvSelectNum)).getText().toString());
			assertEquals("取消全选", ((TextView) pick.findViewById(R.id.tvAll)).getText().toString());
		}
		finally
		{
			// the saved rows would stay in admin's conversation list for later tests
			for (String f : friends)
				alarms.removeAlarm(RuntimeEnvironment.getApplication(), alarms.getAlarmIndex(AlarmsProvider.ALARM_TYPE_FRIEND_CHAT, f), true);
		}
	}

	@Test
	public void aboutShowsTheVersionAndClearCacheEmptiesTheCache() throws Exception
	{
		logIn();
		// A 4096-byte file under the cache directory gives the cache a known size.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached))
		{
			out.write(new byte[4096]);
		}
		SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
		Activity about = started(settings, AboutUsActivity.class, R.id.btn_about);
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The first version field carries a "V" prefix and the second shows the bare versionName
		// read from the package manager.
		assertEquals("V" + version, ((TextView) about.findViewById(R.id.tv_ver)).getText().toString());
		assertEquals(version, ((TextView) about.findViewById(R.id.tv_ver2)).getText().toString());

		TextView size = settings.findViewById(R.id.text);
		// 4096 bytes divided by 1024 is 4, shown with two decimals as "4.00K".
		assertEquals("4.00K", size.getText().toString());
		settings.findViewById(R.id.btn_clear).performClick();
		// Clearing is awaited for up to 5000 ms. The file must be gone as well, not just the label
		// reset.
		assertTrue(until(() -> "0.00K".equals(size.getText().toString()), 5000));
		assertFalse(cached.exists());
	}

	@Test
	public void qrCodeRechargeReportWaitsForConfirmation() throws Exception
	{
		String uid = logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeQRCodeActivity.class)
				.putExtra("type", 2).putExtra("money", "30");
		// Extras type 2 and money "30" select the WeChat prompt and the amount, and the stored
		// order's payType is later expected to be 2.
		RechargeQRCodeActivity qr = Robolectric.buildActivity(RechargeQRCodeActivity.class, intent).setup().get();
		assertEquals("微信扫一扫，向我付款", ((TextView) qr.findViewById(R.id.tvTip)).getText().toString());
		assertEquals("admin", ((TextView) qr.findViewById(R.id.tvName)).getText().toString());
		qr.findViewById(R.id.submit).performClick();
		await(qr::isFinishing);
		assertTrue(toasted("提交成功，等待后台确认"));

		// the report is an order waiting for the backend; no money until it confirms
		List<JSONObject> orders = Backend.store().where("recharges", "userId", uid);
		// The report becomes exactly one order for this user, with status 0 for pending, and the
		// balance stays zero (signum 0).
		assertEquals(1, orders.size());
		assertEquals(0, orders.get(0).getIntValue("status"));
		assertEquals(2, orders.get(0).getIntValue("payType"));
		assertEquals(0, Backend.store().balance(uid).signum());
		// Confirming on the backend side, outside the UI, is what credits the amount.
		Wallet.confirmRecharge(orders.get(0).getIntValue("id"));
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// "30" and "30.00" would differ.
		assertEquals(0, new BigDecimal("30").compareTo(Backend.store().balance(uid)));
	}

	/** Logs admin in over HTTP as LoginHelper does; returns the uid. */
	private static String logIn() throws Exception
	{
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName("admin");
		login.setLoginPsw("admin123");
		// The login reply is a JSON string whose authed_info field holds the user record that
		// parseLoginFromServer turns into a roster entity.
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		// Stores the entity as the local user, which the screens under test read.
		MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(me);
		return me.getUser_uid();
	}
}

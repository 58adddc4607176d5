/*
 * Robolectric tests of the "mine" tab's account and privacy settings. Each test logs a user in and
 * drives the real screens by clicks, then checks the backend store and the local preferences. A
 * local IM server runs on one fixed port for the whole class. After each test the client SDK is
 * released, so a connection from one test cannot reach into the next. Screen hops use started,
 * which only reads the intent a previous click queued. Toasts are matched with toasted, which
 * checks custom-view toasts before plain ones.
 */
package com.weldatia.yuecoolchat.logic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.RealTabs;
import com.weldatia.yuecoolchat.StartApp;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.logic.launch.PortalActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.widgets.VerificationCodeInput;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.ImServer;

/**
 * The settings jobs of the "mine" tab against the local backend: log out, change the login
 * password (a wrong old one changes nothing), set the account name (a taken one is refused), bind
 * another phone by SMS code, the privacy switches and the blacklist, the message tone
 * (do-not-disturb) switch, and wiping the chat history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class SettingsJobsTest extends AppTests
{
	// Both test accounts, set_a and set_b, are created with this number. The phone test reads it
	// back before binding another.
	private static final String PHONE = "13900000301";

	@BeforeClass
	public static void startIm() throws Exception
	{
		// Port 19903 is used by every test in the class and freed in stopIm.
		ImServer.start(19903);
	}

	/** An IM link left open (the logout test's) could answer a login while the next test starts. */
	@After
	public void closeIm()
	{
		// A 200 ms pause lets pending IM traffic settle before the SDK instance is released.
		settle(200);
		ClientCoreSDK.getInstance().release();
	}

	@AfterClass
	public static void stopIm()
	{
		ImServer.stop();
	}

	/** Makes an account and logs it in over HTTP as LoginHelper does; returns the uid. */
	private static String logIn() throws Exception
	{
		// The login name set_a and password secret1 are what the password and account-name tests
		// expect as the starting state.
		Backend.store().createUser("set_a", "secret1", "Set A", "1", PHONE);
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName("set_a");
		login.setLoginPsw("secret1");
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(me);
		return me.getUser_uid();
	}

	private static JSONObject settings(String uid)
	{
		// Returns the settings sub-object of the stored user record, where the privacy and tone
		// flags are kept as 1 or 0.
		return Backend.store().user(uid).getJSONObject("settings");
	}

	/** The screen an activity started, created and resumed. */
	private static Activity started(Activity from, Class<?> expected)
	{
		// Does not click anything, so the caller must have started the screen already. Each call
		// consumes one queued intent.
		android.content.Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(i);
	}

	@Test
	public void logoutFromSettingsOpensLogin() throws Exception
	{
		// createUser returns the stored record, from which the uid is taken for the online checks.
		final String uid = Backend.store().createUser("set_b", "secret2", "Set B", "1", PHONE).getString("user_uid");
		Activity login = StartApp.launch();
		StartApp.login(login, "set_b", "secret2");
		assertEquals(PortalActivity.class, next(10000).getClass());
		// Waits up to 10 seconds for the IM login to reach the server before logging out, so the
		// logout can be seen as the user going offline.
		assertTrue("IM login", until(() -> Backend.store().isOnline(uid), 10000));

		SysSettingActivity s = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
		s.findViewById(R.id.btn_logout).performClick();
		// Logging out needs confirmation in the dialog the button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(LoginActivity.class, next(10000).getClass());
		assertTrue("IM logout", until(() -> !Backend.store().isOnline(uid), 10000));
		// the next start no longer logs in by itself
		assertFalse(PreferencesToolkits.getDefaultLoginName(s).isAutoLogin());
		// A fresh launch lands on the login screen, because auto-login was cleared.
		assertEquals(LoginActivity.class, StartApp.launch().getClass());
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception
	{
		final String uid = logIn();
		SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
		account.findViewById(R.id.btn_change_pwd).performClick();
		final Activity a = started(account, ChangePasswordActivity.class);
		String[] wrongThenRight = {"wrong1", "secret1"};
		int[] answers = {R.string.user_info_update_user_psw_old_psw_false, R.string.user_info_update_success};
		// Round 0 types a wrong old password, expects the old-password error toast and leaves the
		// stored password at secret1. Round 1 types the right one and expects success with the
		// password changed to changed9.
		for (int i = 0; i < 2; i++)
		{
			((EditText) a.findViewById(R.id.user_info_update_user_psw_old_psw)).setText(wrongThenRight[i]);
			((EditText) a.findViewById(R.id.user_info_update_user_psw_new_psw)).setText("changed9");
			((EditText) a.findViewById(R.id.user_info_update_user_psw_repeat_new_psw)).setText("changed9");
			// Clears Robolectric's record of earlier toasts, so this round's await cannot pass on
			// the previous round's message.
			ShadowToast.reset();
			a.findViewById(R.id.btn_save).performClick();
			final String answer = a.getString(answers[i]);
			await(() -> toasted(answer));
			assertEquals(i == 0 ? "secret1" : "changed9", Backend.store().user(uid).getString("user_psw"));
		}
	}

	@Test
	public void bindAnotherPhoneByCode() throws Exception
	{
		final String uid = logIn();
		final String other = "13900000302";
		SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
		// The phone field is filled after the screen is set up, so the test waits for it instead
		// of reading it once.
		await(() -> PHONE.equals(((TextView) account.findViewById(R.id.tv_phone)).getText().toString()));
		account.findViewById(R.id.btn_phone).performClick();
		ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class,
				shadowOf(account).getNextStartedActivity()).setup();
		final TextView shown = bind.get().findViewById(R.id.tv_phone);
		await(() -> PHONE.equals(shown.getText().toString()));
		bind.get().findViewById(R.id.btn_change).performClick();
		final Activity change = started(bind.get(), ChangePhoneActivity.class);
		((EditText) change.findViewById(R.id.et_phone)).setText(other);
		change.findViewById(R.id.widget_title_left_generalBtn).performClick();
		await(change::isFinishing);

		Activity verify = started(change, MsgVerificationActivity.class);
		VerificationCodeInput boxes = verify.findViewById(R.id.mCodeInput);
		// The code sent to the new number is read straight from the store and typed one digit per
		// input box.
		String code = Backend.store().smsCode(other);
		for (int i = 0; i < code.length(); i++)
			((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
		// The test then clicks btn_resend and waits for the screen to finish, after which the
		// store holds the new number.
		verify.findViewById(R.id.btn_resend).performClick();
		await(verify::isFinishing);
		assertEquals(other, Backend.store().user(uid).getString("user_phone"));
		// Pausing and resuming the bind screen makes it show the updated number.
		bind.pause().resume();
		await(() -> other.equals(shown.getText().toString()));
	}

	@Test
	public void setAccountNameNotTaken() throws Exception
	{
		final String uid = logIn();
		ActivityController<SetAccountActivity> account = Robolectric.buildActivity(SetAccountActivity.class).setup();
		// doctor1 already exists in the store (the blacklist test looks it up too), so it must be
		// refused with a toast. set_new is free and closes the screen.
		for (final String name : new String[]{"doctor1", "set_new"})
		{
			account.get().findViewById(R.id.btn_account).performClick();
			final Activity save = started(account.get(), SaveAccountActivity.class);
			((EditText) save.findViewById(R.id.et_account)).setText(name);
			save.findViewById(R.id.widget_title_left_generalBtn).performClick();
			await(() -> name.equals("doctor1") ? toasted("该账号已存在") : save.isFinishing());
		}
		// The chosen account name is stored in the user's user_mail field.
		assertEquals("set_new", Backend.store().user(uid).getString("user_mail"));
		account.pause().resume();
		assertEquals("set_new", ((TextView) account.get().findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void privacySwitchAndBlacklist() throws Exception
	{
		final String uid = logIn();
		// The blacklist row is inserted straight into the store, so the list screen has one entry
		// to show.
		String doctor = Backend.store().findUser("doctor1").getString("user_uid");
		JSONObject black = new JSONObject();
		black.put("userId", uid);
		black.put("otherId", doctor);
		Backend.store().insert("black", black);

		PrivateSettingActivity p = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
		final CheckBox byPhone = p.findViewById(R.id.search_phone_switch);
		await(byPhone::isChecked);
		byPhone.performClick();
		// Turning off phone search must set only isSearchPhone to 0 and leave isSearchUsername at
		// 1.
		await(() -> settings(uid).getIntValue("isSearchPhone") == 0);
		assertEquals(1, settings(uid).getIntValue("isSearchUsername"));
		final CheckBox tempSession = p.findViewById(R.id.temp_session_switch);
		assertTrue(tempSession.isChecked());
		tempSession.performClick();
		await(() -> settings(uid).getIntValue("temporarySession") == 0);

		p.findViewById(R.id.btn_black_list).performClick();
		final Activity list = started(p, BlackListActivity.class);
		final String name = Backend.store().user(doctor).getString("nickname");
		await(() -> texts(list.getWindow().getDecorView()).contains(name));
		((RecyclerView) list.findViewById(R.id.recylerview)).getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the row must leave the store first and then disappear from the list.
		await(() -> Backend.store().where("black", "userId", uid).isEmpty());
		await(() -> !texts(list.getWindow().getDecorView()).contains(name));
	}

	@Test
	public void messageToneSwitchIsSaved() throws Exception
	{
		final String uid = logIn();
		settings(uid).put("donTDisturb", 1); // as the tone switch starts: on
		SetMsgNoticeActivicty n = Robolectric.buildActivity(SetMsgNoticeActivicty.class).setup().get();
		final CheckBox tone = n.findViewById(R.id.sms_block_info_switch);
		// Two taps toggle the tone off and back on. After each tap the stored donTDisturb flag and
		// the local tone preference must both match the checkbox.
		for (int i = 0; i < 2; i++)
		{
			n.findViewById(R.id.main_more_settings_recordLoginNameBtn).performClick();
			// Read after the click, so it is the new state the backend must reach.
			final int on = tone.isChecked() ? 1 : 0;
			await(() -> settings(uid).getIntValue("donTDisturb") == on);
			assertEquals(tone.isChecked(), PreferencesToolkits.isAPPMsgToneOpen(n));
		}
	}

	@Test
	public void wipeChatHistory() throws Exception
	{
		logIn();
		Context c = RuntimeEnvironment.getApplication();
		// The message carries the fingerprint fp-wipe, so selectFP can count it before and after
		// the wipe.
		new MessagesProvider().putMessage(c, "400002", new Message("400002", "Bob", System.currentTimeMillis(), "hello", 0, "fp-wipe"));
		String me = MyApplication.getInstance(c).getIMClientManager().getLocalUserInfo().getUser_uid();
		assertEquals(1, new MessagesProvider().selectFP(c, me, "fp-wipe"));

		CurrencySettingActivity s = Robolectric.buildActivity(CurrencySettingActivity.class).setup().get();
		s.findViewById(R.id.btn_record_clean).performClick();
		// The wipe runs only after confirming the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogSure).performClick();
		assertEquals(0, new MessagesProvider().selectFP(c, me, "fp-wipe"));
		assertTrue(new MessagesProvider().getMessages(c, "400002").getDataList().isEmpty());
		assertTrue(toasted("清除成功"));
	}

	/** Has a toast shown this text (ToastUtils shows its own view)? */
	private static boolean toasted(String text)
	{
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (t.getView() != null && first(t.getView(), TextView.class) != null
					&& text.contentEquals(first(t.getView(), TextView.class).getText()))
				return true;
		// Falls back to plain toasts when no custom-view toast matched.
		return ShadowToast.showedToast(text);
	}
}

/*
 * Robolectric tests that build RegisterActivity directly and drive it against the local backend's
 * store and REST services. They do not start an IM server. Before typing, each test waits until
 * the fetched app config has shown or hidden the fields for its registerType. A submit that
 * succeeds starts RegisterSuccessActivity for a result, and the test builds that screen from the
 * captured intent. The first test then logs in through HttpRestHelper with the phone and password
 * from the success screen's result intent. The test for registerType 0 changes the seeded config
 * before the screen is built, so that the screen's config request returns that type.
 */
package com.weldatia.yuecoolchat.logic.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import localserver.Backend;

/**
 * Registration against the local backend, through the register screens and the app's own
 * clients: app config, checkRepeat, SMS code, sms/verifyCode, the REST register, then a login.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTests
{
	/**
	 * This phone is registered by the first test and pre-registered as taken by the refusal test.
	 */
	private static final String PHONE = "13912345678";

	private static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The register screen once the app config (registerType 1: phone and SMS code) has arrived. */
	private static RegisterActivity openForm() throws Exception
	{
		// setup() takes the activity through create, start and resume, so its config request goes
		// out at once.
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A hidden account/email field is the sign that the registerType 1 config has been
		// applied, and the form is typed only after it.
		await(() -> a.findViewById(R.id.register_form_emailEdit).getVisibility() == View.GONE);
		type(a, R.id.resigter_form_nicknameEdit, "Alice");
		type(a, R.id.register_form_passwordEdit, "secret1");
		type(a, R.id.register_form_conformPswEdit, "secret1");
		((CheckBox) a.findViewById(R.id.register_form_agreeLisenseCb)).setChecked(true);
		// The agreement box is ticked on return, so a submit is not held back by it.
		return a;
	}

	@Test
	public void registerByPhoneThenLogIn() throws Exception
	{
		final RegisterActivity a = openForm();
		type(a, R.id.register_form_phone, PHONE);
		a.findViewById(R.id.btn_code).performClick();
		// Waits for both the stored code and the countdown that disables the button before the
		// code is read.
		await(() -> Backend.store().smsCode(PHONE) != null && !a.findViewById(R.id.btn_code).isEnabled());
		type(a, R.id.edit_code, Backend.store().smsCode(PHONE));
		a.findViewById(R.id.register_form_submitBtn).performClick();
		// peek leaves the started intent in place, so the next line can still take it.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
		// The new account can be found by its phone in the store; its user_mail value is what the
		// success screen shows as the account.
		JSONObject user = Backend.store().findUser(PHONE);
		assertNotNull(user);
		// Built from the captured intent, so the success screen reads the same extras the register
		// screen sent.
		RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
		assertEquals(user.getString("user_mail"), ((TextView) done.findViewById(R.id.register_sucess_uid_text)).getText().toString());
		// With registerType 1, the phone appears in the second field of the success screen.
		assertEquals(PHONE, ((TextView) done.findViewById(R.id.register_sucess_email_text)).getText().toString());

		// "go" hands the login screen the phone and password, which log in
		done.findViewById(R.id.register_success_go_btn).performClick();
		// The "go" tap sets a result intent; parsing it gives the login name at index 0 and the
		// password at index 1.
		ArrayList form = IntentFactory.parseLoginFormIntent(shadowOf(done).getResultIntent());
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName((String) form.get(0));
		login.setLoginPsw((String) form.get(1));
		// The login goes straight through the REST helper instead of through the login screen.
		DataFromServer dfs = HttpRestHelper.submitLoginToServer(login);
		assertTrue(dfs.isSuccess());
		// The return value is a JSON string whose "authed_info" field holds the roster entry of
		// the logged-in user.
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(
				JSON.parseObject((String) dfs.getReturnValue()).getString("authed_info"));
		assertEquals(user.getString("user_uid"), me.getUser_uid());
		assertEquals("Alice", me.getNickname());
		// The token issued at login must be one the store accepts for that uid.
		assertTrue(Backend.store().tokenValid(me.getUser_uid(), me.getToken()));
	}

	/** registerType 0: the account form alone, with no phone, SMS code or invitation field; done, no phone shows. */
	@Test
	public void registerByAccountOnly() throws Exception
	{
		// Changed on the seed before the activity is built, because the screen reads the config
		// only as it starts.
		Backend.store().seed.getJSONObject("appConfig").put("registerType", 0);
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The phone field being hidden shows that the registerType 0 layout is in place.
		await(() -> !a.findViewById(R.id.register_form_phone).isShown());
		for (int id : new int[]{R.id.edit_code, R.id.btn_code, R.id.register_form_invitation})
			assertFalse(a.findViewById(id).isShown());
		type(a, R.id.register_form_emailEdit, "alice01");
		type(a, R.id.resigter_form_nicknameEdit, "Alice");
		type(a, R.id.register_form_passwordEdit, "secret1");
		type(a, R.id.register_form_conformPswEdit, "secret1");
		((CheckBox) a.findViewById(R.id.register_form_agreeLisenseCb)).setChecked(true);
		a.findViewById(R.id.register_form_submitBtn).performClick();
		// await returns the non-null result itself, so the started intent is taken in one step.
		Intent next = await(() -> shadowOf(a).getNextStartedActivityForResult()).intent;
		RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
		assertEquals("alice01", ((TextView) done.findViewById(R.id.register_sucess_uid_text)).getText().toString());
		// With no phone registered, the success screen's second field is not shown.
		assertFalse(done.findViewById(R.id.register_sucess_email_text).isShown());
	}

	@Test
	public void takenPhoneAndWrongCodeAreRefused() throws Exception
	{
		// a phone already registered: the server's message is kept and shown, and no code is sent
		Backend.store().createUser("bob", "pw", "Bob", "1", PHONE);
		// The phone is already registered in the store before the form opens.
		final RegisterActivity a = openForm();
		type(a, R.id.register_form_phone, PHONE);
		a.findViewById(R.id.btn_code).performClick();
		// The message is read from the activity's errorMsg field, which keeps the server's text.
		await(() -> "该手机号已注册".equals(a.errorMsg));
		assertNull(Backend.store().smsCode(PHONE));
		// An enabled button means no countdown started after the refusal.
		assertTrue(a.findViewById(R.id.btn_code).isEnabled());

		// a wrong SMS code: no account is made and the screen stays
		final String other = "13912340000";
		type(a, R.id.register_form_phone, other);
		a.findViewById(R.id.btn_code).performClick();
		await(() -> Backend.store().smsCode(other) != null);
		// Picks a code that cannot match: "111111" if the real code is "000000", otherwise
		// "000000".
		type(a, R.id.edit_code, "000000".equals(Backend.store().smsCode(other)) ? "111111" : "000000");
		a.findViewById(R.id.register_form_submitBtn).performClick();
		final okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
		// Waits until OkGo's OkHttp dispatcher has no running or queued calls, so every request
		// the submit may have sent has been answered.
		await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		// Runs the main-thread callbacks that those answers posted before the screen's state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog()); // the register task's progress dialog never showed
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
		// A wrong code leaves no account for the second phone in the store.
		assertNull(Backend.store().findUser(other));
		assertFalse(a.isFinishing());
	}
}

/*
 * Robolectric tests that drive the app's SMS code screens against a local backend store and an IM
 * server. The IM server is shared by the whole class. Each test seeds a user with the same phone
 * and reaches a screen through the login screen. It then presses the code button through sendCode,
 * which reads back the code the backend stored for that phone. The test types that code, or one
 * sure to differ, submits, and checks the stored password, the toasts, or the user's online state.
 */
package com.weldatia.yuecoolchat.logic.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.RealTabs;
import com.weldatia.yuecoolchat.StartApp;
import com.weldatia.yuecoolchat.logic.launch.PortalActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.ImServer;

/**
 * The SMS code jobs of the login screen: a forgotten password is reset with a code sent to the
 * phone (a wrong code changes nothing), and the code alone logs in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class ForgetPassWordJobTest extends AppTests
{
	// Each test creates its own user with this phone, and sendCode looks the code up under it.
	private static final String PHONE = "13900000201";

	@BeforeClass
	public static void startIm() throws Exception
	{
		// Started once before the first test and stopped after the last, so every test shares one
		// server. Only the SMS login test depends on it, to see the user come online.
		ImServer.start(19903);
	}

	@AfterClass
	public static void stopIm()
	{
		ImServer.stop();
	}

	private static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Presses the screen's code button and waits until the server has sent a code and the countdown runs. */
	private static String sendCode(Activity a) throws Exception
	{
		// Taken before the click so that the same view can be polled for its enabled state.
		final View button = a.findViewById(R.id.btn_code);
		button.performClick();
		// Both conditions are awaited: the code stored for the phone and the button disabled by
		// its countdown, so the code is read only after the whole send has finished.
		await(() -> Backend.store().smsCode(PHONE) != null && !button.isEnabled());
		// The code is read again here because the awaited condition yields only a boolean, not the
		// code.
		return Backend.store().smsCode(PHONE);
	}

	/** The reset password screen, opened from the login screen, with the phone and a new password typed. */
	private static Activity forgetForm() throws Exception
	{
		Activity login = StartApp.launch();
		login.findViewById(R.id.tvForgetPassWord).performClick();
		// The screen that the "forgot password" tap started must be the reset screen before any
		// field is typed.
		Activity a = next(5000);
		assertEquals(ForgetPassWordActivity.class, a.getClass());
		type(a, R.id.register_form_phone, PHONE);
		// The same new password goes in both fields, and the first test later expects it in the
		// store.
		type(a, R.id.register_form_passwordEdit, "newpw22");
		type(a, R.id.register_form_conformPswEdit, "newpw22");
		return a;
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception
	{
		// The old password differs from the new one, so a successful reset shows as a changed
		// stored value.
		Backend.store().createUser("forget_a", "oldpw11", "Forget A", "1", PHONE);
		final Activity a = forgetForm();
		type(a, R.id.edit_code, sendCode(a));
		a.findViewById(R.id.register_form_submitBtn).performClick();
		// The store is read only once the reset screen is finishing, which is after the submit has
		// been handled.
		await(a::isFinishing);
		assertEquals("newpw22", Backend.store().findUser("forget_a").getString("user_psw"));
		assertTrue(toasted("修改成功，请重新登录"));
	}

	@Test
	public void wrongCodeLeavesPassword() throws Exception
	{
		Backend.store().createUser("forget_b", "oldpw11", "Forget B", "1", PHONE);
		final Activity a = forgetForm();
		String code = sendCode(a);
		// Picks a code that cannot match: if the code sent is "1111", "2222" is typed, otherwise
		// "1111".
		type(a, R.id.edit_code, code.equals("1111") ? "2222" : "1111");
		a.findViewById(R.id.register_form_submitBtn).performClick();
		await(() -> toasted("验证码错误"));
		// On a wrong code, the screen stays open and the seeded password is unchanged.
		assertFalse(a.isFinishing());
		assertEquals("oldpw11", Backend.store().findUser("forget_b").getString("user_psw"));
	}

	@Test
	public void smsCodeLogsIn() throws Exception
	{
		final String uid = Backend.store().createUser("sms_a", "secret3", "Sms A", "1", PHONE).getString("user_uid");
		Activity login = StartApp.launch();
		// This tap switches the login screen to code mode, which shows the code row checked next.
		login.findViewById(R.id.login_form_code_register_Btn).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
		type(login, R.id.login_form_uidEdit, PHONE);
		type(login, R.id.edit_code, sendCode(login));
		((CheckBox) login.findViewById(R.id.ck)).setChecked(true);
		// The checkbox is ticked just before this submit.
		login.findViewById(R.id.login_form_submigBtn).performClick();
		Activity portal = next(10000);
		assertEquals(PortalActivity.class, portal.getClass());
		// until reports whether the user came online in the store within 10000 ms, which shows
		// that the app's IM login reached the server as well as the REST login.
		assertTrue("IM login", until(() -> Backend.store().isOnline(uid), 10000));
	}

	/** Has a toast shown this text (ToastUtils shows its own view)? */
	private static boolean toasted(String text)
	{
		// Looks at each toast shown by the application. A toast with its own view matches when its
		// first TextView holds exactly the text.
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (t.getView() != null && first(t.getView(), TextView.class) != null
					&& text.contentEquals(first(t.getView(), TextView.class).getText()))
				return true;
		// Falls back to Robolectric's record of plain text toasts.
		return ShadowToast.showedToast(text);
	}
}

/*
 * Covers the profile's avatar, photo and voice jobs, and the login screen's register, terms and
 * WeChat edges, all under Robolectric against the local backend. Profile tests call openProfile
 * first, which logs in a new account and sets the shared uid and user fields the other helpers
 * read. Pickers and sub-screens are answered by catching the intent they start and handing a
 * result back with receiveResult. Uploads are checked by comparing stored or served bytes with
 * what was picked or recorded. Login tests change the seeded app config through openLogin before
 * the login screen fetches it.
 */
package com.weldatia.yuecoolchat.logic.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.logic.mine.UserClauseActivity;
import com.weldatia.yuecoolchat.logic.more.UserActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.profile.voice.UploadPVoiceHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import localserver.Backend;

/**
 * The profile's media jobs from the profile screen: changing one's avatar (picked, uploaded, then
 * served as the avatar), adding and deleting a profile photo, and recording and deleting a
 * personal voice introduction. And the account's edges on the login screen: registering with an
 * invitation number (the inviter is credited), the terms and privacy texts, and WeChat login where
 * WeChat is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaJobsTest extends AppTests
{
	/**
	 * Set by openProfile; resources and openFromProfile read them, so a test must call openProfile
	 * before using either.
	 */
	private String uid;
	private UserActivity user;

	/** Logs an account in over HTTP as LoginHelper does, with the app config, and opens the profile screen. */
	private void openProfile() throws Exception
	{
		Backend.store().createUser("media_a", "secret1", "Media A", "1", "13900000501");
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName("media_a");
		login.setLoginPsw("secret1");
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		final IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		im.setLocalUserInfo(me);
		// Cleared before the request so the wait below depends on this login's config.
		im.setAppConfigBean(null);
		HttpUtil.getAppConfig("tt", new HttpCallback()
		{
			@Override
			public void onSuccess(int code, String msg, String data)
			{
				im.setAppConfigBean(JSONObject.parseObject(data, AppConfigBean.class));
			}
		});
		await(() -> im.getAppConfigBean() != null);
		uid = me.getUser_uid();
		// The profile screen opens only after the config is loaded.
		user = Robolectric.buildActivity(UserActivity.class).setup().get();
	}

	/** Answers the picture picker the screen started with a new JPEG; returns the picture's file. */
	private static File pick(Activity a) throws Exception
	{
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		// The screen must have asked for content via ACTION_GET_CONTENT; the test answers that
		// request itself.
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File f = new File(a.getCacheDir(), "picked.jpg");
		// An 80 by 60 all-red bitmap saved as JPEG at quality 90 into the cache directory is the
		// picked picture.
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f))
		{
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The answer is RESULT_OK with the file's Uri as data.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f;
	}

	/** Opens the screen a row of the profile screen starts for its result. */
	private Activity openFromProfile(int row)
	{
		user.findViewById(row).performClick();
		return open(shadowOf(user).getNextStartedActivityForResult().intent);
	}

	/** Opens the screen a started for its result, lets click act in it, and hands its result back to a. */
	private static void roundTrip(Activity a, java.util.function.Consumer<Activity> click) throws Exception
	{
		// Takes the next intent a started for a result and answers that same request with b's
		// result.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		final Activity b = open(started);
		click.accept(b);
		await(b::isFinishing);
		shadowOf(a).receiveResult(started, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
	}

	private static void clickText(View v, String text)
	{
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}

	/**
	 * Lists the user's profileRes rows of one res_type: the tests use 0 for photos and 1 for
	 * voices.
	 */
	private List<JSONObject> resources(int type)
	{
		return Backend.store().where("profileRes", "user_uid", uid, "res_type", type);
	}

	@Test
	public void changeAvatar() throws Exception
	{
		openProfile();
		user.findViewById(R.id.user_info_change_avatarBtn).performClick();
		pick(user);
		// The stored avatar file name being set marks the upload as done on the server.
		await(() -> Backend.store().user(uid).getString("userAvatarFileName") != null);
		await(() -> ((ImageView) user.findViewById(R.id.main_more_settings_avatarView)).getDrawable() != null);

		// what the app shows (its cache of the upload) is what the server now serves as the avatar
		File shown = new File(AvatarHelper.getUserAvatarSavedDir(user), uid + ".jpg");
		// The bytes the app cached must match the bytes downloaded from the avatar URL, so the
		// local backend must be serving over HTTP.
		try (InputStream in = new URL(AvatarHelper.getUserAvatarDownloadURL(user, uid)).openStream())
		{
			assertArrayEquals(Files.readAllBytes(shown.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void addAndDeleteProfilePhoto() throws Exception
	{
		openProfile();
		final Activity photos = openFromProfile(R.id.user_info_photosBtn);
		final GridView grid = first(photos.getWindow().getDecorView(), GridView.class);
		((ActivityRoot) photos).getCustomeTitleBar().getRightGeneralButton().performClick();
		byte[] picked = Files.readAllBytes(pick(photos).toPath());
		// The preview's upload button is found by its text, and the preview's result goes back to
		// the photos screen.
		roundTrip(photos, preview -> clickText(preview.getWindow().getDecorView(), "上传"));
		await(() -> grid.getAdapter().getCount() == 1);
		JSONObject res = resources(0).get(0);
		// The stored file must equal the picked bytes, so the upload is checked byte for byte.
		assertArrayEquals(picked, Backend.store().file("profile_photo/" + res.getString("res_file_name")));

		// Clicking item 0 opens its viewer, where the delete button is found by text.
		grid.performItemClick(null, 0, 0);
		roundTrip(photos, view -> clickText(view.getWindow().getDecorView(), "删除"));
		await(() -> grid.getAdapter().getCount() == 0);
		assertEquals(0, resources(0).size());
	}

	@Test
	public void recordAndDeleteVoiceIntroduction() throws Exception
	{
		openProfile();
		// The permission is granted before the voice screen opens.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		final Activity voices = openFromProfile(R.id.user_info_profilevoicesBtn);
		((ActivityRoot) voices).getCustomeTitleBar().getRightGeneralButton().performClick();
		await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在录音…"));
		// the microphone's part: the recorder's file gets sound, and the user speaks for over a second
		byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
		// The file is written where the recorder saves, under that name, standing in for what the
		// microphone would record.
		Files.write(new File(UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(voices), "recording.amr").toPath(), sound);
		// 1100 ms is just over the 1000 ms that makes a recording count.
		Thread.sleep(1100);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
		await(() -> resources(1).size() == 1);
		assertArrayEquals(sound, Backend.store().file("profile_voice/" + resources(1).get(0).getString("res_file_name")));
		final GridView grid = first(voices.getWindow().getDecorView(), GridView.class);
		await(() -> grid.getChildCount() == 1);

		grid.getChildAt(0).findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL).performClick();
		// Deleting goes through a confirm dialog; both the stored row and the grid item must go.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		await(() -> resources(1).isEmpty() && grid.getAdapter().getCount() == 0);
		// With no voices left the empty-state view is visible.
		assertEquals(View.VISIBLE, voices.findViewById(R.id.main_more_profile_pvoice_gridview_list_noAlarmsLL).getVisibility());
	}

	/** The login screen once it has fetched the app config (the seed's, with these changes). */
	private static LoginActivity openLogin(Object... keyValues) throws Exception
	{
		// keyValues come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		// For example ("isWxLogin", 1) sets isWxLogin to 1 in the seeded appConfig.
		for (int i = 0; i < keyValues.length; i += 2)
			Backend.store().seed.getJSONObject("appConfig").put((String) keyValues[i], keyValues[i + 1]);
		final IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		// Cleared so the wait below depends on the login screen's own config fetch.
		im.setAppConfigBean(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		await(() -> im.getAppConfigBean() != null);
		return login;
	}

	@Test
	public void registerWithInvitationNumberCreditsInviter() throws Exception
	{
		JSONObject admin = Backend.store().findUser("admin");
		// Sets registerType 0 and invitationCode 1 in the seeded config before the login screen
		// loads it.
		LoginActivity login = openLogin("registerType", 0, "invitationCode", 1);
		login.findViewById(R.id.login_form_register).performClick();
		final Activity reg = open(shadowOf(login).getNextStartedActivityForResult().intent);
		// The two arrays line up by index: nickname, login name, password, its confirmation, and
		// admin's myCommunicationNumber as the invitation.
		String[] form = {"Invitee", "invitee1", "secret1", "secret1", admin.getString("myCommunicationNumber")};
		int[] fields = {R.id.resigter_form_nicknameEdit, R.id.register_form_emailEdit, R.id.register_form_passwordEdit
				, R.id.register_form_conformPswEdit, R.id.register_form_invitation};
		for (int i = 0; i < fields.length; i++)
			((TextView) reg.findViewById(fields[i])).setText(form[i]);
		((CheckBox) reg.findViewById(R.id.register_form_agreeLisenseCb)).setChecked(true);
		reg.findViewById(R.id.register_form_submitBtn).performClick();
		// Success shows as the next screen started for a result.
		await(() -> shadowOf(reg).peekNextStartedActivityForResult() != null);

		Activity done = open(shadowOf(reg).getNextStartedActivityForResult().intent);
		// The success screen shows the login name invitee1.
		assertEquals("invitee1", ((TextView) done.findViewById(R.id.register_sucess_uid_text)).getText().toString());
		// The new user's invitedBy must become admin's uid; this is awaited, not asserted at once.
		await(() -> admin.getString("user_uid").equals(Backend.store().findUser("invitee1").getString("invitedBy")));
	}

	@Test
	public void termsAndPrivacyShowTheirTexts() throws Exception
	{
		LoginActivity login = openLogin();
		// Each pair maps a link view to the asset its screen must show.
		for (Object[] link : new Object[][]{{R.id.tvAgreement, "user_clause.txt"}, {R.id.tvAgreement2, "user_privacy.txt"}})
		{
			login.findViewById((Integer) link[0]).performClick();
			Activity clause = open(shadowOf(login).getNextStartedActivity());
			assertTrue(clause instanceof UserClauseActivity);
			try (InputStream in = clause.getAssets().open((String) link[1]))
			{
				// Both sides are trimmed, so leading and trailing whitespace does not count.
				assertEquals(new String(in.readAllBytes(), "UTF-8").trim(),
						((TextView) clause.findViewById(R.id.tv_clause)).getText().toString().trim());
			}
		}
	}

	@Test
	public void weChatLoginWithoutWeChatSaysSo() throws Exception
	{
		// isWxLogin 1 in the config makes the WeChat button visible.
		final LoginActivity login = openLogin("isWxLogin", 1);
		await(() -> login.findViewById(R.id.wx_login_btn).isShown());
		login.findViewById(R.id.wx_login_btn).performClick();
		// ToastUtils shows the text in its own view
		await(() -> ShadowToast.getLatestToast() != null
				&& "需要安装微信客户端".contentEquals(first(ShadowToast.getLatestToast().getView(), TextView.class).getText()));
		// No screen is started; the click only shows the toast.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

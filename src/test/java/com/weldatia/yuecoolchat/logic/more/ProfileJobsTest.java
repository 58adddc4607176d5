/*
 * Drives the profile screen's edit jobs, the QR card and a friend's remark under Robolectric
 * against the local backend. Each test logs in a freshly created account through logIn and opens
 * the screen it needs. Edits run through sub-screens started for their result, and the result is
 * handed back with receiveResult so the profile screen updates itself. Every change is checked
 * both on screen and in the stored user row.
 */
package com.weldatia.yuecoolchat.logic.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.EditRemarksActivity;
import com.weldatia.yuecoolchat.logic.mine.QRcodeActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;

/**
 * The profile jobs: edit one's nickname, gender and signature from the profile screen, show one's
 * QR card (it carries the uid a scan looks up), and set a friend's remark.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTests
{
	/** Makes an account and logs it in over HTTP as LoginHelper does, with the app config; returns the uid. */
	private static String logIn() throws Exception
	{
		// Creates the account in the store and then logs in over HTTP with the same name and
		// password, so the reply carries its uid.
		Backend.store().createUser("prof_a", "secret1", "Prof A", "1", "13900000401");
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName("prof_a");
		login.setLoginPsw("secret1");
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		final IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		im.setLocalUserInfo(me);
		// Cleared first, so the wait below depends on this login's config fetch.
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
		return me.getUser_uid();
	}

	/** Opens the edit screen a profile row starts, types the text, saves and hands the result back. */
	private static void edit(UserActivity user, int row, String text) throws Exception
	{
		user.findViewById(row).performClick();
		// The row starts its editor for a result; that intent is kept so the same request can be
		// answered below.
		Intent started = shadowOf(user).getNextStartedActivityForResult().intent;
		final Activity e = open(started);
		((EditText) e.findViewById(R.id.et_name)).setText(text);
		// The left title button is the one that saves and finishes the editor.
		e.findViewById(R.id.widget_title_left_generalBtn).performClick();
		await(e::isFinishing);
		// Handing the result back is what updates the profile's text; the asserts after each edit
		// rely on it.
		shadowOf(user).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/**
	 * Reads a TextView's text by id; a view of any other type fails the cast.
	 */
	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editNicknameGenderAndSignature() throws Exception
	{
		final String uid = logIn();
		final UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals("Prof A", text(user, R.id.user_info_name_text));

		edit(user, R.id.user_info_nick_nameBtn, "Prof B");
		assertEquals("Prof B", text(user, R.id.user_info_name_text));
		assertEquals("Prof B", Backend.store().user(uid).getString("nickname"));

		user.findViewById(R.id.user_info_sexBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.user_info_update_gender_female).performClick();
		await(() -> user.getString(R.string.user_info_sex_female).equals(text(user, R.id.user_info_sex_text)));
		// The female choice is stored as "0".
		assertEquals("0", Backend.store().user(uid).getString("user_sex"));
		// The nickname stays "Prof B" after the gender change, so saving one field leaves the
		// other stored fields alone.
		assertEquals("Prof B", Backend.store().user(uid).getString("nickname"));

		edit(user, R.id.user_info_what_s_up_btn, "今天也要加油");
		assertEquals("今天也要加油", text(user, R.id.user_info_update_whatsup_text));
		assertEquals("今天也要加油", Backend.store().user(uid).getString("whatsUp"));
	}

	@Test
	public void qrCardCarriesTheUid() throws Exception
	{
		String uid = logIn();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.user_info_qr_code_btn).performClick();
		Intent started = shadowOf(user).getNextStartedActivity();
		assertEquals(QRcodeActivity.class.getName(), started.getComponent().getClassName());
		Activity card = open(started);
		assertEquals("Prof A", text(card, R.id.tv_name));

		Bitmap b = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		// The QR code holds exactly the uid, nothing more.
		assertEquals(uid, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void setFriendRemark() throws Exception
	{
		String uid = logIn();
		String doctor = Backend.store().findUser("doctor1").getString("user_uid");
		Backend.store().addFriend(uid, doctor);
		IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		// The wait on the user base below shows it is loaded before the friend's info screen
		// opens.
		loadConfigAndUserBase(im, uid);
		await(() -> im.getUserBase() != null);
		// from the friend's info screen, for its result: the field starts with the remark given before
		RosterElementChangeEntity friend = new RosterElementChangeEntity();
		friend.setUser_uid(doctor);
		friend.setNickname("医生");
		// The remark set on the entity is what the remark field must start with.
		friend.setRemark("王大夫");
		Activity info = open(IntentFactory.createFriendInfoIntent(RuntimeEnvironment.getApplication(), friend));
		info.findViewById(R.id.sns_friend_list_form_item_remarks).performClick();
		// next is given 5000 and returns the edit screen that the click started.
		final EditRemarksActivity e = (EditRemarksActivity) next(5000);
		assertEquals("王大夫", ((EditText) e.findViewById(R.id.et_name)).getText().toString());
		((EditText) e.findViewById(R.id.et_name)).setText("王医生");
		e.findViewById(R.id.widget_title_left_generalBtn).performClick();
		await(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The new remark goes back to the caller under updateRemark, and the store keeps it in the
		// user's remarks map keyed by the friend's uid.
		assertEquals("王医生", shadowOf(e).getResultIntent().getStringExtra("updateRemark"));
		assertEquals("王医生", Backend.store().user(uid).getJSONObject("remarks").getString(doctor));
	}
}

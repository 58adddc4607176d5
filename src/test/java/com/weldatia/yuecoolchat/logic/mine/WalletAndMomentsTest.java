/*
 * Runs the wallet and moments screens against the local backend by driving activities under
 * Robolectric and checking both the views and the backend's stored rows. Each test first logs in
 * through logIn, which puts the login reply into the shared IMClientManager and waits until the
 * app config and user base are loaded. The test then opens the screen it needs with that user's
 * state in place. Backend.store() is used both to seed data before a screen opens and to check
 * afterwards what the screen caused.
 */
package com.weldatia.yuecoolchat.logic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.find.FriendCircleActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import localserver.Backend;
import localserver.Wallet;

/**
 * The wallet and moments through the "mine" screens against the local backend: the pay password
 * the wallet asks for, a recharge paid outside that stays pending, and a moment a friend sees.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAndMomentsTest extends AppTests
{
	/** Logs in as LoginHelper does and loads the app config and user level as the portal does; returns the uid. */
	private static String logIn(String name, String psw) throws Exception
	{
		// Builds the same login request the app sends; the reply's authed_info field holds the
		// user that the client manager then carries for every later screen.
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName(name);
		login.setLoginPsw(psw);
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		final IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		im.setLocalUserInfo(me);
		// Clearing both beans first makes the wait below depend on this login's replies, not on
		// values left by an earlier login in the same test.
		im.setAppConfigBean(null);
		im.setUserBase(null);
		HttpUtil.getAppConfig("tt", new HttpCallback()
		{
			@Override
			public void onSuccess(int code, String msg, String data)
			{
				im.setAppConfigBean(JSONObject.parseObject(data, AppConfigBean.class));
			}
		});
		HttpUtil.getUserBase(me.getUser_uid(), "Tag", new HttpCallback()
		{
			@Override
			public void onSuccess(int code, String msg, String data)
			{
				im.setUserBase(new Gson().fromJson(data, UserBase.class));
			}
		});
		// Returns only after both callbacks have stored their results, so screens opened
		// afterwards see this user's config and level.
		await(() -> im.getAppConfigBean() != null && im.getUserBase() != null);
		return me.getUser_uid();
	}

	/** The text of the latest toast (ToastUtils shows its own view). */
	private static String toast()
	{
		// Returns null when no toast was shown yet, so await conditions comparing with a text
		// simply keep waiting.
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A plain toast carries its text in the shadow; a custom-view toast carries it in the
		// first TextView of its view.
		if (t.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		TextView v = first(t.getView(), TextView.class);
		return v == null ? null : v.getText().toString();
	}

	@Test
	public void walletAsksForPayPasswordThenShowsBalance() throws Exception
	{
		String uid = logIn("admin", "admin123");
		// The 25.50 is booked before any screen opens, so the wallet must show it later without a
		// refresh.
		Backend.store().book(uid, new BigDecimal("25.50"), 1, null, "充值", 1);
		final MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();

		// no pay password yet: the wallet button leads to setting one
		mine.findViewById(R.id.btn_wallet).performClick();
		// Waits for the started intent and returns it; the class check below shows the button
		// chose the set-password screen because the user has no pay password.
		Intent next = await(() -> shadowOf(mine).getNextStartedActivity());
		assertEquals(ChangePayPasswordActivity.class.getName(), next.getComponent().getClassName());
		final Activity set = open(next);
		EditText psw = first(set.getWindow().getDecorView(), EditText.class);
		ViewGroup form = (ViewGroup) psw.getParent();
		// The confirm button is taken as the sibling right after the password field in the same
		// parent, since the test finds it by position and not by id.
		final Button ok = (Button) form.getChildAt(form.indexOfChild(psw) + 1);
		await(ok::isEnabled);
		// The same six digits go in twice, first to set and then to confirm; only a matching pair
		// finishes the screen.
		psw.setText("123456");
		ok.performClick();
		psw.setText("123456");
		ok.performClick();
		await(set::isFinishing);
		// The backend stores the pay password as the lowercase MD5 hex of the digits.
		assertEquals(Md5Util.md5("123456").toLowerCase(), Backend.store().user(uid).getString("payKey"));

		// now the wallet opens with the balance
		mine.findViewById(R.id.btn_wallet).performClick();
		next = await(() -> shadowOf(mine).getNextStartedActivity());
		assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
		final Activity wallet = open(next);
		// The balance is shown with two decimals, so the 25.50 booked above reads as "25.50".
		await(() -> "25.50".equals(((TextView) wallet.findViewById(R.id.num)).getText().toString()));
	}

	@Test
	public void alipayRechargeStaysPendingUntilConfirmed() throws Exception
	{
		String uid = logIn("admin", "admin123");
		final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		((EditText) recharge.findViewById(R.id.mOtherMoneyEt)).setText("50");
		recharge.findViewById(R.id.aliPay).performClick();
		recharge.findViewById(R.id.submit).performClick();

		// the outside payment answers unpaid: an order waits, no money, no success screen
		await(() -> "付款失败".equals(toast()));
		List<JSONObject> orders = Backend.store().where("recharges", "userId", uid);
		assertEquals(1, orders.size());
		// Status 0 is the waiting order; compareTo is used for the amount so the check ignores the
		// stored scale (50 and 50.00 compare equal).
		assertEquals(0, orders.get(0).getIntValue("status"));
		assertEquals(0, new BigDecimal("50").compareTo(orders.get(0).getBigDecimal("money")));
		assertEquals(0, Backend.store().balance(uid).signum());
		// No activity started means no success screen was opened for the unpaid order.
		assertNull(shadowOf(recharge).getNextStartedActivity());

		// once the backend confirms the order the wallet shows the money
		Wallet.confirmRecharge(orders.get(0).getIntValue("id"));
		final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		await(() -> "50.00".equals(((TextView) wallet.findViewById(R.id.num)).getText().toString()));
	}

	@Test
	public void publishedMomentShowsInFriendsCircle() throws Exception
	{
		String doctor = Backend.store().findUser("doctor1").getString("user_uid");
		// The friendship is made in the store before the publisher logs in, so the moment is
		// visible to doctor1 from the start.
		Backend.store().addFriend(Backend.store().findUser("admin").getString("user_uid"), doctor);
		logIn("admin", "admin123");
		final DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.dynamic_edit_txt)).setText("今天的课很精彩");
		// mRight is the publish action; the screen finishing is the sign the moment was accepted.
		publish.findViewById(R.id.mRight).performClick();
		await(publish::isFinishing);

		// the friend sees it in the friend circle; a stranger does not
		logIn("doctor1", "123456");
		final FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		await(() -> texts(circle.getWindow().getDecorView()).contains("今天的课很精彩"));
		// teacher1 is not made a friend here, so its circle must show the empty-state text and not
		// the moment.
		logIn("teacher1", "123456");
		final FriendCircleActivity other = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		await(() -> texts(other.getWindow().getDecorView()).contains("暂无动态"));
		assertFalse(texts(other.getWindow().getDecorView()).contains("今天的课很精彩"));
		// Exactly one stored row for the content shows that publishing created no duplicate.
		assertEquals(1, Backend.store().where("publishs", "content", "今天的课很精彩").size());
	}
}

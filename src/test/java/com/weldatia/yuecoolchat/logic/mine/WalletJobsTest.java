/*
 * Drives the wallet's withdrawal, transaction list, monthly bill, payment-code and pay-password
 * screens under Robolectric against the local backend. Most tests start from adminWithMoney, which
 * logs admin in, books 100.00 and sets pay password 123456 in the store. Screens that return
 * results are opened from their start intents, and their result code and intent are passed back to
 * the caller with receiveResult. The helpers find fields and buttons by position, text or dialog
 * rather than by id wherever the tests call them that way. Success is checked both on screen
 * (toasts, shown texts) and in the backend's rows and balances.
 */
package com.weldatia.yuecoolchat.logic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentMoneyActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentQrCodeActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentSuccessActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import localserver.Backend;

/**
 * The wallet's jobs past the balance: withdrawing to an Alipay account added on the way (and the
 * withdrawals the server refuses), the transactions list, the monthly bill, paying a payment code
 * that asks for an amount, and changing the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTests
{
	@Test
	public void withdrawToNewAlipayAccountWithPayPassword() throws Exception
	{
		String uid = adminWithMoney();
		WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
		// The callback adds an Alipay account before the pick, so that new account is the only one
		// and becomes the one chosen.
		pickAccount(w, list -> {
			list.get().findViewById(R.id.addZfb).performClick();
			Activity add = open(shadowOf(list.get()).getNextStartedActivity());
			((EditText) add.findViewById(R.id.etName)).setText("张三");
			((EditText) add.findViewById(R.id.etAccount)).setText("zs@alipay.test");
			add.findViewById(R.id.submit).performClick();
			await(add::isFinishing);
			// Pausing and resuming the list is what makes it reload after the add screen finishes;
			// without it the row count stays at zero.
			list.pause().resume();
		});
		assertTrue(shown(w).contains("支付宝(zs@alipay.test)"));

		withdraw(w, "10", "123456");
		await(w::isFinishing);
		assertEquals("申请成功,等待审核", toast());
		JSONObject row = Backend.store().first("withdrawals", "userId", uid);
		// The withdrawal row points at the bankCards row made for the new account, and payType is
		// 1 for it.
		assertEquals(Backend.store().first("bankCards", "bankaccount", "zs@alipay.test").getString("id"), row.getString("cardId"));
		assertEquals(1, row.getIntValue("payType"));
		// 89.94 is 0.06 below 100.00 minus the 10 requested, so the balance loses more than the
		// amount asked for.
		assertEquals(new BigDecimal("89.94"), Backend.store().balance(uid));
	}

	@Test
	public void withdrawalRefusedForWrongPasswordOrTooLittleMoney() throws Exception
	{
		String uid = adminWithMoney();
		// The card is inserted straight into the store, so pickAccount needs no add step and just
		// picks this single card.
		Backend.store().insert("bankCards", JSON.parseObject("{userId:'" + uid + "',type:3,bankaccount:'6222000011112222',banktype:'工商银行',status:0}"));
		WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
		pickAccount(w, list -> { });

		// 654321 is not the 123456 that adminWithMoney set, so the server refuses the password.
		withdraw(w, "10", "654321");
		await(() -> "密码错误".equals(toast()));
		// Asking for the whole 100 with a 100.00 balance is refused as too little money.
		withdraw(w, "100", "123456");
		await(() -> "余额不足".equals(toast()));
		assertTrue(Backend.store().rows("withdrawals").isEmpty());
		// Neither refused attempt may write a withdrawal row or touch the balance.
		assertEquals(new BigDecimal("100.00"), Backend.store().balance(uid));
	}

	@Test
	public void transactionsListShowsEveryMoveAndFiltersSpending() throws Exception
	{
		String uid = logIn("admin", "admin123");
		Backend.store().book(uid, new BigDecimal("20.00"), 1, null, "充值", 1);
		Backend.store().book(uid, new BigDecimal("-5.00"), 2, null, "提现", 0);
		WalletDetailedActivity list = Robolectric.buildActivity(WalletDetailedActivity.class).setup().get();
		// Each row shows the balance after its move: 20.00 after the recharge and 15.00 after the
		// -5.00 withdrawal.
		await(() -> shown(list).contains("余额:15.00") && shown(list).contains("余额:20.00"));
		assertTrue(shown(list).contains("充值"));

		list.findViewById(R.id.tvTitle).performClick();
		// The filter is a popup opened from the title; its entry is found by its text in the
		// popup's content view.
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "支出");
		// After filtering to spending, only the withdrawal row, the one showing 15.00, remains.
		await(() -> !shown(list).contains("余额:20.00"));
		assertTrue(shown(list).contains("提现"));
		assertTrue(shown(list).contains("余额:15.00"));
	}

	@Test
	public void monthlyBillSumsThisMonthsRecharges() throws Exception
	{
		String uid = logIn("admin", "admin123");
		Backend.store().book(uid, new BigDecimal("20.00"), 1, null, "充值", 1);
		// book returns the stored row, so back-dating its time to 2020 moves the 30.00 out of the
		// current month; only the 20.00 is summed.
		Backend.store().book(uid, new BigDecimal("30.00"), 1, null, "充值", 1).put("time", "2020-01-15 10:00:00");
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		await(() -> shown(bill).contains("收入￥20.00"));
		assertTrue(shown(bill).contains("支出￥0.00"));
		assertTrue(shown(bill).contains("+20.00"));
		assertFalse(shown(bill).contains("+30.00"));
	}

	@Test
	public void paymentCodeWithAmountIsPaidToItsOwner() throws Exception
	{
		// the doctor shows a code asking for 3.50
		String doctor = logIn("doctor1", "123456");
		// The store here gets MD5 of 111111 for doctor1 so this account has a pay password.
		Backend.store().user(doctor).put("payKey", Md5Util.md5("111111"));
		PaymentQrCodeActivity code = Robolectric.buildActivity(PaymentQrCodeActivity.class).setup().get();
		code.findViewById(R.id.tvSet).performClick();
		// tvSet starts the amount screen for its result; the request is kept so the result can be
		// handed back below.
		ShadowActivity.IntentForResult set = shadowOf(code).getNextStartedActivityForResult();
		Activity amount = open(set.intent);
		// Empties the queue of started activities so the later check on the payment screen does
		// not return an intent left from these screens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((EditText) amount.findViewById(R.id.etMoney)).setText("3.50");
		amount.findViewById(R.id.transfer_btn).performClick();
		// Handing the amount back makes the code screen redraw its QR code, which is then read
		// with the 3.50 in it.
		shadowOf(code).receiveResult(set.intent, shadowOf(amount).getResultCode(), shadowOf(amount).getResultIntent());
		String scanned = scan(code.findViewById(R.id.pm_qr_code_iv));

		// admin scans it: the home screen opens the fixed-amount payment with the scanned text
		String admin = adminWithMoney();
		// The scanned text is passed as the bean extra, the way the home screen opens a
		// fixed-amount payment.
		Activity pay = open(new Intent(RuntimeEnvironment.getApplication(), PaymentMoneyActivity.class).putExtra("bean", scanned));
		assertTrue(shown(pay).contains("3.50"));
		assertTrue(shown(pay).contains("王医生"));
		pay.findViewById(R.id.transfer_btn).performClick();
		// The first click opens a confirm dialog, whose own transfer button leads on to the pay
		// password.
		ShadowDialog.getLatestDialog().findViewById(R.id.transfer_btn).performClick();
		typePayPassword("123456");
		Intent done = await(() -> shadowOf(pay).getNextStartedActivity());
		assertEquals(PaymentSuccessActivity.class.getName(), done.getComponent().getClassName());
		// The 3.50 moves in full: 100.00 becomes 96.50 and doctor1 goes from 0 to 3.50.
		assertEquals(new BigDecimal("96.50"), Backend.store().balance(admin));
		assertEquals(new BigDecimal("3.50"), Backend.store().balance(doctor));
	}

	@Test
	public void payPasswordChangesOnlyWithTheOldOne() throws Exception
	{
		String uid = adminWithMoney();
		ChangePayPasswordActivity change = Robolectric.buildActivity(ChangePayPasswordActivity.class).setup().get();
		EditText psw = first(change.getWindow().getDecorView(), EditText.class);
		// An account that already has a pay password is first asked for the old one.
		await(() -> shown(change).contains("请输入原支付密码"));
		enter(psw, "000000");
		await(() -> "原支付密码错误".equals(toast()));
		enter(psw, "123456");
		await(() -> shown(change).contains("请设置6位数字支付密码"));
		// The new password is entered twice, set then confirm, before the screen finishes.
		enter(psw, "778899");
		enter(psw, "778899");
		await(change::isFinishing);
		assertEquals(Md5Util.md5("778899").toLowerCase(), Backend.store().user(uid).getString("payKey"));
	}

	//------------------------------------------------------------------ helpers

	/** Logs in as LoginHelper does and loads the app config as the portal does; returns the uid. */
	private static String logIn(String name, String psw) throws Exception
	{
		// Sets only the app config (not the user base) and clears it first, so the wait reflects
		// this login's fetch.
		LoginInfo2 login = new LoginInfo2();
		login.setLoginName(name);
		login.setLoginPsw(psw);
		String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
		RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
		IMClientManager im = MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager();
		im.setLocalUserInfo(me);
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

	/** Logs in as admin with 100.00 in the wallet and pay password 123456; returns the uid. */
	private static String adminWithMoney() throws Exception
	{
		// Books the 100.00 and writes MD5 of 123456 as payKey straight into the store rather than
		// through the screens.
		String uid = logIn("admin", "admin123");
		Backend.store().book(uid, new BigDecimal("100.00"), 1, null, "充值", 1);
		Backend.store().user(uid).put("payKey", Md5Util.md5("123456"));
		return uid;
	}

	/**
	 * Lets the callback throw, so it can call open and await on the account list.
	 */
	interface OnList
	{
		void with(ActivityController<WithdrawalAccountActivity> list) throws Exception;
	}

	/** Opens the account list from the withdrawal screen, lets before work on it, picks the one account. */
	private static void pickAccount(WithdrawalActivity w, OnList before) throws Exception
	{
		w.findViewById(R.id.checkAccount).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
		// The list is built from the very intent the withdrawal screen started, so it receives
		// that screen's extras.
		ActivityController<WithdrawalAccountActivity> list = Robolectric.buildActivity(WithdrawalAccountActivity.class, pick.intent).setup();
		before.with(list);
		RecyclerView rv = list.get().findViewById(R.id.rv);
		// Requires exactly one account row; with two or more the wait never ends.
		await(() -> rv.getChildCount() == 1);
		rv.getChildAt(0).performClick();
		await(list.get()::isFinishing);
		// Passing the list's result back is what fills the chosen account into the withdrawal
		// screen.
		shadowOf(w).receiveResult(pick.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
	}

	/** On the withdrawal screen: an amount, the submit, the pay password. */
	private static void withdraw(WithdrawalActivity w, String money, String psw)
	{
		// Resetting first makes toast() read this attempt's message and not the one from an
		// earlier attempt.
		ShadowToast.reset();
		((EditText) w.findViewById(R.id.mOtherMoneyEt)).setText(money);
		w.findViewById(R.id.submit).performClick();
		typePayPassword(psw);
	}

	private static void typePayPassword(String psw)
	{
		// Types into the first field of the latest dialog; no button is pressed, so the dialog
		// acts on the text alone.
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(psw);
	}

	/** Types into the pay password screen's field and presses the button after it. */
	private static void enter(EditText psw, String text)
	{
		psw.setText(text);
		ViewGroup form = (ViewGroup) psw.getParent();
		// The button is the sibling right after the field in the same parent.
		form.getChildAt(form.indexOfChild(psw) + 1).performClick();
	}

	/** The texts a screen shows. */
	public static List<String> shown(Activity a)
	{
		return texts(a.getWindow().getDecorView());
	}

	/** The text of the latest toast (ToastUtils shows its own view). */
	public static String toast()
	{
		android.widget.Toast t = ShadowToast.getLatestToast();
		// With no toast, or a toast with no custom view, the text comes from the shadow.
		if (t == null || t.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		TextView v = first(t.getView(), TextView.class);
		return v == null ? null : v.getText().toString();
	}

	/** Clicks the views in v's tree whose text is text. */
	public static void clickText(View v, String text)
	{
		// Recurses through the whole tree and clicks every matching view, not just the first;
		// contentEquals compares the view's text with text as characters.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}

	/** What a scanner reads from the QR code the image view shows. */
	private static String scan(ImageView iv) throws Exception
	{
		// Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The pixels are read row by row with stride equal to the width, then binarized and
		// decoded; zxing throws when it finds no code.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}
}

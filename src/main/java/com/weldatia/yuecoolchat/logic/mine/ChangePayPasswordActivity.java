/*
 * Builds its screen in code: a title bar slot, a hint, a six-character number field and one button
 * that drives a small step machine. init() keeps the button disabled until the existence check
 * answers, and that answer picks the first step. Each press runs next(), which checks the entry
 * and moves on through showStep(). The old key, once the server confirms it, is kept as an MD5 in
 * oldPayKey. The new password is held in plain form only between the new and repeat steps and is
 * hashed when sent.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

/**
 * Sets or changes the 6-digit pay password. When one exists (custAccountbase/checkPayKeyIsExist
 * gives "1") the old one is asked first and checked (custAccountbase/checkPayKey); then the new
 * one twice. custAccountbase/setPayKey stores it (userId, payKey and oldPayKey as MD5, oldPayKey
 * empty when setting the first one).
 */
public class ChangePayPasswordActivity extends BaseRootActivity
{
	private static final int STEP_OLD = 0;
	private static final int STEP_NEW = 1;
	private static final int STEP_REPEAT = 2;

	private TextView hintView;
	private EditText pswView;
	private Button okButton;
	/**
	 * Starts at STEP_NEW, but the button stays disabled until checkPayKeyIsExist answers and
	 * showStep() sets the real first step.
	 */
	private int step = STEP_NEW;
	/**
	 * Stays empty unless the old-password step succeeds, so a first-time setup sends an empty
	 * oldPayKey.
	 */
	private String oldPayKey = "";
	private String newPassword;

	@Override
	public int setInflateId()
	{
		return 0;
	}

	@Override
	public void init() throws Exception
	{
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout titleBar = new FrameLayout(this);
		titleBar.setId(View.generateViewId());
		customeTitleBarResId = titleBar.getId();
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 24 dp in pixels; at density 2.0 this is 48 px, and the hint's bottom padding is half of
		// it, 24 px.
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		hintView = new TextView(this);
		hintView.setPadding(pad, pad, pad, pad / 2);
		root.addView(hintView);
		pswView = new EditText(this);
		pswView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Caps input at six characters; next() still rejects anything shorter.
		pswView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		pswView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, 0, pad, pad);
		root.addView(pswView, lp);
		okButton = new Button(this);
		okButton.setText("下一步");
		root.addView(okButton, lp);
		setContentView(root);

		okButton.setOnClickListener(v -> next());
		okButton.setEnabled(false);
		// the old password is asked only when one exists
		HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", Tag)
				.params("userId", u.getUser_uid())
				.execute(new HttpCallback()
				{
					@Override
					public void onSuccess(int code, String msg, String data)
					{
						showStep("1".equals(data) ? STEP_OLD : STEP_NEW);
						okButton.setEnabled(true);
					}

					@Override
					public void onError(int code, String msg)
					{
						// On failure only the toast is shown and the button stays disabled, so no
						// step can be taken.
						ToastUtils.showShort(msg);
					}
				});
	}

	@Override
	public void initToolbar() throws Exception
	{
		getCustomeTitleBar().setText("支付密码");
	}

	private void showStep(int step)
	{
		this.step = step;
		// Each step starts with an empty field, so one step's entry is never carried into the
		// next.
		pswView.setText("");
		hintView.setText(step == STEP_OLD ? "请输入原支付密码" : step == STEP_NEW ? "请设置6位数字支付密码" : "请再次输入支付密码");
		okButton.setText(step == STEP_REPEAT ? "完成" : "下一步");
	}

	private void next()
	{
		final String psw = pswView.getText().toString();
		// Only the length is checked here; the number input type only decides which keyboard is
		// offered.
		if (psw.length() != 6)
		{
			ToastUtils.showShort("请输入6位数字密码");
			return;
		}
		if (step == STEP_OLD)
		{
			HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(psw), Tag, new HttpCallback(this, true)
			{
				@Override
				public void onSuccess(int code, String msg, String data)
				{
					if ("1".equals(data))
					{
						// Hashed the same way as the value just checked, so setPayKey later gets
						// the confirmed old key.
						oldPayKey = Md5Util.md5(psw);
						showStep(STEP_NEW);
					}
					else
					{
						ToastUtils.showShort("原支付密码错误");
						pswView.setText("");
					}
				}

				@Override
				public void onError(int code, String msg)
				{
					ToastUtils.showShort(msg);
				}
			});
		}
		else if (step == STEP_NEW)
		{
			newPassword = psw;
			showStep(STEP_REPEAT);
		}
		else if (!psw.equals(newPassword))
		{
			// A mismatch sends the user back to enter the new password again, and newPassword is
			// overwritten there.
			ToastUtils.showShort("两次输入的密码不一致");
			showStep(STEP_NEW);
		}
		else
		{
			HttpClient.getInstance().post("custAccountbase/setPayKey", Tag)
					.params("userId", u.getUser_uid())
					.params("payKey", Md5Util.md5(psw))
					.params("oldPayKey", oldPayKey)
					.execute(new HttpCallback(this, true)
					{
						@Override
						public void onSuccess(int code, String msg, String data)
						{
							// Runs only after the server accepts the new key.
							SharedPreferencesUtils.putPws(ChangePayPasswordActivity.this, true);
							ToastUtils.showShort("支付密码设置成功");
							finish();
						}

						@Override
						public void onError(int code, String msg)
						{
							ToastUtils.showShort(msg);
						}
					});
		}
	}
}

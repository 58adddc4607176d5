/*
 * Builds a payment password dialog in code: a title, the action and amount lines the caller fills
 * in, and a PasswordInputView below them. A text watcher on that view waits for the sixth digit.
 * It then passes all six digits to the listener, if one is set, and closes the dialog. The
 * listener is read only at that moment, so it must be set before the user finishes typing.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the six-digit pay password of a payment: shows what is paid (setAction) and how much
 * (setMoney); once six digits are in, it closes and hands them to the OnInputFinishListener.
 */
public class PayPasswordVerifyDialog extends Dialog
{
	/** Gets the password typed. */
	public interface OnInputFinishListener
	{
		void onInputFinish(String password);
	}

	private final TextView actionView;
	private final TextView moneyView;
	/**
	 * With no listener, the dialog still closes at six digits and the password is dropped.
	 */
	private OnInputFinishListener onInputFinishListener = null;

	public PayPasswordVerifyDialog(Activity activity)
	{
		super(activity);
		float dp = activity.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) (16 * dp);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(activity);
		title.setText("请输入支付密码");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		actionView = new TextView(activity);
		actionView.setGravity(Gravity.CENTER);
		actionView.setPadding(0, pad, 0, 0);
		root.addView(actionView);

		moneyView = new TextView(activity);
		moneyView.setGravity(Gravity.CENTER);
		moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		moneyView.setTextColor(Color.BLACK);
		root.addView(moneyView);

		final PasswordInputView passwordView = new PasswordInputView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
		lp.topMargin = pad;
		root.addView(passwordView, lp);
		passwordView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The view's length filter stops input at six characters, so this fires on the
				// digit that completes the password. The listener runs before dismiss, while the
				// dialog is still showing.
				if (s.length() == 6)
				{
					if (onInputFinishListener != null)
						onInputFinishListener.onInputFinish(s.toString());
					dismiss();
				}
			}
		});

		setContentView(root);
		// getWindow can return null, hence the check before asking for the keyboard to show when
		// the dialog opens.
		if (getWindow() != null)
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Focus goes to the password view so typed digits land in it without a tap.
		passwordView.requestFocus();
	}

	/** What is paid, e.g. "发红包". */
	public void setAction(String action)
	{
		actionView.setText(action);
	}

	public void setMoney(String money)
	{
		// The amount is shown exactly as given after a yuan sign, e.g. "12.50" shows as "￥12.50";
		// no formatting happens here.
		moneyView.setText("￥" + money);
	}

	public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener)
	{
		this.onInputFinishListener = onInputFinishListener;
	}
}

package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Watches a money field of the red packet screens: keeps at most two decimals, shows the amount
 * ("￥0.00") and lights the send button only for an amount above zero (it stays clickable, so
 * the screen can say what is missing).
 */
public class InputChangeListener implements TextWatcher
{
	private final TextView amountView;
	private final View sendButton;

	/** @param moneyEdit the watched field (the watcher is added to it by the caller) */
	public InputChangeListener(EditText moneyEdit, TextView amountView, View sendButton)
	{
		this.amountView = amountView;
		this.sendButton = sendButton;
	}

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
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot >= 0 && text.length() - dot - 1 > 2)
		{
			// A third decimal is taken back at once.
			s.delete(dot + 3, s.length());
			return;
		}
		if (text.startsWith("."))
		{
			s.insert(0, "0");
			return;
		}
		BigDecimal amount;
		try
		{
			amount = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
		}
		catch (NumberFormatException e)
		{
			amount = BigDecimal.ZERO;
		}
		amountView.setText("￥" + amount.setScale(2, RoundingMode.DOWN).toPlainString());
		sendButton.setAlpha(amount.signum() > 0 ? 1f : 0.6f);
	}
}

package com.selsatec.android.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * An indeterminate, non-cancelable progress dialog showing one message.
 */
public class AProgressDialog extends ProgressDialog
{
	public AProgressDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCancelable(false);
	}
}

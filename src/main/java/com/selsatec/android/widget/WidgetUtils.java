package com.selsatec.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selsatec.android.widget.alert.AlertDialog;

/**
 * Toasts, simple dialogs and view-size helpers.
 */
public class WidgetUtils
{
	/** The kind of message a toast carries; a warning or error is prefixed with its mark. */
	public enum ToastType
	{
		OK, INFO, WARN, ERROR
	}

	public static void showToast(Context context, String text)
	{
		showToast(context, text, ToastType.INFO);
	}

	public static void showToast(Context context, String text, ToastType type)
	{
		show(context, text, type, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String text, ToastType type)
	{
		show(context, text, type, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String text, ToastType type, int duration)
	{
		if (context == null)
			return;
		String prefix = type == ToastType.WARN ? "⚠ " : type == ToastType.ERROR ? "✖ " : type == ToastType.OK ? "✔ " : "";
		Toast.makeText(context, prefix + (text == null ? "" : text), duration).show();
	}

	/** A dialog with a title, a message and an OK button. */
	public static void showWithDialog(Context context, String title, String message)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Asks the user to confirm: OK runs okAction, Cancel runs cancelAction (either may be null).
	 */
	public static void areYouSure(Context context, String message, String title, final Action okAction, final Action cancelAction)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (okAction != null)
							okAction.actionPerformed(dialog);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (cancelAction != null)
							cancelAction.actionPerformed(dialog);
					}
				})
				.show();
	}

	public static void setWidth(View view, int width)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = width;
		view.setLayoutParams(lp);
	}

	public static void setHeight(View view, int height)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/** Sets the margins of a view whose parent uses margin layout params. */
	public static void setMargins(View view, int left, int top, int right, int bottom)
	{
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}
}

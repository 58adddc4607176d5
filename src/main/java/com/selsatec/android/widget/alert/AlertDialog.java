/*
 * Each Builder setter only stores its value in a field and returns the builder, so calls can be
 * chained in any order, and a later call replaces an earlier one. Nothing reaches a dialog until
 * create, which makes a new dialog and copies onto it only the values that were set; show calls
 * create and then shows the result. Each create call makes a separate dialog from the same stored
 * values.
 */
package com.selsatec.android.widget.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The framework's alert dialog, made through its Builder.
 */
public class AlertDialog extends android.app.AlertDialog
{
	/**
	 * Protected, so outside code gets instances through the Builder or a subclass rather than
	 * calling new directly.
	 */
	protected AlertDialog(Context context)
	{
		super(context);
	}

	/**
	 * Collects the title, message, content view and buttons, and makes the dialog from them.
	 */
	public static class Builder
	{
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		/**
		 * Zero stands for no icon; create skips setIcon in that case.
		 */
		private int iconId = 0;
		private View view;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence neutralText;
		private DialogInterface.OnClickListener neutralListener;
		/**
		 * Dialogs can be cancelled by default; setCancelable(false) changes that.
		 */
		private boolean cancelable = true;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		/**
		 * Resource overloads look up the text through the context at the time they are called, not
		 * when the dialog is made.
		 */
		public Builder setTitle(int titleId)
		{
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId)
		{
			return setMessage(context.getText(messageId));
		}

		public Builder setIcon(int iconId)
		{
			this.iconId = iconId;
			return this;
		}

		public Builder setView(View view)
		{
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}

		/** Makes the dialog without showing it. A button with no listener just closes it. */
		public AlertDialog create()
		{
			AlertDialog d = new AlertDialog(context);
			if (title != null)
				d.setTitle(title);
			if (message != null)
				d.setMessage(message);
			if (iconId != 0)
				d.setIcon(iconId);
			if (view != null)
				d.setView(view);
			// A button appears only when its text was set; a listener stored without text is
			// ignored.
			if (positiveText != null)
				d.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null)
				d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			if (neutralText != null)
				d.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
			// Applied every time, unlike the fields above, because it always holds a value (true
			// unless changed).
			d.setCancelable(cancelable);
			return d;
		}

		/** Makes the dialog and shows it. */
		public AlertDialog show()
		{
			AlertDialog d = create();
			d.show();
			return d;
		}
	}
}

/*
 * The constructor builds every view once and keeps it in a final field; screens then change the
 * bar through the setters and getters, setting text, listeners, images or visibility on the
 * returned views. Each optional view starts GONE, so a screen must make it VISIBLE before it
 * shows. The centre button and its red dot both sit inside the tip holder, so showing either one
 * also needs the holder made VISIBLE. The back button's click listener finishes the activity
 * passed to the constructor.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a screen, built in code inside the container view the screen names with
 * customeTitleBarResId: a back button on the left (finishes the screen), an optional general
 * button beside it, the title in the middle, and on the right an optional centre button with a
 * red-dot tip and a general button. The optional buttons start hidden.
 */
public class CustomeTitleBar
{
	private final RelativeLayout titleLayout;
	private final TextView titleView;
	private final Button leftBackButton;
	private final Button leftGeneralButton;
	private final Button centerBackButton;
	private final Button rightGeneralButton;
	/**
	 * Holder of the centre button and the red dot; it is GONE as well, so it hides both until it
	 * is made visible.
	 */
	private final FrameLayout rlTip;
	private final TextView tvTip;

	public CustomeTitleBar(final Activity activity, ViewGroup container)
	{
		// Clears the container first, so building a bar again on the same container replaces the
		// old bar instead of stacking a second one.
		container.removeAllViews();
		titleLayout = new RelativeLayout(activity);
		// The bar is at least 48dp tall even when the container wraps its content; the left and
		// right groups are vertically centred within that height.
		titleLayout.setMinimumHeight(dp(activity, 48));
		container.addView(titleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout left = new LinearLayout(activity);
		left.setGravity(Gravity.CENTER_VERTICAL);
		// Children never MATCH_PARENT in height: in a wrap_content container they would stretch the bar.
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayout.addView(left, lpLeft);

		leftBackButton = createButton(activity, "<");
		leftBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		leftBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.finish();
			}
		});
		// The back button gets a fixed 44dp square, larger than the 24dp general buttons, so it
		// gives a bigger tap area; an image set later through setLeftBackButtonImg is stretched to
		// this square.
		left.addView(leftBackButton, new LinearLayout.LayoutParams(dp(activity, 44), dp(activity, 44)));
		leftGeneralButton = createButton(activity, null);
		leftGeneralButton.setVisibility(View.GONE);
		left.addView(leftGeneralButton, buttonParams(activity));

		LinearLayout right = new LinearLayout(activity);
		right.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayout.addView(right, lpRight);

		rlTip = new FrameLayout(activity);
		rlTip.setVisibility(View.GONE);
		right.addView(rlTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		centerBackButton = createButton(activity, null);
		centerBackButton.setVisibility(View.GONE);
		// FrameLayout draws later children on top, so the 8dp red dot added next overlaps the
		// top-right corner of this 24dp button.
		rlTip.addView(centerBackButton, new FrameLayout.LayoutParams(dp(activity, 24), dp(activity, 24), Gravity.CENTER));
		tvTip = new TextView(activity);
		tvTip.setBackgroundColor(Color.RED);
		tvTip.setVisibility(View.GONE);
		rlTip.addView(tvTip, new FrameLayout.LayoutParams(dp(activity, 8), dp(activity, 8), Gravity.TOP | Gravity.RIGHT));

		rightGeneralButton = createButton(activity, null);
		rightGeneralButton.setVisibility(View.GONE);
		LinearLayout.LayoutParams lpRightBtn = buttonParams(activity);
		// Keeps the right general button 12dp from the edge of the bar; the back button on the
		// left has no such margin.
		lpRightBtn.rightMargin = dp(activity, 12);
		right.addView(rightGeneralButton, lpRightBtn);

		titleView = new TextView(activity);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTextColor(Color.BLACK);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 88dp margins on both sides keep the title clear of the side groups; on a 360dp wide
		// bar the title gets at most 360 - 176 = 184dp, and longer text ends in an ellipsis.
		lpTitle.leftMargin = lpTitle.rightMargin = dp(activity, 88);
		titleLayout.addView(titleView, lpTitle);
	}

	/**
	 * Strips the theme's default button look: a transparent background, and minimum sizes and
	 * padding set to zero, so the size comes only from the layout params. A null text leaves the
	 * button empty.
	 */
	private static Button createButton(Activity activity, String text)
	{
		Button b = new Button(activity);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setMinWidth(0);
		b.setMinimumWidth(0);
		b.setMinHeight(0);
		b.setMinimumHeight(0);
		b.setPadding(0, 0, 0, 0);
		// Keeps the text as given instead of upper-casing it, as buttons may do by default.
		b.setAllCaps(false);
		if (text != null)
			b.setText(text);
		return b;
	}

	private static LinearLayout.LayoutParams buttonParams(Activity activity)
	{
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(activity, 24));
	}

	private static int dp(Activity activity, float dp)
	{
		// Converts dp to pixels with the screen density and truncates; for example 48dp at density
		// 2.75 is 132.0, which gives 132 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}

	public void setText(String title)
	{
		titleView.setText(title);
	}

	public void setLeftBackButtonVisible(boolean visible)
	{
		leftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows the given drawable in place of the default back arrow. */
	public void setLeftBackButtonImg(int resId)
	{
		// Clears the "<" text first so it is not drawn over the new background image.
		leftBackButton.setText("");
		leftBackButton.setBackgroundResource(resId);
	}

	public RelativeLayout getTitleLayout()
	{
		return titleLayout;
	}

	public TextView getTitleView()
	{
		return titleView;
	}

	public Button getLeftBackButton()
	{
		return leftBackButton;
	}

	public Button getLeftGeneralButton()
	{
		return leftGeneralButton;
	}

	public Button getCenterBackButton()
	{
		return centerBackButton;
	}

	public Button getRightGeneralButton()
	{
		return rightGeneralButton;
	}

	/** The holder of the centre button and its red-dot tip. */
	public FrameLayout getRlTip()
	{
		return rlTip;
	}

	/** The red dot over the centre button. */
	public TextView getTvTip()
	{
		return tvTip;
	}
}

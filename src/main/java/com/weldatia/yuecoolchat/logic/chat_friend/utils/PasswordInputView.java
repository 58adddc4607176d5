/*
 * Draws a six-box password field on an EditText that accepts at most six digits, showing one dot
 * per digit typed instead of the text itself. The box count and the length filter both come from
 * LENGTH, so the dots never outnumber the boxes.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The six-digit pay password field: six boxes, a dot in each box typed so far.
 */
public class PasswordInputView extends AppCompatEditText
{
	private static final int LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordInputView(Context context)
	{
		this(context, null);
	}

	public PasswordInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		// The field draws its own boxes, so the text cursor would only be a stray mark.
		setCursorVisible(false);
		setBackgroundColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		borderPaint.setColor(Color.LTGRAY);
		dotPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Because super.onDraw is never called, the digits themselves are never painted. Example:
		// a view 600 by 96 px gives box 100, and the dots are centred at 50, 150, … with radius
		// min(100, 96)/8 = 12.
		float w = getWidth(), h = getHeight(), box = w / LENGTH, inset = borderPaint.getStrokeWidth() / 2;
		canvas.drawColor(Color.WHITE);
		// The rectangle is inset by half the stroke so the outer half of the border is not clipped
		// at the view edge.
		canvas.drawRect(new RectF(inset, inset, w - inset, h - inset), borderPaint);
		for (int i = 1; i < LENGTH; i++)
			canvas.drawLine(box * i, 0, box * i, h, borderPaint);
		int typed = getText() == null ? 0 : getText().length();
		for (int i = 0; i < typed; i++)
			canvas.drawCircle(box * i + box / 2, h / 2, Math.min(box, h) / 8, dotPaint);
	}
}

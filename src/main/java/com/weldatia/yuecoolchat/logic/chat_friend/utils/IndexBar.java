/*
 * Draws its letters in equal vertical slices and turns a touch's Y into a letter index.
 * touchedIndex holds the last letter reported: a down reports start and then changed, a move
 * reports changed only on entering a new slice, and an up or cancel reports end.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The letter bar beside a contact list (A-Z and #, or the letters set by setNavigators): touching
 * or sliding over it reports the letter under the finger, so the list can jump to that letter's
 * group.
 */
public class IndexBar extends View
{
	/** Told of the letter touched. */
	public interface OnTouchingLetterChangeListener
	{
		void onTouchingStart(String letter);

		void onTouchingLetterChanged(String letter);

		void onTouchingEnd(String letter);
	}

	private List<String> letters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"
			, "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangeListener listener = null;
	private int touchedIndex = -1;

	public IndexBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** The letters shown (the initials the list has). */
	public void setNavigators(List<String> navigators)
	{
		this.letters = navigators;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// With 27 letters on a 540 px view each slice is 20 px and letter i is centred at 20i +
		// 10; the ascent/descent term moves the baseline so the glyph sits centred.
		float cell = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++)
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With no letters no index exists, so the event goes to the default View handling.
		if (letters.isEmpty())
			return super.onTouchEvent(event);
		// Clamped so a finger above or below the bar maps to the first or last letter; e.g. y =
		// 100 on 540 px with 27 letters gives 5, "F".
		int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / getHeight() * letters.size())));
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchedIndex = index;
				if (listener != null)
				{
					listener.onTouchingStart(letters.get(index));
					listener.onTouchingLetterChanged(letters.get(index));
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (index != touchedIndex)
				{
					touchedIndex = index;
					if (listener != null)
						listener.onTouchingLetterChanged(letters.get(index));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchedIndex = -1;
				if (listener != null)
					listener.onTouchingEnd(letters.get(index));
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}

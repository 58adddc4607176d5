package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Draws the letter headers of a contact list: a bar above the first item of each letter group
 * (the map gives those positions and their letters), and the current group's bar floating at the
 * top while the list scrolls.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration
{
	private final Map<Integer, String> headerList;
	private final int barHeight;
	private final int textPaddingLeft;
	private final Paint barPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param headerList list position of the first item of each group → the group's letter (the
	 *                   caller keeps it up to date)
	 */
	public FloatingBarItemDecoration(Context context, Map<Integer, String> headerList)
	{
		this.headerList = headerList;
		float dp = context.getResources().getDisplayMetrics().density;
		barHeight = (int) (24 * dp);
		textPaddingLeft = (int) (16 * dp);
		barPaint.setColor(0xFFF3F4F8);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(0, headerList.containsKey(parent.getChildAdapterPosition(view)) ? barHeight : 0, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			String letter = headerList.get(parent.getChildAdapterPosition(child));
			if (letter != null)
				drawBar(c, parent, child.getTop() - barHeight, letter);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		if (parent.getChildCount() == 0)
			return;
		int first = parent.getChildAdapterPosition(parent.getChildAt(0));
		String current = null;
		for (Map.Entry<Integer, String> e : headerList.entrySet())
			if (e.getKey() <= first)
				current = e.getValue();
		if (current == null)
			return;
		// The next group's bar pushes the floating one up.
		int top = 0;
		View second = parent.getChildAt(1);
		if (second != null && headerList.containsKey(parent.getChildAdapterPosition(second)))
			top = Math.min(0, second.getTop() - barHeight - barHeight);
		drawBar(c, parent, top, current);
	}

	private void drawBar(Canvas c, RecyclerView parent, int top, String letter)
	{
		c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + barHeight, barPaint);
		c.drawText(letter, parent.getPaddingLeft() + textPaddingLeft
				, top + barHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}

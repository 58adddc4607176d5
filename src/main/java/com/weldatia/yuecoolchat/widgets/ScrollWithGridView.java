/*
 * A GridView that reports the full height of all its rows when measured, instead of limiting
 * itself and scrolling.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollWithGridView extends GridView {

	public ScrollWithGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollWithGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWithGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//重新计算高度，系统会重新执行layout函数
		int expandSpecHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The huge AT_MOST bound lets GridView measure every row; shifting by two keeps it within
		// the spec's size bits.
		super.onMeasure(widthMeasureSpec, expandSpecHeight);
	}
	
}

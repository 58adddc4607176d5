/*
 * A GridView that measures itself tall enough to show every row at once rather than scrolling its
 * own content.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		//高度不设上限，让GridView展开显示全部内容
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Shifting by two keeps the size inside the 30 bits a measure spec holds for size, leaving
		// the top bits for the AT_MOST mode.
		super.onMeasure(wMeasureSpec, expandSpec);
	}
	
}

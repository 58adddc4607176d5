// Stand-in for FloatMenu's FloatMenu2 (com.noober.floatmenu.FloatMenu2): a popup row of icon items at a point.
package com.noober.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * As FloatMenu, with the items side by side, each icon above its text (the message menu).
 */
public class FloatMenu2 extends FloatMenu {

    /** Told which item was tapped. */
    public interface OnItemClickListener extends FloatMenu.OnItemClickListener {
    }

    public FloatMenu2(Activity activity) {
        super(activity);
    }

    @Override
    protected View buildContent() {
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mItems.size(); i++) {
            TextView view = itemView(i, Gravity.TOP);
            view.setTextColor(Color.BLACK);
            row.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}

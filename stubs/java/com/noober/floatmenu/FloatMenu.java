// Stand-in for FloatMenu (com.noober.floatmenu.FloatMenu): a popup list of items at a point or under a view.
package com.noober.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items in a column, each with its icon on the left; a tap closes the popup and reports the
 * item's position.
 */
public class FloatMenu extends PopupWindow {

    /** Told which item was tapped. */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    protected final Activity mActivity;
    private final View mAnchor;
    protected final List<MenuItem> mItems = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public FloatMenu(Activity activity) {
        this(activity, null);
    }

    /** A menu that show() opens under anchor. */
    public FloatMenu(Activity activity, View anchor) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void items(List<MenuItem> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The row of one item: its icon and text, reporting a tap. */
    protected TextView itemView(final int position, int iconGravity) {
        MenuItem item = mItems.get(position);
        int pad = dp(12);
        TextView view = new TextView(mActivity);
        view.setText(item.getItem());
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        if (item.getItemResId() != 0) {
            view.setCompoundDrawablePadding(pad / 2);
            if (iconGravity == Gravity.TOP) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemResId(), 0, 0);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(item.getItemResId(), 0, 0, 0);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v, position);
                }
            }
        });
        return view;
    }

    /** The popup's content: the items in a white rounded box. */
    protected View buildContent() {
        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.size(); i++) {
            TextView view = itemView(i, Gravity.START);
            view.setGravity(Gravity.CENTER_VERTICAL);
            box.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return box;
    }

    private View content() {
        View content = buildContent();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        background.setStroke(1, Color.LTGRAY);
        content.setBackground(background);
        setContentView(content);
        return content;
    }

    /** Opens the menu with its corner at point (screen pixels), kept inside the screen. */
    public void show(Point point) {
        View content = content();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int x = point.x;
        int y = point.y;
        if (x + content.getMeasuredWidth() > metrics.widthPixels) {
            x = Math.max(0, x - content.getMeasuredWidth());
        }
        if (y + content.getMeasuredHeight() > metrics.heightPixels) {
            y = Math.max(0, y - content.getMeasuredHeight());
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }

    /** Opens the menu under the anchor given to the constructor. */
    public void show() {
        if (mAnchor == null) {
            throw new IllegalStateException("show() needs the anchor view of FloatMenu(activity, anchor)");
        }
        content();
        showAsDropDown(mAnchor);
    }

    protected int dp(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}

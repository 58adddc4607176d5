/*
 * Builds its whole view in code in onCreateDialog: a black FrameLayout holding a ViewPager of
 * ImageViews, a top-centre "n/count" label and, when deletion is allowed, a top-right delete text.
 * setImageInfo has to be called before the dialog is shown, because onCreateDialog reads count,
 * position, canDelete and the listener from fields. The pager makes an ImageView for each page on
 * demand and has the listener fill it, so the caller decides how pictures are loaded.
 */
package com.weldatia.yuecoolchat.dynamic.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Full-screen preview of a row of pictures, swiped one by one, opened at a given picture. The
 * caller loads each picture into its view; a tap closes it, and with delete on, "删除" reports the
 * current picture and closes.
 */
public class ImagePreviewDialog extends DialogFragment {

    public interface ActionListener {
        void loadImage(ImageView imageView, int position);

        void onDeleteClick(int position);
    }

    private int count;
    private int position;
    private boolean canDelete;
    private ActionListener actionListener;

    /**
     * Only stores the values; onCreateDialog reads them when it builds the view.
     */
    public void setImageInfo(int count, int position, boolean canDelete, ActionListener actionListener) {
        this.count = count;
        this.position = position;
        this.canDelete = canDelete;
        this.actionListener = actionListener;
    }

    /** As above; the list only gives the count, the listener loads the pictures. */
    public void setImageInfo(int count, List<?> list, int position, boolean canDelete, ActionListener actionListener) {
        setImageInfo(count, position, canDelete, actionListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The full-screen no-title theme lets the black root cover the whole screen.
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(requireActivity());
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(requireActivity());
        final TextView indicator = new TextView(requireActivity());
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read from the field, so a count of 0 gives an empty pager.
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own ImageView, so identity is the whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> dismiss());
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Without a listener the page stays blank; loadImage gets the 0-based page index,
                // not a URL.
                if (actionListener != null) {
                    actionListener.loadImage(iv, pos);
                }
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                // ViewPager keeps the current page and one on each side by default; pages farther
                // away are removed here and rebuilt by instantiateItem when swiped back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Pages are 0-based and the label is 1-based: page index 2 of 5 reads "3/5".
                indicator.setText((pos + 1) + "/" + count);
            }
        });
        pager.setCurrentItem(position, false);
        // Set directly because no selection callback fires when the pager opens on page 0. Reading
        // getCurrentItem also shows ViewPager's clamped page: position 9 with count 5 gives "5/5".
        indicator.setText((pager.getCurrentItem() + 1) + "/" + count);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Raw pixels, not dp, so the gap looks smaller on denser screens; the same holds for the
        // delete padding of 32.
        top.topMargin = 48;
        root.addView(indicator, top);
        if (canDelete) {
            TextView delete = new TextView(requireActivity());
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            delete.setPadding(32, 32, 32, 32);
            delete.setOnClickListener(v -> {
                if (actionListener != null) {
                    // Reports the page on screen at the tap and then closes even when there is no
                    // listener; the dialog does not remove the picture itself.
                    actionListener.onDeleteClick(pager.getCurrentItem());
                }
                dismiss();
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Forces full width and height whatever size the theme's window would otherwise take.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }
}

// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnOptionsSelectListener).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The index chosen in each column (0 for a column not shown), and the submit button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

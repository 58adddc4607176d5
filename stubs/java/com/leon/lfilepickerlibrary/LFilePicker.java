// Stand-in for LFilePicker (com.leon.lfilepickerlibrary.LFilePicker): opens the file chooser.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Starts LFilePickerActivity for a result; the chosen files come back as the string list
 * "paths".
 */
public class LFilePicker {

    private Activity mActivity;
    private int mRequestCode;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new IllegalStateException("withActivity must be called before start");
        }
        mActivity.startActivityForResult(new Intent(mActivity, LFilePickerActivity.class), mRequestCode);
    }
}

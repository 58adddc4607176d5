/*
 * Thin helpers for the soft keyboard: one focuses the view first so the input method has a target
 * and then opens the keyboard, the other closes it by handing off to ToolKits.hideInputMethod.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class SystemUtils {

    public static void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        ToolKits.hideInputMethod(view.getContext(), view);
    }
}

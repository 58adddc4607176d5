// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.interfaces.OnMenuItemClickListener).
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {

    /** The chosen item's text and its index in the menu. */
    void onClick(String text, int index);
}

/*
 * Callbacks for picking a face by its text and position, or deleting one.
 */
package com.evnora.utils;

public interface OnFaceClickListener {

    void onFaceClick(String faceText, int position);

    void onFaceDeleteClick();

}

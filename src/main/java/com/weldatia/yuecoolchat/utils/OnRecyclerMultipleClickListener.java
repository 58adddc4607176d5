/*
 * A callback for a click in a list that passes the adapter position and an id.
 */
package com.weldatia.yuecoolchat.utils;

public interface OnRecyclerMultipleClickListener {
    void onclick(int adapterPosition, int id);
}

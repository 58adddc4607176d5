package com.yk.shopping.utils;

/**
 * A click on a list row or on one of its buttons: onclick(adapterPosition, id), as the app's listener.
 */
public interface OnRecyclerMultipleClickListener extends com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener {
}

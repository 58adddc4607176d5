package com.normerix.inter;

import java.util.List;

/**
 * Receives the rows an expandable list shows, each time it rebuilds them.
 */
public interface OnUIChangeListener {
    void getItems(List<Object> items);
}

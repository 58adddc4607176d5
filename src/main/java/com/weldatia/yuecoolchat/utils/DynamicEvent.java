package com.weldatia.yuecoolchat.utils;

import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;

/**
 * Sticky event that hands the tapped moment and its list position to DynamicDetailsActivity.
 */
public class DynamicEvent {

    private final DynamicBean dynamicBean;
    private final int pos;
    private int flag;

    public DynamicEvent(DynamicBean dynamicBean, int pos) {
        this.dynamicBean = dynamicBean;
        this.pos = pos;
    }

    public DynamicBean getDynamicBean() {
        return dynamicBean;
    }

    public int getPos() {
        return pos;
    }

    public int getFlag() {
        return flag;
    }
}

/*
 * Pairs a DynamicBean with the operation done on it, given by delete, collect and attention flags
 * and a list position. Each constructor sets only some of these, so the rest keep their defaults.
 * The attention flag can be set only through its setter.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

public class DynamicOperationEvent {

    /**
     * Stays -1 unless the three-argument constructor or setPos sets it, so -1 means no position
     * was given.
     */
    private int pos = -1;

    private boolean isDelete;
    private boolean isCollect;
    private boolean isAttention;

    private DynamicBean dynamicBean;

    public DynamicOperationEvent(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    public DynamicOperationEvent(DynamicBean dynamicBean, int pos,boolean collect) {
        this.dynamicBean = dynamicBean;
        this.pos = pos;
        this.isCollect = collect;
    }

    /**
     * Leaves pos at -1 and the collect flag false.
     */
    public DynamicOperationEvent(DynamicBean dynamicBean, boolean isDelete) {
        this.dynamicBean = dynamicBean;
        this.isDelete = isDelete;
    }

    public DynamicBean getDynamicBean() {
        return dynamicBean;
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }
}

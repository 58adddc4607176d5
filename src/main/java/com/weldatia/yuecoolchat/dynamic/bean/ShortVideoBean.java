/*
 * Holds one page of DynamicBean items with its paging flags, all stored exactly as set; nothing
 * checks the flags against the list, so a null or empty list can still report hasNextPage true.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import java.util.List;

/**
 * One page of short videos: the items and the paging flags.
 */
public class ShortVideoBean {

    private List<DynamicBean> list;
    private boolean isFirstPage;
    private boolean hasNextPage;

    public List<DynamicBean> getList() {
        return list;
    }

    public void setList(List<DynamicBean> list) {
        this.list = list;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}

package com.evnora.bean;

/**
 * Where a play list opened from a grid starts and how it loads further pages: the grid type, the
 * tapped position, the next page, and the filters (toType, toUserId, keyword).
 */
public class ShowDetailBean {

    private int type;
    private int pos;
    private int mPageNum;
    private String toType;
    private String toUserId;
    private String keyword;

    public int getType() {
        return type;
    }

    public int getPos() {
        return pos;
    }

    public int getmPageNum() {
        return mPageNum;
    }

    public String getToType() {
        return toType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getKeyword() {
        return keyword;
    }

    public ShowDetailBean() {
    }

    public ShowDetailBean(int type, int pos, int mPageNum, String toType, String toUserId, String keyword) {
        this.type = type;
        this.pos = pos;
        this.mPageNum = mPageNum;
        this.toType = toType;
        this.toUserId = toUserId;
        this.keyword = keyword;
    }
}

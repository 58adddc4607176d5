/*
 * A "more replies" row in a multi-type comment list, tied to one first-level comment and holding
 * its second-level replies. getTotalCount, getParentCommentId and isShowExPend each recompute
 * their values on every call from the reply list, the parent comment and the paging fields.
 * Whatever was stored in those fields before is overwritten.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CommentMoreBean implements MultiItemEntity {
    private int totalCount;
    /**
     * Replies per page; 3 unless set.
     */
    private int pageNum = 3;
    private int page;

    private List<DynamicCommentSecondBean> moreDataList;
    private int position;
    private DynamicCommentFirstBean firstLevelCommentBean;
    private String parentCommentId;

    boolean isShowExPend;

    /**
     * Zero when no reply list is set, otherwise its size.
     */
    public int getTotalCount() {
        totalCount = 0;
        if (moreDataList != null) {
            totalCount = moreDataList.size();
        }
        return totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The parent comment's id, or an empty string when no parent comment is set.
     */
    public String getParentCommentId() {
        parentCommentId = "";
        if (firstLevelCommentBean != null) {
            parentCommentId = firstLevelCommentBean.getId();
        }
        return parentCommentId;
    }



    public List<DynamicCommentSecondBean> getMoreDataList() {
        return moreDataList;
    }

    public void setMoreDataList(List<DynamicCommentSecondBean> moreDataList) {
        this.moreDataList = moreDataList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * True when the list is null or not all replies are shown yet. For example, page 2 with
     * pageNum 3 covers 6, so 7 replies gives true and 6 gives false. A value passed to
     * setShowExPend is overwritten on the next call here.
     */
    public boolean isShowExPend() {

        isShowExPend = moreDataList == null || page * pageNum < moreDataList.size();
        return isShowExPend;
    }

    public void setShowExPend(boolean showExPend) {
        isShowExPend = showExPend;
    }

    @Override
    public int getItemType() {
        return CommentTypeBean.TYPE_COMMENT_MORE;
    }

    public DynamicCommentFirstBean getFirstLevelCommentBean() {
        return firstLevelCommentBean;
    }

    public void setFirstLevelCommentBean(DynamicCommentFirstBean firstLevelCommentBean) {
        this.firstLevelCommentBean = firstLevelCommentBean;
    }
}

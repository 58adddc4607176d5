/*
 * Holds one comment as plain fields with getters and setters and no checks; the strings stay null
 * until set and praiseRate starts at 0.
 */
package com.normerix.bean;

/**
 * doctor/orderComments, lecturer/courseComments: a comment and its rating.
 */
public class CommentBean {

    private String userId;
    private String userName;
    private String comment;
    private String commentPic;
    /**
     * The time is text in whatever form it was set; nothing here parses it.
     */
    private String createTime;
    /**
     * The rating's range is not checked here, and because 0 is both the default and a possible
     * value, an unset rating cannot be told apart from a zero one.
     */
    private int praiseRate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentPic() {
        return commentPic;
    }

    public void setCommentPic(String commentPic) {
        this.commentPic = commentPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(int praiseRate) {
        this.praiseRate = praiseRate;
    }

}

/*
 * Holds one reply as plain fields and reports the child item type, so in a mixed list with
 * DynamicCommentFirstBean items the adapter tells replies from comments by getItemType alone.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A reply to a comment (replays of publishs/getPublishsById): who replied to whom (isCommentUser 1 when the reply answers the comment's author) and under which comment.
 */
public class DynamicCommentSecondBean implements MultiItemEntity {

    private String id;
    private String userId;
    private String userName;
    private String content;
    private String replyUserName;
    /**
     * Kept as a raw int that the getter returns unchanged, so a layout test has to compare it with
     * 1 rather than treat it as a boolean.
     */
    private int isCommentUser;
    private String createTime;
    /**
     * Holds the id of the comment this reply sits under; nothing here checks that such a comment
     * exists.
     */
    private String parentCommentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getIsCommentUser() {
        return isCommentUser;
    }

    public void setIsCommentUser(int isCommentUser) {
        this.isCommentUser = isCommentUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    @Override
    public int getItemType() {
        // Constant for the class, like the parent bean's, so the item type never depends on the
        // fields.
        return CommentTypeBean.TYPE_COMMENT_CHILD;
    }
}

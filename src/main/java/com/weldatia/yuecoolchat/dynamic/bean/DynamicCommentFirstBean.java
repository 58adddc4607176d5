/*
 * Holds one top-level comment for a multi-type comment list; each instance reports the parent item
 * type, so an adapter keyed on getItemType draws it with the parent layout, while
 * DynamicCommentSecondBean reports the child type.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A comment on a moment (publishComments of publishs/getPublishsById); replies is the number of its replies.
 */
public class DynamicCommentFirstBean implements MultiItemEntity {

    private String id;
    private String userId;
    private String userName;
    private String content;
    private String commentPic;
    private String createTime;
    private int replies;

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

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    @Override
    public int getItemType() {
        // The type comes from the class, not the data: the same constant is returned whatever the
        // fields hold, so a nonzero replies does not change the layout.
        return CommentTypeBean.TYPE_COMMENT_PARENT;
    }
}

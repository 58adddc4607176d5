/*
 * Carries the settings used when the comment input window opens: whether to open in face mode, the
 * video id and uid, and the comment the input refers to.
 */
package com.evnora.bean;

/**
 * 评论输入框根据需要打开不同模式
 */
public class CommentInputWindowBean {

    private boolean openFace;//打开对应脸部模式
    private String DynamicId;//视频id
    private String DynamicUid;//视频uid
    /**
     * Held by reference, so later changes to that comment object are visible through this holder.
     */
    private ShortVideoCommentBean bean;//评论

    public CommentInputWindowBean(boolean openFace, String dynamicId, String dynamicUid, ShortVideoCommentBean bean) {
        this.openFace = openFace;
        DynamicId = dynamicId;
        DynamicUid = dynamicUid;
        this.bean = bean;
    }

    public boolean isOpenFace() {
        return openFace;
    }

    public void setOpenFace(boolean openFace) {
        this.openFace = openFace;
    }

    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String dynamicId) {
        DynamicId = dynamicId;
    }

    public String getDynamicUid() {
        return DynamicUid;
    }

    public void setDynamicUid(String dynamicUid) {
        DynamicUid = dynamicUid;
    }

    public ShortVideoCommentBean getBean() {
        return bean;
    }

    public void setBean(ShortVideoCommentBean bean) {
        this.bean = bean;
    }

}

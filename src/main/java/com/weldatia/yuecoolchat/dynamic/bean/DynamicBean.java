/*
 * Holds one moment as plain fields and works out two display facts from them: getViewType picks
 * the list layout from an explicit viewType or from the media present, and isShowCheckAll says
 * whether the text is long enough to fold. The list's fold state lives on the bean itself in
 * expanded, so it lasts as long as the same object is reused. Being Serializable, the whole bean
 * can be put into a Bundle or Intent extra.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One moment (post) of the friend circle or a short video: author, text, pictures or video, like
 * and comment counts (as text), and whether I liked it or follow the author (follow 0 = not yet).
 * expanded is the list's fold state of a long text.
 */
public class DynamicBean implements Serializable {

    /** Texts longer than this are folded with a "全文" switch. */
    private static final int FOLD_LENGTH = 100;

    private String id;
    private String userId;
    private String nickname;
    private int userSex;
    private String content;
    private String createTime;
    private List<String> imageUrls;
    private String videoUrl;
    private String videoCoverUrl;
    private String regionName;
    /**
     * The like and comment counts are text, so changing a count means parsing it, adjusting it and
     * formatting it back.
     */
    private String likeNum;
    private String commentNum;
    private String pinglun;
    private boolean like;
    private int follow;
    private boolean college;
    private boolean recommend;
    /**
     * Starts false, that is folded, until setExpanded(true) is called.
     */
    private boolean expanded;
    /** 1 pictures, 2 video, 3 text only; worked out from the media when the server sends none. */
    private int viewType;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPinglun() {
        return pinglun;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Returns the raw follow code; 0 means the author is not followed yet, and other values pass
     * through unchanged.
     */
    public int isFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public boolean isCollege() {
        return college;
    }

    public void setCollege(boolean college) {
        this.college = college;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getViewType() {
        // A nonzero viewType always wins over the media check, so a bean with viewType 3 and a
        // video still counts as text only.
        if (viewType != 0) {
            return viewType;
        }
        // Video outranks pictures: a bean with a videoUrl and three imageUrls gives 2; a null or
        // empty videoUrl counts as no video.
        if (!TextUtils.isEmpty(videoUrl)) {
            return 2;
        }
        // With no video, a null or empty image list gives 3 (text only), and one or more URLs give
        // 1.
        return imageUrls != null && !imageUrls.isEmpty() ? 1 : 3;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isShowCheckAll() {
        // Counts UTF-16 chars, so 100 characters stay unfolded and 101 fold; an emoji counts as
        // two, and a null content never folds.
        return content != null && content.length() > FOLD_LENGTH;
    }
}

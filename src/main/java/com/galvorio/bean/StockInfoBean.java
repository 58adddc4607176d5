/*
 * Holds one item of the article feed, which is either a text article with html detail or a video
 * with its own address, told apart by the video flag.
 */
package com.galvorio.bean;

/**
 * article/getArticleInfo: a news article (html detail) or a video.
 */
public class StockInfoBean {

    private String name;
    /**
     * Keywords are one string as received; nothing here splits them.
     */
    private String keywords;
    /**
     * addTime and updateTime are strings with no format fixed by this class.
     */
    private String addTime;
    private String updateTime;
    private String picUrl;
    /** html */
    private String detail;
    private String videoUrl;
    /**
     * Decides whether an item is shown as a video or as an article.
     */
    private boolean video;
    /** the one playing */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Setting one item's flag does not clear the others; keeping a single playing item is the
     * caller's job.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }

}

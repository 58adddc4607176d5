/*
 * A plain data holder for one course. The course fragments fill it by parsing a JSON response with
 * fastjson and then read it through its getters. Most flags are ints, but both prices and the show
 * flag are kept as strings, so callers compare or format them as text. Two fields drive screen
 * behaviour. isLearningRecords decides whether the catalogue treats the course as bought, and
 * isCourseComments decides whether the comment box is shown. No getter or setter checks or
 * converts a value, so a missing JSON key leaves an int at 0 and a String at null.
 */
package com.normerix.bean;

/**
 * 课程列表
 */
public class CurriculumBean {
    private int id;
    private String name;
    private String content;
    private String author;
    /**
     * Prices stay strings, so no arithmetic or rounding happens in this class.
     */
    private String presentPrice;
    private String concessionalPrice;
    private String videoIntroduction;
    private String showOrNot;
    private int deleted;
    private int isRecommend;
    /**
     * The catalogue fragment passes this value to the audio screen under the extra key "cover".
     */
    private String cover;
    private int categoryId;
    /**
     * This is an int, while the catalogue items' own chargeOrNot is compared as the string "0".
     * The two are separate fields on different types.
     */
    private int chargeOrNot;

    private String userId;
    private int salesVolume;
    private int curriculumCount;
    private int chapterCount;
    private String userName;
    private int isVip;
    /**
     * Read by the evaluation fragment: 1 hides the comment input, and any other value, including
     * the default 0, shows it.
     */
    private int isCourseComments;
    /**
     * Purchase flag: 0 means not bought and 1 means bought, as the catalogue fragment notes. That
     * fragment copies it into both its isShow field and its adapter, and any non-zero value
     * unlocks every item there.
     */
    private int isLearningRecords;
    private String courseHour;
    private String positionName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getConcessionalPrice() {
        return concessionalPrice;
    }

    public void setConcessionalPrice(String concessionalPrice) {
        this.concessionalPrice = concessionalPrice;
    }

    public String getVideoIntroduction() {
        return videoIntroduction;
    }

    public void setVideoIntroduction(String videoIntroduction) {
        this.videoIntroduction = videoIntroduction;
    }

    public String getShowOrNot() {
        return showOrNot;
    }

    public void setShowOrNot(String showOrNot) {
        this.showOrNot = showOrNot;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getChargeOrNot() {
        return chargeOrNot;
    }

    public void setChargeOrNot(int chargeOrNot) {
        this.chargeOrNot = chargeOrNot;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public int getCurriculumCount() {
        return curriculumCount;
    }

    public void setCurriculumCount(int curriculumCount) {
        this.curriculumCount = curriculumCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsCourseComments() {
        return isCourseComments;
    }

    public void setIsCourseComments(int isCourseComments) {
        this.isCourseComments = isCourseComments;
    }

    public int getIsLearningRecords() {
        return isLearningRecords;
    }

    public void setIsLearningRecords(int isLearningRecords) {
        this.isLearningRecords = isLearningRecords;
    }

    public String getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(String courseHour) {
        this.courseHour = courseHour;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}

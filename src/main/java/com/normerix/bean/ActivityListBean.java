/*
 * Holds one offline event as plain fields with getters and setters and no checks; the String
 * fields stay null until set and the two int fields start at 0.
 */
package com.normerix.bean;

/**
 * lecturer/activityList, lecturer/activityDetails: an offline event (isActivityRegistration 1 = the user has signed up).
 */
public class ActivityListBean {

    private int id;
    private String title;
    private String cover;
    /**
     * The start time is text kept exactly as it was set; nothing here parses or validates it.
     */
    private String startTime;
    /** people signed up */
    private String numberOfActivities;
    private String address;
    /**
     * The price is also text, so any arithmetic needs parsing first.
     */
    private String money;
    /** html */
    private String content;
    /**
     * Starts at 0 until set, which is not the signed-up value 1.
     */
    private int isActivityRegistration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The sign-up count is stored as text, not a number, so it must be parsed before it is
     * compared or summed.
     */
    public String getNumberOfActivities() {
        return numberOfActivities;
    }

    public void setNumberOfActivities(String numberOfActivities) {
        this.numberOfActivities = numberOfActivities;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsActivityRegistration() {
        return isActivityRegistration;
    }

    public void setIsActivityRegistration(int isActivityRegistration) {
        this.isActivityRegistration = isActivityRegistration;
    }

}

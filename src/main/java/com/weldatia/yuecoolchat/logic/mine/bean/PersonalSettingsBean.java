/*
 * Data holder for one user's privacy and notification switches, each stored as an int with plain
 * getters and setters and no range check.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

public class PersonalSettingsBean {

    /**
     * userId is the only field that is not an int, and it stays null until set.
     */
    private String userId;
    /**
     * An int field starts at 0. A bean made with the default constructor therefore reads as every
     * search allowed and every feature on, until a setter stores 1.
     */
    private int isSearchPhone;//1、手机号是否可以被搜索  0可以  1不可以
    private int isSearchUsername;//1、用户名称是否可以被搜索  0可以  1不可以
    private int isSearchId;//1、用户id是否可以被搜索  0可以  1不可以
    private int scanCode;//1、用户二维码 开启0 1关闭
    private int groupChat;//1、拉人群聊 开启0 1关闭
    private int businessCard;//1、个人名片 开启0 1关闭
    private int temporarySession;//1、临时会话 开启0 1关闭
    private int dynamicDisplayTime;//1、动态显示时间 开启0 1关闭
    private int donTDisturb;//1、消息免打扰模式 开启0 1关闭

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsSearchPhone() {
        return isSearchPhone;
    }

    /**
     * Any int is accepted. Values other than 0 and 1 are stored as given, and their meaning is
     * left to callers.
     */
    public void setIsSearchPhone(int isSearchPhone) {
        this.isSearchPhone = isSearchPhone;
    }

    public int getIsSearchUsername() {
        return isSearchUsername;
    }

    public void setIsSearchUsername(int isSearchUsername) {
        this.isSearchUsername = isSearchUsername;
    }

    public int getIsSearchId() {
        return isSearchId;
    }

    public void setIsSearchId(int isSearchId) {
        this.isSearchId = isSearchId;
    }

    public int getScanCode() {
        return scanCode;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    public int getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(int groupChat) {
        this.groupChat = groupChat;
    }

    public int getBusinessCard() {
        return businessCard;
    }

    public void setBusinessCard(int businessCard) {
        this.businessCard = businessCard;
    }

    public int getTemporarySession() {
        return temporarySession;
    }

    public void setTemporarySession(int temporarySession) {
        this.temporarySession = temporarySession;
    }

    public int getDynamicDisplayTime() {
        return dynamicDisplayTime;
    }

    public void setDynamicDisplayTime(int dynamicDisplayTime) {
        this.dynamicDisplayTime = dynamicDisplayTime;
    }

    /**
     * The accessors keep the field's spelling donTDisturb, so any code that maps names to these
     * accessors must use that exact form.
     */
    public int getDonTDisturb() {
        return donTDisturb;
    }

    public void setDonTDisturb(int donTDisturb) {
        this.donTDisturb = donTDisturb;
    }


}

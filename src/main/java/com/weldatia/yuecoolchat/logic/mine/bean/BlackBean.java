/*
 * Plain data holder for one entry in the user's block list. It pairs the blocked user's profile
 * fields with a blackId of its own. It has no logic: each field is read and written through a
 * matching getter and setter, and nothing checks or converts the values. Most profile fields are
 * typed Object, so their runtime type depends on whatever code fills them.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

public class BlackBean {
    /**
     * userUid and blackId are stored separately, and nothing here derives one from the other.
     */
    private String userUid;
    private String nickname;
    private String userAvatarFileName;
    /**
     * userType is an int, so an unset value reads as 0 rather than null.
     */
    private int userType;
    /**
     * From here through registerIp every field is typed Object. A getter can therefore return
     * null, a String, a number or any other object, so callers must check the runtime type before
     * casting.
     */
    private Object userPhone;
    private Object balance;
    private Object userLevel;
    private Object groupTabOn;
    private Object groupId;
    private Object reCommunicationNumber;
    private Object myCommunicationNumber;
    private Object userCornet;
    private Object googleSecret;
    private Object latestLoginAddres;
    private Object registerAddres;
    private Object latestLoginIp;
    private Object registerIp;
    private String blackId;

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Object getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(Object userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * UserBase.getBalance returns a String, but this returns an untyped Object. The two balances
     * need a conversion before they can be compared.
     */
    public Object getBalance() {
        return balance;
    }

    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Object userLevel) {
        this.userLevel = userLevel;
    }

    public Object getGroupTabOn() {
        return groupTabOn;
    }

    public void setGroupTabOn(Object groupTabOn) {
        this.groupTabOn = groupTabOn;
    }

    public Object getGroupId() {
        return groupId;
    }

    public void setGroupId(Object groupId) {
        this.groupId = groupId;
    }

    public Object getReCommunicationNumber() {
        return reCommunicationNumber;
    }

    public void setReCommunicationNumber(Object reCommunicationNumber) {
        this.reCommunicationNumber = reCommunicationNumber;
    }

    public Object getMyCommunicationNumber() {
        return myCommunicationNumber;
    }

    public void setMyCommunicationNumber(Object myCommunicationNumber) {
        this.myCommunicationNumber = myCommunicationNumber;
    }

    public Object getUserCornet() {
        return userCornet;
    }

    public void setUserCornet(Object userCornet) {
        this.userCornet = userCornet;
    }

    public Object getGoogleSecret() {
        return googleSecret;
    }

    public void setGoogleSecret(Object googleSecret) {
        this.googleSecret = googleSecret;
    }

    public Object getLatestLoginAddres() {
        return latestLoginAddres;
    }

    public void setLatestLoginAddres(Object latestLoginAddres) {
        this.latestLoginAddres = latestLoginAddres;
    }

    public Object getRegisterAddres() {
        return registerAddres;
    }

    public void setRegisterAddres(Object registerAddres) {
        this.registerAddres = registerAddres;
    }

    public Object getLatestLoginIp() {
        return latestLoginIp;
    }

    public void setLatestLoginIp(Object latestLoginIp) {
        this.latestLoginIp = latestLoginIp;
    }

    public Object getRegisterIp() {
        return registerIp;
    }

    public void setRegisterIp(Object registerIp) {
        this.registerIp = registerIp;
    }

    public String getBlackId() {
        return blackId;
    }

    /**
     * No check is made, so a null or empty blackId is stored as given.
     */
    public void setBlackId(String blackId) {
        this.blackId = blackId;
    }
}

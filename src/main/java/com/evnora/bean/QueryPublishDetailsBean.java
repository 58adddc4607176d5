/*
 * Holds a user's short-video profile as received from the server; the setters fill it and the
 * getters return the fields unchanged.
 */
package com.evnora.bean;

/**
 * ShortVideo/queryPublishDetails: a user's short-video profile (sex 1 male).
 */
public class QueryPublishDetailsBean {

    private String accountNumber;
    /** likes received */
    private String praise;
    private String userDesc;
    /**
     * Any value other than 1 is not told apart here.
     */
    private int sex;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

}

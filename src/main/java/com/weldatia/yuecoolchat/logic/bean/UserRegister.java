/*
 * Extends the registration DTO with three String fields, each with its own getter and setter that
 * store values without checks.
 */
package com.weldatia.yuecoolchat.logic.bean;

import com.x52im.rainbowchat.http.logic.dto.UserRegisterDTO;

public class UserRegister extends UserRegisterDTO {


    /**
     * 用户手机号
     */
    private  String user_phone;

    /**
     * Starts null, like the other two fields, until its setter runs.
     */
    private  String reCommunicationNumber;

    private String userCornet;

    /**
     * Introspection derives the property name user_phone from this getter, keeping the underscore
     * that the field has.
     */
    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getReCommunicationNumber() {
        return reCommunicationNumber;
    }

    public void setReCommunicationNumber(String reCommunicationNumber) {
        this.reCommunicationNumber = reCommunicationNumber;
    }

    public String getUserCornet() {
        return userCornet;
    }

    public void setUserCornet(String userCornet) {
        this.userCornet = userCornet;
    }
}

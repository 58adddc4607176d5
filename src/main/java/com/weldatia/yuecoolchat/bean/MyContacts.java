package com.weldatia.yuecoolchat.bean;

/**
 * One phone-book entry uploaded as JSON (user/uploadPhone).
 */
public class MyContacts {

    private String name;
    private String phone;

    public MyContacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}

/*
 * Carries one user ID string, set by the one-argument constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.bean;

public class SendRefreshBean {

    private String userID;

    public SendRefreshBean(String userID){
        this.userID=userID;
    }

    public SendRefreshBean(){

    }
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

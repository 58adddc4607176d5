/*
 * Adds four settable properties to the roster entry type it extends, each with a getter and setter
 * and no other logic. The fields are protected, so subclasses and classes in the same package can
 * read them directly.
 */
package com.weldatia.yuecoolchat.logic.bean;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

public class RosterElementEntity2 extends RosterElementEntity {

    /**
     * A boxed Boolean that starts null, so unboxing getLogin() into a boolean before setLogin runs
     * throws NullPointerException.
     */
    protected   Boolean login;
    protected   String toNickName;
    protected   String myNickName;
    protected   int order;

    public Boolean getLogin() {
        return login;
    }

    public void setLogin(Boolean login) {
        this.login = login;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getMyNickName() {
        return myNickName;
    }

    public void setMyNickName(String myNickName) {
        this.myNickName = myNickName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

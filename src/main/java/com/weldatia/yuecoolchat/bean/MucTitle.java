/*
 * Bean with getters and setters only, whose fields are filled one by one. The strings start null
 * and id starts at 0.
 */
package com.weldatia.yuecoolchat.bean;

/**
 * A group page tab: a named web page (name, addressUrl, imgUrl) shown when groupTabOn is "1".
 */
public class MucTitle {

    /**
     * A primitive int, so an unset id reads 0 rather than null.
     */
    private int id;
    private String name;
    private String imgUrl;
    private String addressUrl;
    /**
     * Text, not a boolean, so an unset value is null, and callers check the string value.
     */
    private String groupTabOn;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAddressUrl() {
        return addressUrl;
    }

    public void setAddressUrl(String addressUrl) {
        this.addressUrl = addressUrl;
    }

    public String getGroupTabOn() {
        return groupTabOn;
    }

    public void setGroupTabOn(String groupTabOn) {
        this.groupTabOn = groupTabOn;
    }
}

package com.weldatia.yuecoolchat.bean;

/**
 * On/off state (groupTabOn "1"/"0") of one of a group's fixed tabs.
 */
public class MucTitlesSetting {

    private int id;
    private String groupTabOn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupTabOn() {
        return groupTabOn;
    }

    public void setGroupTabOn(String groupTabOn) {
        this.groupTabOn = groupTabOn;
    }
}

/*
 * Holds one membership as a name, start and end times kept as text, and a status int, with getters
 * and setters and no checks.
 */
package com.normerix.bean;

/**
 * lecturer/memberDetails: a membership of the user (status 1 the whole site, else one category).
 */
public class VipBean {

    private String name;
    private String startTime;
    /**
     * Nothing here parses the times or checks that the end comes after the start.
     */
    private String endTime;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

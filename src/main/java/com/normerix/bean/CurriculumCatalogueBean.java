/*
 * Holds one lesson as plain fields with getters and setters and no checks; the strings stay null
 * until set, status starts at 0 and check starts false.
 */
package com.normerix.bean;

/**
 * lecturer/getCurriculumDetails: a lesson of a course (status 1 text, 2 audio, 3 video; chargeOrNot "0" free).
 */
public class CurriculumCatalogueBean {

    private int id;
    private String name;
    /**
     * Starts at 0 until set, which is none of the three kinds 1, 2 or 3 listed above.
     */
    private int status;
    /**
     * The free flag is text, so a free test must compare strings, as "0".equals(getChargeOrNot()),
     * and a null value matches neither free nor paid.
     */
    private String chargeOrNot;
    /** html of a text lesson */
    private String content;
    /** media of a free lesson */
    private String freeVideo;
    /** media of a paid lesson */
    private String payVideo;
    /** the one playing */
    private boolean check;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChargeOrNot() {
        return chargeOrNot;
    }

    public void setChargeOrNot(String chargeOrNot) {
        this.chargeOrNot = chargeOrNot;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFreeVideo() {
        return freeVideo;
    }

    public void setFreeVideo(String freeVideo) {
        this.freeVideo = freeVideo;
    }

    public String getPayVideo() {
        return payVideo;
    }

    public void setPayVideo(String payVideo) {
        this.payVideo = payVideo;
    }

    /**
     * Only the flag lives here; keeping just one lesson checked at a time is left to whoever calls
     * setCheck.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}

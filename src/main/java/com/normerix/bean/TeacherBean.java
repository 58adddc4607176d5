/*
 * Holds one lecturer as plain fields with getters and setters and no checks; every field, the ids
 * included, is a String that stays null until set.
 */
package com.normerix.bean;

/**
 * lecturer/getLecturer: a lecturer.
 */
public class TeacherBean {

    /**
     * id and userId are set independently, and nothing here ties one to the other.
     */
    private String id;
    private String userId;
    private String name;
    private String positionId;
    private String userDesc;
    private String beGoodAt;
    /**
     * A single String, however many photos it refers to; nothing here splits or checks it.
     */
    private String doctorPhotos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getBeGoodAt() {
        return beGoodAt;
    }

    public void setBeGoodAt(String beGoodAt) {
        this.beGoodAt = beGoodAt;
    }

    public String getDoctorPhotos() {
        return doctorPhotos;
    }

    public void setDoctorPhotos(String doctorPhotos) {
        this.doctorPhotos = doctorPhotos;
    }

}

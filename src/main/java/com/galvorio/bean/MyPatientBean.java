/*
 * Holds one patient's profile as plain fields; every value except id is a string, so coded fields
 * and measures need comparing or parsing by the caller.
 */
package com.galvorio.bean;

/**
 * doctor/patientList: a patient of the user (sex "0" male, "1" female; maritalStatus "0"/"1").
 */
public class MyPatientBean {

    private int id;
    /**
     * userId sits beside the record id; this class ties no meaning between them.
     */
    private String userId;
    private String name;
    /**
     * Compared with "0" or "1"; any other value matches neither sex.
     */
    private String sex;
    /** yyyy-MM-dd */
    private String birthday;
    private String phone;
    /**
     * Relationship is free text as received.
     */
    private String relationship;
    /**
     * Height and weight carry no unit and need parsing before any sum; both are null until set.
     */
    private String height;
    private String weight;
    private String bloodType;
    /**
     * Coded as "0" or "1" like sex, with no meaning fixed here for either.
     */
    private String maritalStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Nothing checks the pattern on set, so a badly shaped string is stored as is.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

}

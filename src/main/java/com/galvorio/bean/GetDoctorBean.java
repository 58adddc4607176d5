/*
 * Holds a doctor's record id and two service switches, each stored as the text "1" or "0".
 */
package com.galvorio.bean;

/**
 * doctor/getDoctorInformation: the services a doctor offers ("1" on, "0" off).
 */
public class GetDoctorBean {

    private int id;
    /**
     * Callers compare with "1".equals(...) since the value is a string; null means not set.
     */
    private String appointmentManagement;
    /**
     * Same on/off coding as above.
     */
    private String inquiryManagement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppointmentManagement() {
        return appointmentManagement;
    }

    public void setAppointmentManagement(String appointmentManagement) {
        this.appointmentManagement = appointmentManagement;
    }

    public String getInquiryManagement() {
        return inquiryManagement;
    }

    public void setInquiryManagement(String inquiryManagement) {
        this.inquiryManagement = inquiryManagement;
    }

}

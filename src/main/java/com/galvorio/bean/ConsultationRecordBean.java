/*
 * Holds one consultation order with the doctor and patient lists nested inside it. Status,
 * consultation type and the time stamps are all strings, so callers compare them with equals
 * against codes such as "4" and parse the times themselves; the nested beans are plain holders
 * with no behaviour.
 */
package com.galvorio.bean;

import java.util.List;

/**
 * doctor/patientAppointmentDetails, doctor/doctorAppointmentDetails: a consultation order
 * (status "1" waiting, "2" in progress, "3" cancelled, "4" finished; typeOfConsultation "1" text,
 * "2" voice, "3" video; startTime/endTime yyyy-MM-dd HH:mm:ss).
 */
public class ConsultationRecordBean {

    private int id;
    private String doctorId;
    /**
     * Compared as text: a value outside "1" to "4" matches none of the listed states.
     */
    private String status;
    private String typeOfConsultation;
    private String desc;
    /**
     * The appointment text as sent; this class does not interpret it.
     */
    private String appointment;
    private String createTime;
    private String order;
    /**
     * Money is a string, so any arithmetic on it needs parsing first.
     */
    private String money;
    /**
     * Total time is kept as text with no unit fixed by this class.
     */
    private String totalTime;
    /** comma-separated */
    private String imageUrl;
    /**
     * Both times stay unparsed strings; a null or differently shaped value must be handled by the
     * caller.
     */
    private String startTime;
    private String endTime;
    /** already rated */
    private boolean comment;
    /**
     * Doctor and patient come as lists; either is null until set, so callers check before taking
     * the first entry.
     */
    private List<DoctorBean> doctor;
    private List<PatientBean> patient;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeOfConsultation() {
        return typeOfConsultation;
    }

    public void setTypeOfConsultation(String typeOfConsultation) {
        this.typeOfConsultation = typeOfConsultation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Callers split this on commas to get the separate image addresses.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    /**
     * Uses get rather than is for a boolean, so a caller looks for getComment.
     */
    public boolean getComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public List<DoctorBean> getDoctor() {
        return doctor;
    }

    public void setDoctor(List<DoctorBean> doctor) {
        this.doctor = doctor;
    }

    public List<PatientBean> getPatient() {
        return patient;
    }

    public void setPatient(List<PatientBean> patient) {
        this.patient = patient;
    }

    /**
     * The doctor side of the order: user id, name, position id and department name, all as
     * strings.
     */
    public static class DoctorBean {

        private String userId;
        private String name;
        /**
         * An id, not a title, so showing it needs a lookup elsewhere.
         */
        private String positionId;
        private String deptName;
    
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
    
        public String getDeptName() {
            return deptName;
        }
    
        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    
    }

    /**
     * The patient side of the order, held as strings like the doctor side.
     */
    public static class PatientBean {

        private String userId;
        private String name;
        /** "0" male */
        private String sex;
        /**
         * Birthday is raw text; no format is fixed by this class.
         */
        private String birthday;
    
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
    
        /**
         * Only "0" has a stated meaning here; other values are left to the caller.
         */
        public String getSex() {
            return sex;
        }
    
        public void setSex(String sex) {
            this.sex = sex;
        }
    
        public String getBirthday() {
            return birthday;
        }
    
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    
    }
}

/*
 * Holds one doctor's profile as plain fields with getters and setters, and several getters format
 * raw values for display. The response time and the three consultation durations are kept as
 * minute counts and turned into hour or minute strings with Chinese unit suffixes. Separate
 * getters ending in Times return the raw integers for code that needs the numbers rather than
 * text.
 */
package com.galvorio.bean;

/**
 * 医生得列表实体类
 */
public class DoctorListBean {
/**
 * Declared apart from the other fields but handled the same way, through getCityName and
 * setCityName.
 */
private String cityName;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getBeGoodAt() {
        return beGoodAt;
    }

    public void setBeGoodAt(String beGoodAt) {
        this.beGoodAt = beGoodAt;
    }


    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getImageText() {
        return imageText;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Values above 60 are shown in hours with one decimal, otherwise in minutes with one decimal:
     * 90 gives 1.5 with the hour suffix, 45 gives 45.0 with the minute suffix, and exactly 60
     * stays in minutes as 60.0.
     */
    public String getResponseTime() {
        if (responseTime>60){
            // String.format uses the device's default locale, so the decimal separator can differ
            // between locales.
            return String.format("%.1f", responseTime/60f)+"小时";
        }else {
            return String.format("%.1f", responseTime)+"分钟";
        }
    }

    public void setResponseTime(float responseTime) {
        this.responseTime = responseTime;
    }

    public int getPrescription() {
        return prescription;
    }

    public void setPrescription(int prescription) {
        this.prescription = prescription;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public int getNumberOfPatients() {
        return numberOfPatients;
    }

    public void setNumberOfPatients(int numberOfPatients) {
        this.numberOfPatients = numberOfPatients;
    }

    public float getFavorableRate() {
        return favorableRate;
    }

    public void setFavorableRate(float favorableRate) {
        this.favorableRate = favorableRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Unlike getResponseTime this uses integer division, so the hour count is truncated: 150
     * minutes gives 2 hours and 90 gives 1, while 60 or less is shown as plain minutes.
     */
    public String getImageTextTime() {
        if (imageTextTime>60){
            return (imageTextTime / 60) + "小时";
        }else {
            return (imageTextTime) + "分钟";
        }

    }public int getImageTextTimes() {

            // Returns the unformatted minute count stored by setImageTextTime.
            return imageTextTime ;

    }

    public void setImageTextTime(int imageTextTime) {
        this.imageTextTime = imageTextTime;
    }

    /**
     * Same rule as getImageTextTime: above 60 the minutes are divided by 60 with the remainder
     * dropped, so 125 gives 2 hours.
     */
    public String getAudioTime() {
        if (audioTime>60){
            return (audioTime / 60) + "小时";
        }else {
            return (audioTime) + "分钟";
        }

    } public int getAudioTimes() {

            // Raw minute value, for callers that compare or compute with it instead of displaying
            // it.
            return audioTime;
    }

    public int getVideoTimes() {

        return videoTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * Same truncating conversion as the other duration getters, so 61 minutes shows as 1 hour.
     */
    public String getVideoTime() {
        if (videoTime>60){
            return (videoTime / 60) + "小时";
        }else {
            return (videoTime) + "分钟";
        }

    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }





    /**
     * Identifiers other than id are kept as strings, while id, sex, status and the counters are
     * ints.
     */
    private int id;
    private String name;
    private String userId;
    private int sex;
    private String userDesc;
    private String positionId;
    private String beGoodAt;
    private String areaId;
    private String cityId;
    private String deptId;
    private String imageText;
    private String audio;
    private String video;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Read as minutes by getResponseTime and may hold a fraction, unlike the integer duration
     * fields below.
     */
    private float responseTime;
    /**
     * These three durations are read as whole minutes by their formatting getters and returned
     * unchanged by the getters ending in Times.
     */
    private int imageTextTime;
    private int audioTime;
    private int videoTime;
    private int prescription;
    private int numberOfPatients;
    /**
     * Stored and returned exactly as given; no range is enforced here.
     */
    private float favorableRate;
    private String appointmentManagement;
    private String inquiryManagement;
    private String hospital;
    private String hospitalLevel;
    private String birthday;
    private String doctorPhotos;
    private String qualificationCertificate;
    private String frontOfIdCard;
    private String createTime;
    private String isRecommend;
    private String phone;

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

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Has no formatting getter and stays 0 when it is never set.
     */
    private int status;

    public String getDoctorPhotos() {
        return doctorPhotos;
    }

    public void setDoctorPhotos(String doctorPhotos) {
        this.doctorPhotos = doctorPhotos;
    }

    public String getQualificationCertificate() {
        return qualificationCertificate;
    }

    public void setQualificationCertificate(String qualificationCertificate) {
        this.qualificationCertificate = qualificationCertificate;
    }

    public String getFrontOfIdCard() {
        return frontOfIdCard;
    }

    public void setFrontOfIdCard(String frontOfIdCard) {
        this.frontOfIdCard = frontOfIdCard;
    }

    public String getReverseSideOfIdCard() {
        return reverseSideOfIdCard;
    }

    public void setReverseSideOfIdCard(String reverseSideOfIdCard) {
        this.reverseSideOfIdCard = reverseSideOfIdCard;
    }

    private String reverseSideOfIdCard;
    private String deptName;
}

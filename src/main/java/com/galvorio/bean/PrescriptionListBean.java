/*
 * Holds one prescription order and, nested in it, the delivery address it goes to. Status and
 * money are strings, so callers match the status codes with equals and parse the amount; the
 * nested address is a smaller holder with only name, phone, city and detail.
 */
package com.galvorio.bean;

/**
 * doctor/prescriptionList: a prescription order (status "1" under review, "2" to pay, "3" done,
 * "4" cancelled) and where it is delivered.
 */
public class PrescriptionListBean {

    private int id;
    /**
     * orderId is the order number as text, kept apart from the numeric id.
     */
    private String orderId;
    private String status;
    private String desc;
    private String createTime;
    private String money;
    /**
     * Supplement is extra text kept with the order; nothing here reads it.
     */
    private String supplement;
    /**
     * The image address of the order, read and written as imagaUrl.
     */
    private String imagaUrl;
    /**
     * Null until set, so callers check it before reading the nested fields.
     */
    private AddressBean address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getImagaUrl() {
        return imagaUrl;
    }

    public void setImagaUrl(String imagaUrl) {
        this.imagaUrl = imagaUrl;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * Has no province or county, so a full address line is built from city and addressDetail
     * alone.
     */
    public static class AddressBean {

        private String name;
        private String tel;
        private String city;
        private String addressDetail;
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getTel() {
            return tel;
        }
    
        public void setTel(String tel) {
            this.tel = tel;
        }
    
        public String getCity() {
            return city;
        }
    
        public void setCity(String city) {
            this.city = city;
        }
    
        public String getAddressDetail() {
            return addressDetail;
        }
    
        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }
    
    }
}

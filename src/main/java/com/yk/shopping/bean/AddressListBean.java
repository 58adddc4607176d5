/*
 * Holds the user's delivery addresses as a list of entries. Both the wrapper and each entry are
 * Serializable, so one address or the whole list can travel in an Intent extra or Bundle. Each
 * entry carries the contact name and phone, the region in three levels (province, city, county),
 * the street detail and flags. Getters and setters only, with no checks; the list is null until it
 * is set.
 */
package com.yk.shopping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * address/list: the user's delivery addresses.
 */
public class AddressListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        /**
         * A primitive int, so an entry whose id was never set reads 0.
         */
        private int id;
        private String name;
        private String tel;
        private String province;
        private String city;
        private String county;
        private String addressDetail;
        /**
         * The accessors are isIsDefault and setIsDefault. Like the other two flags, it is a
         * primitive boolean, so an entry never marked reads false.
         */
        private boolean isDefault;
        private boolean deleted;
        /** shown as ticked in the address list */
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

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

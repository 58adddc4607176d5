/*
 * Holds one order's shipment: the carrier in com, the waybill number in nu, the delivery address,
 * and the tracking steps in data. Each step keeps its time as a String, so any sorting or date
 * formatting is left to whatever shows the steps. Getters and setters only; data is null until it
 * is set.
 */
package com.yk.shopping.bean;

import java.util.List;

/**
 * order/logisticsOrderNo: the carrier, the waybill number, the address and the tracking steps.
 */
public class LogisticsOrderNoBean {

    private String com;
    private String nu;
    private String address;
    private List<DataBean> data;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One tracking step: when, and what happened.
     */
    public static class DataBean {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}

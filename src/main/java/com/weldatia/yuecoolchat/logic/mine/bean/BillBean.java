/*
 * Holds one month's totals and its list of records as taken from the server reply. Being
 * Serializable, a bill or a single record can be passed between screens in an Intent. Nothing here
 * checks or converts values: the sums and amounts stay strings, and the record list stays null
 * until it is set.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A month's bill (custAccountbase/getConsumeRecordList): money in, money out and the records.
 */
public class BillBean implements Serializable {

    /**
     * Both totals are strings and are never parsed here, so any formatting is whatever was set.
     */
    private String inCharge;
    private String outCharge;
    private List<ConsumeRecordSimpleVoListBean> consumeRecordSimpleVoList;

    public String getInCharge() {
        return inCharge;
    }

    public void setInCharge(String inCharge) {
        this.inCharge = inCharge;
    }

    public String getOutCharge() {
        return outCharge;
    }

    public void setOutCharge(String outCharge) {
        this.outCharge = outCharge;
    }

    public List<ConsumeRecordSimpleVoListBean> getConsumeRecordSimpleVoList() {
        return consumeRecordSimpleVoList;
    }

    public void setConsumeRecordSimpleVoList(List<ConsumeRecordSimpleVoListBean> consumeRecordSimpleVoList) {
        this.consumeRecordSimpleVoList = consumeRecordSimpleVoList;
    }

    /**
     * One record: type (see OtherUtil.getPayType), changeType 2 = money out, the other side's
     * nickname and user id.
     */
    public static class ConsumeRecordSimpleVoListBean implements Serializable {

        /**
         * The record's id, kept apart from tradeNo.
         */
        private int id;
        private int type;
        private int changeType;
        /**
         * The amount as a string; the direction is read from changeType, not from this value.
         */
        private String money;
        /**
         * Time text as set; no date parsing happens here.
         */
        private String time;
        private String toNickName;
        /**
         * The transaction number, also a string, so long numbers keep all their digits.
         */
        private String tradeNo;
        private String userId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getChangeType() {
            return changeType;
        }

        public void setChangeType(int changeType) {
            this.changeType = changeType;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getToNickName() {
            return toNickName;
        }

        public void setToNickName(String toNickName) {
            this.toNickName = toNickName;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

/*
 * A Serializable holder for one transaction's details, filled through its setters and passable
 * between screens in an Intent. All sums and the time are strings that are never parsed here. The
 * codes type, changeType, payType and status are ints whose meanings this class does not check.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

import java.io.Serializable;

/**
 * One wallet transaction (custAccountbase/getConsumeRecordById): type (see OtherUtil.getPayType), changeType 2 = money out, amounts, pay type and review status.
 */
public class WalletDetailedBean implements Serializable {

    private int type;
    private int changeType;
    private String money;
    /**
     * Stored separately from money; the class does not compute one from the other.
     */
    private String currentBalance;
    private String time;
    private String tradeNo;
    /**
     * Another int code, separate from type; its values are not listed in this class.
     */
    private int payType;
    private int status;
    /**
     * Free description text, stored as set.
     */
    private String descs;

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

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }
}

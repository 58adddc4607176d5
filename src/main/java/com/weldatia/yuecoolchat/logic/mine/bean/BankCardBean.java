/*
 * A plain data holder filled through its setters; being Serializable, it can travel in an Intent
 * extra or a Bundle.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

import java.io.Serializable;

/**
 * A withdrawal account: type 1 Alipay, 2 WeChat, 3 bank card, 4 platform; status 1 means disabled.
 */
public class BankCardBean implements Serializable {

    private int id;
    /**
     * Only the codes 1 to 4 are described, and the class itself checks no range.
     */
    private int type;
    /**
     * The account and bank name are kept as strings, and how they are read depends on type.
     */
    private String bankaccount;
    private String banktype;
    private int status;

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

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getBanktype() {
        return banktype;
    }

    public void setBanktype(String banktype) {
        this.banktype = banktype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

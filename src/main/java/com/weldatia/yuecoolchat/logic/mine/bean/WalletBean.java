/*
 * The balance stays a string as received and is not parsed as a number here.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

/**
 * The wallet balance (custAccountbase/getCustAccountbaseById).
 */
public class WalletBean {

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

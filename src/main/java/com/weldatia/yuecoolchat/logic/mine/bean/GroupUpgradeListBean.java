package com.weldatia.yuecoolchat.logic.mine.bean;

/**
 * One group-size upgrade offer (groupBase/groupUpgradeList): its id and price.
 */
public class GroupUpgradeListBean {

    private int id;
    private String money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

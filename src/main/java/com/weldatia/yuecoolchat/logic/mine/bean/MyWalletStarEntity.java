package com.weldatia.yuecoolchat.logic.mine.bean;

/**
 * A preset recharge amount: the number, its label (e.g. "10元") and whether it is chosen.
 */
public class MyWalletStarEntity {

    private final String number;
    private final String money;
    private boolean click;

    public MyWalletStarEntity(String number, String money, boolean click) {
        this.number = number;
        this.money = money;
        this.click = click;
    }

    public String getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }

    public boolean isClick() {
        return click;
    }
}

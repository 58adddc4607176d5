/*
 * Holds one membership on sale: an id and a price both kept as text, and an int category id, each
 * with a getter and setter.
 */
package com.normerix.bean;

/**
 * lecturer/vipList, lecturer/vipCategoryList: a membership on sale.
 */
public class VipListBean {

    private String id;
    private String money;
    /**
     * Starts at 0 until set; nothing here checks its value.
     */
    private int categoryId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}

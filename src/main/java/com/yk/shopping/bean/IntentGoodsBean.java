/*
 * Carries the chosen product from the goods page to the order page as one Serializable Intent
 * extra. Every field, price and quantity included, is a String, so the receiving page must parse
 * any numbers itself; nothing here checks them.
 */
package com.yk.shopping.bean;

import java.io.Serializable;

/**
 * The chosen product handed from the goods page to the order page (extra "goods").
 */
public class IntentGoodsBean implements Serializable {

    /** product id */
    private String id;
    /**
     * The goods the product belongs to, distinct from id, which names the product.
     */
    private String goodsId;
    private String pic;
    private String name;
    /** the chosen specification values, each followed by ";" */
    private String specification;
    private String price;
    /**
     * Held as text like the price, for example "2", not as an int.
     */
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

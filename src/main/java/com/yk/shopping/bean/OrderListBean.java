/*
 * Holds one page of the user's orders. Each order carries its id, its order number, a status text,
 * the amount paid, the goods it contains and a HandleOptionBean of four flags. A screen can offer
 * the cancel, pay, confirm or delete action only where the matching flag is true. Getters and
 * setters only, with no checks; the lists are null until they are set, and the primitive fields
 * read 0 or false.
 */
package com.yk.shopping.bean;

import java.util.List;

/**
 * order/list: one page of the user's orders.
 */
public class OrderListBean {

    private int page;
    private int pages;
    private List<ListBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Two identifiers are kept: an int id and a String orderSn.
         */
        private int id;
        private String orderSn;
        private String orderStatusText;
        /**
         * A double, so showing it as money needs formatting; for example, %.2f turns 59.9 into
         * 59.90.
         */
        private double actualPrice;
        /** what the user may do with the order now */
        private HandleOptionBean handleOption;
        private List<GoodsBean> goodsList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public HandleOptionBean getHandleOption() {
            return handleOption;
        }

        public void setHandleOption(HandleOptionBean handleOption) {
            this.handleOption = handleOption;
        }

        public List<GoodsBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsBean> goodsList) {
            this.goodsList = goodsList;
        }
    }

    /**
     * Four independent primitive flags, each false unless set, so a missing option reads as not
     * allowed.
     */
    public static class HandleOptionBean {
        private boolean cancel;
        private boolean pay;
        private boolean confirm;
        private boolean delete;

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        public boolean isPay() {
            return pay;
        }

        public void setPay(boolean pay) {
            this.pay = pay;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public void setConfirm(boolean confirm) {
            this.confirm = confirm;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }

    /**
     * One goods line of an order: name, picture, quantity, price and the chosen specification
     * values.
     */
    public static class GoodsBean {
        private String goodsName;
        private String picUrl;
        private int number;
        private double price;
        /**
         * Kept as a list here, whereas IntentGoodsBean holds the chosen values in one String with
         * ";" after each.
         */
        private List<String> specifications;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public List<String> getSpecifications() {
            return specifications;
        }

        public void setSpecifications(List<String> specifications) {
            this.specifications = specifications;
        }
    }
}

/*
 * Holds one page of a goods list: page, pages and the goods on that page. page and pages are
 * primitive ints, so both read 0 when missing, and the list stays null until it is set.
 */
package com.yk.shopping.bean;

import java.util.List;

/**
 * goods/list: one page of goods.
 */
public class GoodsListBean {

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

    /**
     * One goods row as ShopListAdapter binds it: picture, name, and retail price formatted to two
     * decimals. The id is not shown in the row, but it is kept with it.
     */
    public static class ListBean {
        private int id;
        private String name;
        private String picUrl;
        private double retailPrice;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }
    }
}

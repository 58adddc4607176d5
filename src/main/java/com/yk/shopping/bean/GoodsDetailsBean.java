/*
 * Holds one goods item's details in three parts: the shared info, the specifications with their
 * selectable values, and the product list. Each product lists its specification values and carries
 * its own price and stock, so picking one value of every specification identifies the product to
 * buy. Getters and setters only, with no checks. The lists are null until they are set, and the
 * numeric fields read 0 when unset.
 */
package com.yk.shopping.bean;

import java.util.List;

/**
 * goods/detail: the goods, its specifications and the products (one per combination of values).
 */
public class GoodsDetailsBean {

    private InfoBean info;
    private List<SpecificationListBean> specificationList;
    private List<ProductListBean> productList;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<SpecificationListBean> getSpecificationList() {
        return specificationList;
    }

    public void setSpecificationList(List<SpecificationListBean> specificationList) {
        this.specificationList = specificationList;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * The part shared by every product: name, main picture, two prices, gallery, HTML detail and
     * unit.
     */
    public static class InfoBean {
        private String name;
        private String picUrl;
        private double retailPrice;
        private double counterPrice;
        private List<String> gallery;
        /** html */
        private String detail;
        private String unit;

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

        public double getCounterPrice() {
            return counterPrice;
        }

        public void setCounterPrice(double counterPrice) {
            this.counterPrice = counterPrice;
        }

        public List<String> getGallery() {
            return gallery;
        }

        public void setGallery(List<String> gallery) {
            this.gallery = gallery;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * A specification (for example colour) and its values.
     */
    public static class SpecificationListBean {
        private String name;
        private List<ValueListBean> valueList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValueListBean> getValueList() {
            return valueList;
        }

        public void setValueList(List<ValueListBean> valueList) {
            this.valueList = valueList;
        }

        /**
         * One selectable value of a specification with its own picture. Its value text is what a
         * product's specifications list holds for the combinations that include it.
         */
        public static class ValueListBean {
            private String value;
            private String picUrl;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }

    /**
     * A product: its price and stock for one combination of specification values.
     */
    public static class ProductListBean {
        /**
         * id identifies this product and goodsId the goods it belongs to, so the products of one
         * goods item share a goodsId.
         */
        private int id;
        private int goodsId;
        /**
         * This combination's own price, kept apart from the info's retailPrice; it reads 0 when
         * unset.
         */
        private double price;
        /**
         * The stock for this combination; it reads 0 when unset.
         */
        private int number;
        /**
         * This product's values. Comparing them with the values the user chose finds the product
         * to order.
         */
        private List<String> specifications;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<String> getSpecifications() {
            return specifications;
        }

        public void setSpecifications(List<String> specifications) {
            this.specifications = specifications;
        }
    }
}

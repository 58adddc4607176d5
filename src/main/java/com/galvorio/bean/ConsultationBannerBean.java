/*
 * Carries one banner picture's image address through a single getter and setter.
 */
package com.galvorio.bean;

/**
 * doctor/getCarouselIndicators: a banner picture.
 */
public class ConsultationBannerBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}

package com.weldatia.yuecoolchat.dynamic.bean;

/**
 * One uploaded file as storage/upload returns it: its URL.
 */
public class FileBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

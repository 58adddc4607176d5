package com.weldatia.yuecoolchat.dynamic.bean;

/**
 * One tile of a media picker grid: type -1 the "add" tile, 1 an image, 2 a video, 3 a picture
 * already online; url is the local path or the address.
 */
public class DynamicPostBean {

    private final int type;
    private String url;

    public DynamicPostBean(int type) {
        this.type = type;
    }

    public DynamicPostBean(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

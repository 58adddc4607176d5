package com.weldatia.yuecoolchat.bean;

/**
 * One tab of the group chat's tab strip: a title and the page it opens.
 */
public class RvYeqian {

    private String name;
    private String url;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

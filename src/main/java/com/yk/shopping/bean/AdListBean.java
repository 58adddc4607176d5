/*
 * Holds the banner entries, each a picture with the goods id it opens on tap. Getters and setters
 * only, with no checks; the list stays null until it is set.
 */
package com.yk.shopping.bean;

import java.util.List;

/**
 * brand/adList: the shop's banner.
 */
public class AdListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /** picture */
        private String url;
        /** goods id opened on tap */
        private String link;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}

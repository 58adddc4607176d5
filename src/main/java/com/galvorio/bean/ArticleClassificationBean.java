package com.galvorio.bean;

/**
 * article/getArticleCategory: a news category (one tab).
 */
public class ArticleClassificationBean {

    /** the tab title */
    private String dictLabel;
    /** the category sent to article/getArticleInfo */
    private String dictValue;

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

}

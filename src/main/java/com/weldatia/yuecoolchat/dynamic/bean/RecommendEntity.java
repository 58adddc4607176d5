/*
 * A plain holder for a recommendation entry with one image string and two text strings, which its
 * accessors store and return unchanged.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

public class RecommendEntity {
    /**
     * All three fields are null until their setters run, and nothing checks the values given.
     */
    private String recommendImage;
    private String recommendRText;
    private String recommendLText;

    public String getRecommendImage() {
        return recommendImage;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    public String getRecommendRText() {
        return recommendRText;
    }

    public void setRecommendRText(String recommendRText) {
        this.recommendRText = recommendRText;
    }

    public String getRecommendLText() {
        return recommendLText;
    }

    public void setRecommendLText(String recommendLText) {
        this.recommendLText = recommendLText;
    }
}

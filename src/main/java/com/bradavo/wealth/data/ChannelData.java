/*
 * Plain bean with two string fields, recommendSet and catalogSet, each with a getter and setter.
 * It does no parsing or checking.
 */
package com.bradavo.wealth.data;

public class ChannelData {
    private String recommendSet;
    private String catalogSet;

    public String getRecommendSet() {
        return recommendSet;
    }

    public void setRecommendSet(String recommendSet) {
        this.recommendSet = recommendSet;
    }

    public String getCatalogSet() {
        return catalogSet;
    }

    public void setCatalogSet(String catalogSet) {
        this.catalogSet = catalogSet;
    }
}

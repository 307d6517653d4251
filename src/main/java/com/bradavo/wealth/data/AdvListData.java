/*
 * Read-only holder for two platform totals and a list of banner entries, each with an image string
 * and a URL string. The class assigns none of its fields, so each getter returns 0.0 or null
 * unless the fields are set by reflection.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 首页广告和平台统计
 */
public class AdvListData {
    private double totleMoney;
    private double userEarnMoney;
    private List<AdvsBean> advs;

    public double getTotleMoney() {
        return totleMoney;
    }

    public double getUserEarnMoney() {
        return userEarnMoney;
    }

    public List<AdvsBean> getAdvs() {
        return advs;
    }

    public static class AdvsBean {
        private String advImg;
        private String advURL;

        public String getAdvImg() {
            return advImg;
        }

        public String getAdvURL() {
            return advURL;
        }
    }
}

/*
 * Read-only pair of project lists, one of new-user items and one of normal items. Their row
 * classes share id, title, rate, isDay, cycle, count and amount, but differ in their other fields.
 * Every field is private with only a getter, so both lists stay null unless filled by reflection.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 项目列表：新手标和普通标；rate 为小数(0.085)，jxz 为加息百分点
 */
public class ProjectListData {
    private List<NewUserListBean> newUserList;
    /**
     * Either list can be null, since neither field is initialized.
     */
    private List<NormalListBean> normalList;

    public List<NewUserListBean> getNewUserList() {
        return newUserList;
    }

    public List<NormalListBean> getNormalList() {
        return normalList;
    }

    /**
     * Has minAmount and financialType, but no jxz, remainAmount or status.
     */
    public static class NewUserListBean {
        private int id;
        private String title;
        /**
         * Multiply by 100 to show a percentage: 0.085 gives 8.5.
         */
        private double rate;
        private String isDay;
        private int cycle;
        /**
         * A double, while minAmount below is an int.
         */
        private double amount;
        private int minAmount;
        private int count;
        private String financialType;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getRate() {
            return rate;
        }

        public String getIsDay() {
            return isDay;
        }

        public int getCycle() {
            return cycle;
        }

        public double getAmount() {
            return amount;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public int getCount() {
            return count;
        }

        public String getFinancialType() {
            return financialType;
        }
    }

    /**
     * This is the base class of ProjectDetailData, so any field added here also appears on detail
     * objects.
     */
    public static class NormalListBean {
        private int id;
        private String title;
        private double rate;
        /**
         * Percentage points, unlike rate: a rate of 0.085 with jxz 1.5 reads as 8.5 plus 1.5.
         */
        private double jxz;
        private String isDay;
        private int cycle;
        private int count;
        private double amount;
        /**
         * Not derived from amount in this class; each is stored as received.
         */
        private double remainAmount;
        private String status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getRate() {
            return rate;
        }

        public double getJxz() {
            return jxz;
        }

        public String getIsDay() {
            return isDay;
        }

        public int getCycle() {
            return cycle;
        }

        public int getCount() {
            return count;
        }

        public double getAmount() {
            return amount;
        }

        public double getRemainAmount() {
            return remainAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}

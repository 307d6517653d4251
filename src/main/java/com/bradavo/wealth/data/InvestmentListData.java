/*
 * Bean that wraps a list of ListBean records, each with string, double and int fields. Every
 * member is a plain getter or setter with no logic or checks.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * List of investment items, as parsed from a response. The list is null until a response fills it.
 */
public class InvestmentListData {

    private List<ListBean> list;

    /**
     * Returns the stored reference itself, so changes made through it change this object's list.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so a ListBean can be created without an enclosing InvestmentListData
     * instance.
     */
    public static class ListBean {
        private String cpzt;
        /**
         * Primitive fields start at 0 and stay 0 unless their setter runs, so a zero cannot be
         * told apart from a value that was never set.
         */
        private double totalAmount;
        private String title;
        private double invAmount;
        private double rate;
        private double remainAmount;
        private double jxz;
        private int bidId;
        private int cycle;
        /**
         * isDay is held as text rather than a boolean, and nothing here checks its value.
         */
        private String isDay;
        private String creditorNo;

        public String getCpzt() {
            return cpzt;
        }

        public void setCpzt(String cpzt) {
            this.cpzt = cpzt;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getCreditorNo() {
            return creditorNo;
        }

        public void setCreditorNo(String creditorNo) {
            this.creditorNo = creditorNo;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public double getRemainAmount() {
            return remainAmount;
        }

        public void setRemainAmount(double remainAmount) {
            this.remainAmount = remainAmount;
        }

        public double getInvAmount() {
            return invAmount;
        }

        public void setInvAmount(double invAmount) {
            this.invAmount = invAmount;
        }

        public double getJxz() {
            return jxz;
        }

        public void setJxz(double jxz) {
            this.jxz = jxz;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public int getBidId() {
            return bidId;
        }

        public void setBidId(int bidId) {
            this.bidId = bidId;
        }

        public String getIsDay() {
            return isDay;
        }

        public void setIsDay(String isDay) {
            this.isDay = isDay;
        }
    }
}

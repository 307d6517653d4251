/*
 * Bean wrapping a list of ListBean records, each holding a bid's user, time and vote as strings
 * and its amount as a double. All members are plain getters and setters.
 */
package com.bradavo.wealth.data;

import java.util.List;

public class ProjectDetailRecordData {

    /**
     * Null until setList is called, so callers must check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String bidUser;
        /**
         * The bid time is kept as the received text and is never parsed into a date.
         */
        private String bidTime;
        private String vote;
        private double bidAmount;

        public String getBidUser() {
            return bidUser;
        }

        public void setBidUser(String bidUser) {
            this.bidUser = bidUser;
        }

        public String getBidTime() {
            return bidTime;
        }

        public void setBidTime(String bidTime) {
            this.bidTime = bidTime;
        }

        public String getVote() {
            return vote;
        }

        public void setVote(String vote) {
            this.vote = vote;
        }

        public double getBidAmount() {
            return bidAmount;
        }

        public void setBidAmount(double bidAmount) {
            this.bidAmount = bidAmount;
        }
    }
}

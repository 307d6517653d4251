/*
 * Read-only list of transaction rows, each with a signed double amount and string type, remark and
 * time.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 交易记录；revAmount 收入为正，支出为负
 */
public class DealRecordData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private double revAmount;
        private String tranType;
        private String remark;
        /**
         * Kept as a string; any parsing or formatting of the time is done outside this class.
         */
        private String tranTime;

        public double getRevAmount() {
            return revAmount;
        }

        public String getTranType() {
            return tranType;
        }

        public String getRemark() {
            return remark;
        }

        public String getTranTime() {
            return tranTime;
        }
    }
}

/*
 * Read-only repayment schedule. Each row has planned and actual dates, status and type as strings,
 * and an amount as a double.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 项目还款计划；realDate 未还时为 null
 */
public class ProjectDetailPlanData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String repayDate;
        /**
         * The getter returns the field unchanged, so callers must check for null before formatting
         * it.
         */
        private String realDate;
        private String status;
        private String repayType;
        private double amount;

        public String getRepayDate() {
            return repayDate;
        }

        public String getRealDate() {
            return realDate;
        }

        public String getStatus() {
            return status;
        }

        public String getRepayType() {
            return repayType;
        }

        public double getAmount() {
            return amount;
        }
    }
}

/*
 * Read-only list of records. Each has a title, total and remaining amounts, a credit URL and its
 * own nested list of repayments. Every field is private with only a getter, so the values come
 * from reflection, not from code in this class.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 债权（回款）和融资记录，每条带还款明细；repayState "YH" 为已还款
 */
public class InvestmentRecordListData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        /**
         * Both amounts are doubles, so sums of them carry binary floating-point rounding.
         */
        private double totalAmount;
        private double remainAmount;
        private String creditUrl;
        /**
         * Has no initializer, so it is null rather than empty when no repayments were set.
         */
        private List<RepayListBean> repayList;

        public String getTitle() {
            return title;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getRemainAmount() {
            return remainAmount;
        }

        public String getCreditUrl() {
            return creditUrl;
        }

        public List<RepayListBean> getRepayList() {
            return repayList;
        }

        public static class RepayListBean {
            private String repayDate;
            /**
             * Held as a string code; the class does not interpret it.
             */
            private String repayState;
            private double repayAmount;

            public String getRepayDate() {
                return repayDate;
            }

            public String getRepayState() {
                return repayState;
            }

            public double getRepayAmount() {
                return repayAmount;
            }
        }
    }
}

/*
 * Read-only list of red packets, each with id, amount, minimum use, type, name and expiry, plus a
 * seleted flag, the only field that has a setter.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 红包列表；seleted 只在本地记录选中状态
 */
public class RedPakageListData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int userRedInfId;
        private double amount;
        /**
         * An int, while amount is a double.
         */
        private int minUse;
        private String redType;
        private String redName;
        /**
         * The expiry is a string, and the class neither parses nor compares it.
         */
        private String expireDtime;
        /**
         * Starts false for every packet; only setSeleted changes it, and only on the object it is
         * called on.
         */
        private boolean seleted;

        public int getUserRedInfId() {
            return userRedInfId;
        }

        public double getAmount() {
            return amount;
        }

        public int getMinUse() {
            return minUse;
        }

        public String getRedType() {
            return redType;
        }

        public String getRedName() {
            return redName;
        }

        public String getExpireDtime() {
            return expireDtime;
        }

        public boolean isSeleted() {
            return seleted;
        }

        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }
    }
}

/*
 * Read-only holder for a list of bound cards, each with an int id, a bank name and a card number.
 * No field is assigned inside the class, so the getters return defaults unless the fields are set
 * by reflection.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 已绑定的银行卡；cardNo 为打码后的卡号
 */
public class BankCardListData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String bankName;
        private String cardNo;

        public int getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}

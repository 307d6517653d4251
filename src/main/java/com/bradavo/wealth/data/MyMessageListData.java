/*
 * Read-only message list. Each row carries id, title, send time and content, plus two public flags
 * that callers set directly.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 站内信列表；isVISIBLE、isCheked 是编辑模式的本地状态
 */
public class MyMessageListData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String sendTime;
        private String content;
        /**
         * Public and mutable, unlike the other fields; both flags start false for every row.
         */
        public boolean isVISIBLE;
        public boolean isCheked;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getContent() {
            return content;
        }
    }
}

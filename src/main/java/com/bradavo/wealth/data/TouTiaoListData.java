/*
 * Read-only list of news rows used for the feed, search results and notices. Each row holds id,
 * title, type name, publish time, share and image URLs, from, goodCount and two int flags.
 */
package com.bradavo.wealth.data;

import java.util.List;

/**
 * 头条新闻、搜索结果和网站公告
 */
public class TouTiaoListData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String typeName;
        /**
         * Kept as a string exactly as received.
         */
        private String pubDtime;
        private String shareUrl;
        private String imgUrl;
        private String from;
        /**
         * An int, so it is 0 when not filled.
         */
        private int goodCount;
        /**
         * isPush and isHot are ints, not booleans, so callers compare them with numbers.
         */
        private int isPush;
        private int isHot;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getPubDtime() {
            return pubDtime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getFrom() {
            return from;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public int getIsPush() {
            return isPush;
        }

        public int getIsHot() {
            return isHot;
        }
    }
}

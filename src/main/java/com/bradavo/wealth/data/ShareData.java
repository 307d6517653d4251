/*
 * Read-only share content with link, info, desc and pic, all strings returned unchanged.
 */
package com.bradavo.wealth.data;

/**
 * 邀请好友的分享内容；link 里的 {value} 换成邀请码
 */
public class ShareData {
    /**
     * The getter returns the link with the placeholder still in it; the replacement is done
     * outside this class.
     */
    private String link;
    private String info;
    private String desc;
    private String pic;

    public String getLink() {
        return link;
    }

    public String getInfo() {
        return info;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }
}

/*
 * Carries a single third-party page address, exposed through its only getter.
 */
package com.bradavo.wealth.data;

/**
 * 支付、充值、提现、开户、绑卡返回的第三方页面地址
 */
public class UrlData {
    private String url;

    public String getUrl() {
        return url;
    }
}

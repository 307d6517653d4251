/*
 * Lists server endpoint paths, each relative to BASE_URL and grouped by prefix: /app/index for
 * public and login calls, /app/user for account data, /app/pay for payments and card setup, and
 * /app/redPack for red envelopes. BASE_URL is not final, so it can be reassigned at runtime, and
 * any address built from it afterwards uses the new value. ExpandableAdapter also builds credit
 * voucher addresses from it.
 */
package com.bradavo.wealth.constant;

/**
 * 请求地址
 */

public class Url {
    /**
     * Holds the scheme, host and port with no trailing slash, since every path below starts with a
     * slash. For example, BASE_URL + login gives the full login address.
     */
    public static String BASE_URL = "https://app-server.example:6001";

    //首页广告地址
    public static final String adv = "/app/index/adv";
    /**
     * This and the following paths up to login sit under /app/index, next to adv.
     */
    public static final String productList = "/app/index/productList";
    public static final String loginout = "/app/index/loginout";
    public static final String resetLoginPwd = "/app/index/resetLoginPwd";
    public static final String newsTypeOrder = "/app/index/newsTypeOrder";
    public static final String newsSearch = "/app/index/newsSearch";
    public static final String addNewsType = "/app/index/addNewsType";
    public static final String getNewsType = "/app/index/getNewsType";
    public static final String gainCalculator = "/app/index/gainCalculator";
    public static final String bidVoteList = "/app/index/bidVoteList";
    public static final String repayList = "/app/index/repayList";
    public static final String productInfo = "/app/index/productInfo";
    public static final String updateSession = "/app/index/updateSession";
    public static final String getSMSCode = "/app/index/getSMSCode";
    public static final String register = "/app/index/register";
    public static final String login = "/app/index/login";
    /**
     * Unlike the other paths, this one is not under /app and already carries a type query
     * parameter. Any further parameters must therefore be joined with & rather than ?.
     */
    public static final String loginValidateCode = "/validateCode?type=appLogValidateCode";
    //投资记录
    public static final String myInvestList = "/app/user/myInvestList";
    //充值
    public static final String charge = "/app/pay/charge";
    //转让记录
    public static final String tranRecordList = "/app/user/tranRecordList";
    //银行流水
    public static final String letterList = "/app/user/letterList";
    //我的债券
    public static final String myCreditorList = "/app/user/myCreditorList";
    //银行卡列表
    public static final String myBankList = "/app/user/myBankList";
    //提现
    public static final String withdraw = "/app/pay/withdraw";
    //账户信息
    public static final String account = "/app/user/account";
    //最新检测
    public static final String checkVersion = "/app/index/checkVersion";
    //图片上传
    public static final String picUpload = "/app/user/uploadUserImg";
    //修改密码
    public static final String updatePwd = "/app/user/updatePwd";
    //第三方注册（用户绑卡开户）
    public static final String payUserRegister = "/app/pay/payUserRegister";
    //解绑银行卡
    public static final String unbindCard = "/app/user/unbindCard";
    //绑卡接口（风险评估成功后绑卡）
    public static final String bindCard = "/app/pay/bindCard";
    //获取分享
    public static final String getShareUrl = "/app/index/getShareUrl";
    //我的消息
    public static final String replayList = "/app/user/replayList";
    //已阅消息
    public static final String readLetter = "/app/user/readLetter";
    //购买
    public static final String buybid = "/app/user/buybid";
    //红包列表
    public static final String getRedEnvelopes = "/app/redPack/getRedEnvelopes";
    //推荐人
    public static final String redEnvelopeRange = "/app/redPack/redEnvelopeRange";
}

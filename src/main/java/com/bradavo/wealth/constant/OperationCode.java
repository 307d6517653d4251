/*
 * Holds two-digit string codes, one per app operation, such as register, login, recharge,
 * withdraw, binding a card and risk assessment. The codes run from 01 to 13 in order, and Risk
 * uses 16.
 */
package com.bradavo.wealth.constant;

public class OperationCode {
    //注册
    public static final String Regist = "01";
    //登陆
    public static final String Login = "02";
    //充值
    public static final String ChongZhi = "03";
    //提现
    public static final String TiXian = "04";
    //产品详情
    public static final String ProductDetail = "05";
    //投资
    public static final String Investment = "06";
    //头条
    public static final String TouTiao = "07";
    //发现
    public static final String Find = "08";
    //personalCenter
    public static final String PersonalCenter = "09";
    //好借宝
    public static final String HaoJieBao = "10";
    //关于我们
    public static final String About = "11";
    //第三方注册
    public static final String RegistThrid = "12";
    //绑卡
    public static final String BindCard = "13";
    //风险评估
    public static final String Risk = "16";

}

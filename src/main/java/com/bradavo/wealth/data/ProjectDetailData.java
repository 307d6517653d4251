/*
 * Extends a project list row with detail fields. One object carries the row's id, title, rate,
 * cycle, amounts and status through the inherited getters, and the detail text through the getters
 * below.
 */
package com.bradavo.wealth.data;

/**
 * 项目详情：列表中的一项加上详情；文字项为 "/" 时界面隐藏该行。rate 为小数，jxz 为加息百分点，status 同项目列表
 */
public class ProjectDetailData extends ProjectListData.NormalListBean {
    /**
     * An int, while the inherited amount and remainAmount are doubles.
     */
    private int minAmount;
    private String repayDate;
    private String paymentType;
    private String usage;
    private String remark;
    /**
     * The text fields from here down are returned exactly as stored; nothing in the class trims or
     * checks them.
     */
    private String extjkms;
    private String org;
    private String orgDesc;
    private String orgRemark;
    private String orgFxkzcs;
    private String orgFdbqk;

    public int getMinAmount() {
        return minAmount;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getUsage() {
        return usage;
    }

    public String getRemark() {
        return remark;
    }

    public String getExtjkms() {
        return extjkms;
    }

    public String getOrg() {
        return org;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public String getOrgRemark() {
        return orgRemark;
    }

    public String getOrgFxkzcs() {
        return orgFxkzcs;
    }

    public String getOrgFdbqk() {
        return orgFdbqk;
    }
}

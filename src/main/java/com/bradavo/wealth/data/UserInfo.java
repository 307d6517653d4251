/*
 * Mutable bean describing one user account: identity and contact strings, verification flags,
 * money amounts as doubles and counters as ints. Every method is a plain getter or setter with no
 * checks. An instance is kept in AppData.userInfo, and JiSuanQiDialog reads getUserId from there
 * when it builds its request.
 */
package com.bradavo.wealth.data;

public class UserInfo {

    /**
     * Defaults to 0 until setUserId runs, and that 0 is sent as is by any caller that reads it.
     */
    private int userId;
    /**
     * Kept as a string rather than a boolean; nothing here checks what value it holds.
     */
    private String isNewer;
    private String userPic;
    private String userName;
    /**
     * Int counter, 0 by default.
     */
    private int letterCount;
    /**
     * The verification flags are booleans that start false, so an object that was never filled
     * reads as wholly unverified.
     */
    private boolean mobileVerified;
    /**
     * Amounts are doubles that start at 0.0, so an unset amount looks the same as a real zero.
     */
    private double loanAmount;
    private double totalAmount;
    private String realName;
    private boolean emailVerified;
    private double merelyAmount;
    private double overAmount;
    private double freezeAmount;
    private boolean tg;
    private String phone;
    private boolean bindCardVerified;
    private boolean idcardVerified;
    private String email;
    /**
     * Identity number and email are held as plain strings with no format check.
     */
    private String idCard;

    /**
     * Invite code, stored as given.
     */
    private String invitCode;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the raw string, and no comparison against a fixed value happens here.
     */
    public String getIsNewer() {
        return isNewer;
    }

    public void setIsNewer(String isNewer) {
        this.isNewer = isNewer;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getLetterCount() {
        return letterCount;
    }

    public void setLetterCount(int letterCount) {
        this.letterCount = letterCount;
    }

    public String getInvitCode() {
        return invitCode;
    }

    public void setInvitCode(String invitCode) {
        this.invitCode = invitCode;
    }

    /**
     * Boolean getters use the is prefix, so JavaBeans-style tools see the property as
     * mobileVerified.
     */
    public boolean isMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(double loanAmount) {
        this.loanAmount = loanAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public double getMerelyAmount() {
        return merelyAmount;
    }

    public void setMerelyAmount(double merelyAmount) {
        this.merelyAmount = merelyAmount;
    }

    public double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }

    public double getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(double freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public boolean isTg() {
        return tg;
    }

    public void setTg(boolean tg) {
        this.tg = tg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindCardVerified() {
        return bindCardVerified;
    }

    public void setBindCardVerified(boolean bindCardVerified) {
        this.bindCardVerified = bindCardVerified;
    }

    public boolean isIdcardVerified() {
        return idcardVerified;
    }

    public void setIdcardVerified(boolean idcardVerified) {
        this.idcardVerified = idcardVerified;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Extends the user holder with mobile-account fields that are filled by the keys named in
 * SerializedKey. getUsername goes to getMobileAccount, which falls back to the SSN when
 * mobileAccount is empty. abnormalState holds a message code and a flag joined by #, and two
 * getters split them apart. writeLocal stores the account as MOBILE type.
 */
package com.netease.loginapi.expose.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.util.Commons;

public class URSAccount extends UrsUser{

    /**
     * 是否已经设置密码
     * 1.设置了密码
     */
    @SerializedKey("flag_pass")
    public int hasPassword;
    /**
     * 是否已经设置了辅助邮箱
     * 1.已设置
     */
    @SerializedKey("flag_secuEmail")
    public int hasSecurityEmail;
    /**
     * 手机号账号是否刚刚注册
     */
    @SerializedKey("flag_reg")
    public int isMobileJustRegisterNow;
    /**
     * 手机号账号
     */
    @SerializedKey("ydAccount")
    public String mobileAccount;
    /**
     * 密码是否泄露 1.已泄露
     */
    @SerializedKey("isleak")
    public int isLeaked;
    /**
     * 验证时间戳
     */
    @SerializedKey("verify_time")
    public long verifyTime;

    //异常登录状态
    @SerializedKey("loginException")
    public String abnormalState;
    public String product;

    public URSAccount() {
        super();
    }

    private void append(StringBuilder buffer, String key, Object value) {
        buffer.append(key);
        buffer.append(":");
        buffer.append(value);
        buffer.append("\n");

    }

    public String getMajorAccount() {
        return getSSN();
    }

    public String getAbnormalState() {
        return abnormalState;
    }

    /**
     * A flag comes only from a value of exactly two #-separated parts, e.g. "E1#3" gives 3; any
     * other shape, or a missing state, gives -1.
     */
    public int getAbnormalFlag() {
        if (!TextUtils.isEmpty(abnormalState)) {
            String[] parts = abnormalState.split("#");
            if (parts.length == 2) {
                return Commons.asInt(parts[1], -1);
            }
        }
        return -1;
    }

    /**
     * For "E1#3" this returns "E1"; a state without exactly one # comes back whole, and an empty
     * one gives null.
     */
    public String getAbnormalMessageCode() {
        if (!TextUtils.isEmpty(abnormalState)) {
            String[] parts = abnormalState.split("#");
            if (parts.length == 2) {
                return parts[0];
            } else {
                return abnormalState;
            }
        }
        return null;
    }

    @Override
    public String getUsername() {
        return getMobileAccount();
    }
    public String getMobileAccount() {
        if (TextUtils.isEmpty(mobileAccount)) {
            return getMajorAccount();
        }
        return mobileAccount;
    }

    public String getProduct() {
        return product;
    }

    /**
     * Only the value 1 counts as set; any other int, including the default 0, gives false.
     */
    public boolean hasPasswordSet() {
        return hasPassword == 1;
    }

    public int hasSecurityEmail() {
        return hasSecurityEmail;
    }

    public boolean isLeaked() {
        return isLeaked == 1;
    }

    public int isMobileJustRegisterNow() {
        return isMobileJustRegisterNow;
    }
    public long getVerifyTime() {
        return verifyTime;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("\n");

        append(buffer, "product", getProduct());
        append(buffer, "token", getToken());
        append(buffer, "ydAccount", getMobileAccount());
        append(buffer, "ssn", getMajorAccount());
        append(buffer, "flag_secuEmail", hasSecurityEmail());
        append(buffer, "flag_pass", hasPasswordSet());
        append(buffer, "isLeaked", isLeaked());
        append(buffer, "loginException", getAbnormalState());
        append(buffer, "abnormal flag", getAbnormalFlag());
        append(buffer, "abnormal msg", getAbnormalMessageCode());
        append(buffer, "vertifyTime", getVerifyTime());
        return buffer.toString();
    }

    public synchronized void writeLocal(SdkConfig2 config) {
        config.setAccountType(LoginOptions.AccountType.MOBILE);
        config.putString("username", getMobileAccount());
        config.putString("token", getToken());
        config.putString("ssn", getMajorAccount());

    }

    /**
     * Tests the raw mobileAccount field, not the getter that falls back to the SSN, so an account
     * that has only an SSN fails.
     */
    public boolean validate() {
        return Commons.notEmpty(mobileAccount, getSSN());
    }

}

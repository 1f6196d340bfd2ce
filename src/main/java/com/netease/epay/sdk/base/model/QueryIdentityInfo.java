/*
 * Identity query result: origin, active agreement and its text, masked real name and certificate
 * number.
 */
package com.netease.epay.sdk.base.model;

public class QueryIdentityInfo {
    // 实名的来源
    public String identityOrigin;

    // 系统正在使用的，授权协议
    public SignAgreementInfo agreementInfo;
    // 系统正在使用的，授权协议正文
    public String identityAuthText;
    // 系统正在使用的认证真实姓名
    public String maskedTrueName;
    // 系统正在使用的认证证件号码
    public String maskedCertNo;

}

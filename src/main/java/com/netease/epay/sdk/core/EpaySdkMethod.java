/*
 * Lists the SDK API calls that are reported, each under a fixed camel-case name that getMethodName
 * returns. There are 56 constants. All but CONFIGURE_BY_JSON carry the SCHEME_ROUTER_ prefix and a
 * name that begins with "schemeRouter". Reports depend on these strings, so renaming a constant in
 * Java leaves its reported name unchanged, and changing a string changes what is recorded.
 * ordinal() follows declaration order, so inserting a constant mid-list shifts the ordinals of
 * every constant after it.
 */
package com.netease.epay.sdk.core;

/**
 * The SDK API methods whose calls are recorded for the launch report (by method name).
 */
public enum EpaySdkMethod {
    /**
     * The only entry that is not a scheme route.
     */
    CONFIGURE_BY_JSON("configureByJson"),
    /**
     * From here on every name is the scheme-router form of the constant, e.g.
     * SCHEME_ROUTER_ABROAD_PAY reports "schemeRouterAbroadPay".
     */
    SCHEME_ROUTER_ABROAD_PAY("schemeRouterAbroadPay"),
    SCHEME_ROUTER_BINDCARD("schemeRouterBindcard"),
    SCHEME_ROUTER_BIND_CARD_PAY("schemeRouterBindCardPay"),
    SCHEME_ROUTER_BIND_CARD_WITH_CONFIG("schemeRouterBindCardWithConfig"),
    SCHEME_ROUTER_CASHIER_BIND_ACCOUNT("schemeRouterCashierBindAccount"),
    SCHEME_ROUTER_CBG_COMBINED_VERIFY_SMS("schemeRouterCbgCombinedVerifySms"),
    SCHEME_ROUTER_CLOSE_FINGERPRINT("schemeRouterCloseFingerprint"),
    SCHEME_ROUTER_DCEP_PAY("schemeRouterDcepPay"),
    SCHEME_ROUTER_EBANK_PAY("schemeRouterEbankPay"),
    SCHEME_ROUTER_ECARD_PAY("schemeRouterEcardPay"),
    SCHEME_ROUTER_EPAY_CHARGE("schemeRouterEpayCharge"),
    SCHEME_ROUTER_EPAY_WALLET("schemeRouterEpayWallet"),
    SCHEME_ROUTER_EPAY_WITHDRAW("schemeRouterEpayWithdraw"),
    SCHEME_ROUTER_FACE("schemeRouterFace"),
    SCHEME_ROUTER_FACEDETECT("schemeRouterFacedetect"),
    SCHEME_ROUTER_FAKE_UNION_PAY("schemeRouterFakeUnionPay"),
    SCHEME_ROUTER_FORGET_PASSWORD("schemeRouterForgetPassword"),
    SCHEME_ROUTER_H5C("schemeRouterH5c"),
    SCHEME_ROUTER_H5C_PRELOAD("schemeRouterH5cPreload"),
    SCHEME_ROUTER_INSTAL_PAY("schemeRouterInstalPay"),
    SCHEME_ROUTER_INVOKE_SDK("schemeRouterInvokeSdk"),
    SCHEME_ROUTER_MANAGE_BANK_CARD("schemeRouterManageBankCard"),
    SCHEME_ROUTER_MANAGE_CBG_ACCOUNT_DETAIL("schemeRouterManageCbgAccountDetail"),
    SCHEME_ROUTER_MANAGE_RSA("schemeRouterManageRsa"),
    SCHEME_ROUTER_MODIFY_MOBILE("schemeRouterModifyMobile"),
    SCHEME_ROUTER_MODIFY_PASSWORD("schemeRouterModifyPassword"),
    SCHEME_ROUTER_MODIFY_PASSWORD_FREE_QUOTA("schemeRouterModifyPasswordFreeQuota"),
    SCHEME_ROUTER_MODIFY_PASSWORD_FREE_SEQUENCE("schemeRouterModifyPasswordFreeSequence"),
    SCHEME_ROUTER_MUSIC_REAL_NAME_AUTH("schemeRouterMusicRealNameAuth"),
    SCHEME_ROUTER_NOT_IDENTITY_FACE_VERIFY("schemeRouterNotIdentityFaceVerify"),
    SCHEME_ROUTER_ONLY_OPEN_PASSWORD_FREE("schemeRouterOnlyOpenPasswordFree"),
    SCHEME_ROUTER_OPEN_AUTO_RENEWAL("schemeRouterOpenAutoRenewal"),
    SCHEME_ROUTER_OPEN_FINGERPRINT("schemeRouterOpenFingerprint"),
    SCHEME_ROUTER_OPEN_H5("schemeRouterOpenH5"),
    /**
     * Names are recorded exactly as written, so the "Passwd" and "Password" spellings here and
     * below are separate names in the report.
     */
    SCHEME_ROUTER_OPEN_PASSWD_FREE_PAY_WITHOUT_UI("schemeRouterOpenPasswdFreePayWithoutUi"),
    SCHEME_ROUTER_OPEN_PASSWORD_FREE_AND_PAY("schemeRouterOpenPasswordFreeAndPay"),
    SCHEME_ROUTER_OPEN_UP_ACCOUNT("schemeRouterOpenUpAccount"),
    SCHEME_ROUTER_PASSWD_FREE_OPEN_AND_PAY_WITHOUT_UI("schemeRouterPasswdFreeOpenAndPayWithoutUi"),
    SCHEME_ROUTER_PASSWORDFREEPAY("schemeRouterPasswordfreepay"),
    SCHEME_ROUTER_PAY("schemeRouterPay"),
    SCHEME_ROUTER_PRE_AUTH_PAY("schemeRouterPreAuthPay"),
    SCHEME_ROUTER_QUERY_FINGERPRINT_STATUS("schemeRouterQueryFingerprintStatus"),
    SCHEME_ROUTER_SCAN_PAY("schemeRouterScanPay"),
    SCHEME_ROUTER_SET_AUTO_RENEWAL_PAY_SEQUENCE("schemeRouterSetAutoRenewalPaySequence"),
    SCHEME_ROUTER_SET_PASSWORD("schemeRouterSetPassword"),
    SCHEME_ROUTER_SWITCH_METHOD_PAY("schemeRouterSwitchMethodPay"),
    SCHEME_ROUTER_TARGET_BANK_BIND_CARD("schemeRouterTargetBankBindCard"),
    SCHEME_ROUTER_TARGET_CARD_PAY("schemeRouterTargetCardPay"),
    SCHEME_ROUTER_UEPAY("schemeRouterUepay"),
    SCHEME_ROUTER_UNIONPAY("schemeRouterUnionpay"),
    SCHEME_ROUTER_UPGRADE_IDENTITY("schemeRouterUpgradeIdentity"),
    SCHEME_ROUTER_USEPASSWDFREEPAY("schemeRouterUsepasswdfreepay"),
    SCHEME_ROUTER_VERIFY_LONG_PWD("schemeRouterVerifyLongPwd"),
    SCHEME_ROUTER_VERIFY_SMS_WITH_CONFIG("schemeRouterVerifySmsWithConfig"),
    SCHEME_ROUTER_WXPAY("schemeRouterWxpay");

    /**
     * Final and set once by the constructor, so each constant always reports the same name.
     */
    private final String methodName;

    /**
     * Enum constructors are implicitly private; only the constants above can create values.
     */
    EpaySdkMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}

/*
 * Defines the scene names that tag SDK calls, as string constants whose dotted values are grouped
 * by prefixes such as pay., internal., verify.userIdentity., card. and account. The ApiScene
 * annotation restricts annotated strings to these values. @Keep stops code shrinking from removing
 * or renaming the class. Because the constants are compile-time strings, Java copies their values
 * into calling classes, so a changed value reaches callers only when they are recompiled.
 */
package com.netease.epay.sdk.base.core;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 每个接口对应的场景
 *
 */
@Keep
public class EpayApiScene {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // Every constant declared below appears in this list; a newly added scene must be
            // listed here too, or lint flags its use where @ApiScene is required.
            PAY_CARD,
            CARD_BIND,
            CARD_PAY,
            PAY_COMMON,
            TRADE_RECORD,
            CERTIFICATE_MANAGER,
            PAY_ABROAD,
            PAY_ECARD,
            PAY_UE,
            PAY_PRE_AUTH,
            PAY_SCAN,
            PAY_INSTAL,
            PAY_PASSWDFREE_OPEN,
            PAY_PASSWDFREE_OPEN_NO_UI,
            PAY_LARGE,
            PAY_PASSWDFREE_OPENANDPAY_NOUI,
            PAY_PASSWDFREE_OPEN_AND_PAY,
            INTERNAL_PAY_RESULT_SUCC,
            AUTO_RENEWAL_PURE_OPEN,
            ACCOUNT_LOGOUT,
            ACCOUNT_BIND,
            PAY_CYBER,
            PAY_PASSWDFREE,
            PAY_PASSWDFREE_OPEN,
            PAY_ACCOUNT_BIND,
            INTERNAL_PASSWDFREE_FAIL_GUIDE,
            INTERNAL_PASSWDFREE_UPGRADE,
            PAY_CARD,
            PAY_UE_WX,
            INTERNAL_RISK,
            PAY_WX,
            PAY_CYBER_LIST,
            PAY_INSTAL,
            WALLET_CHANGE_PASSWORD,
            VERIFY_USER_IDENTITY_LONGPWD, VERIFY_USER_IDENTITY_SHORTPWD, VERIFY_USER_IDENTITY_MOBILE_SMS,
            VERIFY_USER_IDENTITY_FINGER_PRINT, VERIFY_USER_IDENTITY_QUICK_PAY_SMS, VERIFY_USER_IDENTITY_QUICK_PAY_VVC,
            VERIFY_USER_IDENTITY_MOBILE_VVC,
            PAY_LARGE,
            PAY_METHOD_SWITCH,

    })
    public @interface ApiScene {
    }

    // 支付场景
    public static final String PAY_CARD = "pay.card"; // 卡支付
    public static final String PAY_ACCOUNT_BIND = "pay.account.bind";
    public static final String PAY_ECARD = "pay.ecard"; // 电子卡支付

    public static final String PAY_CYBER = "pay.cyber"; //网银支付
    public static final String PAY_CYBER_LIST = "pay.cyber.list"; //网银支付银行列表
    public static final String PAY_WX = "pay.wx"; //微信支付
    public static final String PAY_ABROAD = "pay.abroad";
    public static final String PAY_LARGE = "pay.large"; // 大额支付
    public static final String PAY_UE = "pay.ue";
    public static final String PAY_UE_WX = "pay.ue.wx";
    public static final String PAY_PRE_AUTH = "pay.preAuth"; // 预授权支付
    public static final String PAY_SCAN = "pay.qr"; // 扫码支付
    public static final String TRADE_RECORD = "trade.record";
    public static final String PAY_COMMON = "pay.common"; // 普通支付
    public static final String CERTIFICATE_MANAGER = "certificate.manager";
    public static final String PAY_INSTAL = "pay.instal";
    /**
     * The value is card.add, not card.bind, so code that matches on the string needs that text.
     */
    public static final String CARD_BIND = "card.add"; // 绑卡
    public static final String CARD_PAY = "card.pay";
    /**
     * The password-free scenes share the pay.passwdFree prefix; each noUI variant differs from its
     * UI counterpart only by the noUI suffix in the value.
     */
    public static final String PAY_PASSWDFREE_OPEN = "pay.passwdFree.open";
    public static final String PAY_PASSWDFREE_OPEN_NO_UI = "pay.passwdFree.open.noUI";
    public static final String PAY_PASSWDFREE_OPENANDPAY_NOUI = "pay.passwdFree.openAndPay.noUI";
    public static final String PAY_PASSWDFREE_OPEN_AND_PAY = "pay.passwdFree.openAndPay";
    public static final String PAY_PASSWDFREE = "pay.passwdFree";
    /**
     * Scenes whose values start with internal. are declared alongside the public ones and are
     * accepted by ApiScene in the same way.
     */
    public static final String INTERNAL_PASSWDFREE_UPGRADE = "internal.passwdFree.upgrade";
    public static final String INTERNAL_PASSWDFREE_FAIL_GUIDE = "internal.passwdFree.failGuide";


    // 支付结果页专用场景
    public static final String INTERNAL_PAY_RESULT_SUCC = "internal.pay.resultSucc";


    public static final String AUTO_RENEWAL_PURE_OPEN = "renewal.pureOpen";
    public static final String ACCOUNT_LOGOUT = "account.logout";
    public static final String ACCOUNT_BIND = "account.bind";

    public static final String WALLET_CHANGE_PASSWORD = "wallet.changePassword";
    /**
     * The seven identity verification scenes all share the verify.userIdentity. prefix and differ
     * only by the method named in the last segment.
     */
    public static final String VERIFY_USER_IDENTITY_LONGPWD = "verify.userIdentity.longPwd";
    public static final String VERIFY_USER_IDENTITY_SHORTPWD = "verify.userIdentity.shortPwd";
    public static final String VERIFY_USER_IDENTITY_MOBILE_SMS = "verify.userIdentity.mobileSMS";
    public static final String VERIFY_USER_IDENTITY_MOBILE_VVC = "verify.userIdentity.mobileVVC";
    public static final String VERIFY_USER_IDENTITY_FINGER_PRINT = "verify.userIdentity.fingerprintPay";
    public static final String VERIFY_USER_IDENTITY_QUICK_PAY_SMS = "verify.userIdentity.quickpaySMS";
    public static final String VERIFY_USER_IDENTITY_QUICK_PAY_VVC = "verify.userIdentity.quickpayVVC";
    public static final String PAY_METHOD_SWITCH = "pay.method.switch";
    public static final String INTERNAL_RISK = "internal.risk";
}

/*
 * Holds OAuth credentials for QQ, Weibo, WeChat and Alipay in mutable static fields that are
 * shared by the whole process, and reports whether any provider is configured well enough to need
 * initialization.
 */
package com.netease.oauth;

import android.text.TextUtils;

public class OauthConfig {

    public static String QQ_APP_ID;
    public static String QQ_APP_SECRET;
    public static String QQ_SCOPE;
    public static String QQ_REDIRECT_URL;

    //微博登录
    public static String SINA_APP_ID;
    public static String SINA_APP_SECRET;
    public static String SINA_SCOPE;
    public static String SINA_REDIRECT_URL;


    //微信
    public static String WECHAT_APP_ID;
    public static String WECHAT_APP_SECRET;
    public static String WECHAT_SCOPE;

    //支付宝
    public static String ALIPAY_APP_ID;
    public static String ALIPAY_APP_SECRET;
    public static String ALIPAY_PID;
    public static String ALIPAY_RSA_PRIV;
    public static String ALIPAY_TARGET_ID;

    public static String ALIPAY_SCOPE;

    public static void openDebug() {
    }

    /**
     * True when at least one provider has its required values non-empty. QQ, Weibo and WeChat each
     * need an ID plus a secret. Alipay needs its app ID, PID and target ID, and its secret is not
     * checked. Each && binds tighter than ||.
     */
    public static boolean needInit() {
        return !TextUtils.isEmpty(QQ_APP_ID) && !TextUtils.isEmpty(QQ_APP_SECRET)
                || !TextUtils.isEmpty(SINA_APP_ID) && !TextUtils.isEmpty(SINA_APP_SECRET)
                || !TextUtils.isEmpty(WECHAT_APP_ID) && !TextUtils.isEmpty(WECHAT_APP_SECRET)
                || !TextUtils.isEmpty(ALIPAY_APP_ID) && !TextUtils.isEmpty(ALIPAY_PID) && !TextUtils.isEmpty(ALIPAY_TARGET_ID);
    }
}

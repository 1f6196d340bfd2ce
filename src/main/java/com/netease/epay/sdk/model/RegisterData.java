/*
 * Gson-mapped holder of account, session, login cookie, routing, display and security settings.
 * Each annotated field is read from the JSON key named in its annotation.
 */
package com.netease.epay.sdk.model;

import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.model.H5cRoute;

import java.util.List;


public class RegisterData {

    @SerializedName("ssid")
    public String ssid;
    /**
     * 用户Id
     */
    @SerializedName("accountId")
    public String accountId;
    /**
     * 渠道Id
     */
    @SerializedName("coreAccountId")
    public String coreAccountId;
    /**
     * 用户在当前环境对应的session
     */
    @SerializedName("sessionId")
    public String sessionId;
    /**
     * 快捷封装paymentId
     */
    @SerializedName("payOrderId")
    public String payOrderId;
    /**
     * for epay 登录专用Cookie
     */
    @SerializedName("epayCookie")
    public String epayCookie;
    /**
     * 登录session过期时间
     */
    @SerializedName("epayCookieTimeout")
    public long epayCookieTimeout;

    /**
     * The JSON key is h5cRoute while the list field is h5cRoutes, so renaming the field without
     * keeping the annotation would stop it from filling.
     */
    @SerializedName("h5cRoute")
    public List<H5cRoute> h5cRoutes;

    @SerializedName("useLiteParam")
    public boolean useLiteParam;

    @SerializedName("showAccountName")
    public String showAccountName;
    /**
     * screenMode and emulatorInfo have no SerializedName, so Gson matches them by their field
     * names.
     */
    public String screenMode;

    /**
     * Kept as a raw string; InternalRouteConfig.fromJson turns a string of that shape into an
     * object and returns null for an empty one.
     */
    @SerializedName("internalRouteConfig")
    public String internalRouteConfig;

    @SerializedName("certificateProvider")
    public String certificateProvider;

    public EmulatorInfo emulatorInfo;

    @SerializedName("crosId")
    public String crosId;

    @SerializedName("shortPwdEncodeFactor")
    public ShortPwdEncodeFactor shortPwdEncodeFactor;
}

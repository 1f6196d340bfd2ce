/*
 * Builds URLs into a secure-center page for a module, with or without a login token.
 * fromLoginModule keeps a token and pairs with formatLoginUrl, which passes "token=" plus the
 * token to CryptoUtils.encrypt along with wwwUrl and puts the output in params. fromUnloginModule
 * leaves the token null and pairs with formatUnloginUrl, which has no params. Host, domain and
 * error page change through setters that return this.
 */
package com.netease.loginapi.expose.vo;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.loginapi.CryptoUtils;

import java.net.URL;

public class MobileSecureCenterUrlConfig {

  public static final String URL_FORMAT = "%s/yd/appin?module=%s&id=%s&params=%s";
  public static final String UNLOGIN_URL_FORMAT = "%s/yd/appin?module=%s&id=%s";

  /* module 定向 */
  public String module;
  public String token;

  public String host = "https://aq.reg.163.com";
  public String domain = "163.com";

  public static final String DEF_ERROR_URL_FORMAT = "https://%s/yd/sorry";
  public String errorUrl; // 错误页面

  public static MobileSecureCenterUrlConfig fromUnloginModule(String module) {
    return new MobileSecureCenterUrlConfig(module, null);
  }

  public static MobileSecureCenterUrlConfig fromLoginModule(String module, String token) {
    return new MobileSecureCenterUrlConfig(module, token);
  }

  public MobileSecureCenterUrlConfig(String module, String token) {
    this.module = module;
    this.token = token;
  }

  public boolean hasToken() {
    return !TextUtils.isEmpty(token);
  }

  /**
   * 根据一个定向点生成带有appin token的 url
   */
  public String formatLoginUrl(String id, String wwwUrl) {
    // String concatenation turns a null token into the text "null", so check hasToken first when
    // the config may come from fromUnloginModule.
    String tokenString = "token=" + getToken();
    return String.format(URL_FORMAT, getHost(), getModule(), id,
        CryptoUtils.encrypt(tokenString, wwwUrl));
  }

  public String formatUnloginUrl(String id) {
    return String.format(UNLOGIN_URL_FORMAT, getHost(), getModule(), id);
  }

  public MobileSecureCenterUrlConfig setHost(String host) {
    try {
      new URL(host);
    } catch (Exception e) {
      throw new IllegalArgumentException("host invalid, must start with http:// or https://");
    }
    if (!TextUtils.isEmpty(host)) {
      this.host = host;
    }
    return this;
  }

  public MobileSecureCenterUrlConfig setDomain(String domain) {
    this.domain = domain;
    return this;
  }

  public String getModule() {
    return module;
  }

  public String getToken() {
    return token;
  }

  public String getHost() {
    return host;
  }

  public String getDomain() {
    return domain;
  }

  /**
   * 设置错误提示页面
   */
  public MobileSecureCenterUrlConfig setErrorUrl(String errorUrl) {
    this.errorUrl = errorUrl;
    return this;
  }

  // 默认错误页面
  public String getErrorUrl() {
    // With no custom page, the default is /yd/sorry on the host's authority, always over https
    // even when the host uses http.
    if (TextUtils.isEmpty(errorUrl)) {
      return String.format(DEF_ERROR_URL_FORMAT, Uri.parse(getHost()).getEncodedAuthority());
    }
    return errorUrl;
  }

}

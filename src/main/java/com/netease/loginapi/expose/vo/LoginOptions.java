/*
 * Holds the settings a caller builds up for one login, plus helpers for account type codes and for
 * shortening long passwords. Each fluent method changes one public field and returns this, so
 * calls can be chained in any order. AccountType turns the numeric codes 1 and 2 into EMAIL and
 * MOBILE.
 */
package com.netease.loginapi.expose.vo;

import android.text.TextUtils;

import com.netease.loginapi.util.Commons;

public class LoginOptions {

  public static final String[] NONE_LIMIT_PWD_DOMAINS = new String[]{"126.com", "188.com",
      "vip.163.com"};

  /**
   * 账号类型代码: 邮箱 / 手机号
   */
  public static final int CODE_ACCOUNT_EMAIL = 1;
  public static final int CODE_ACCOUNT_MOBILE = 2;

  public static final int B09_PWD_LIMIT_LEN = 16;

  public static enum AccountType {

    UNKNOWN(0), EMAIL(CODE_ACCOUNT_EMAIL), MOBILE(CODE_ACCOUNT_MOBILE);

    public final int code;

    private AccountType(int code) {
      this.code = code;
    }

    /**
     * Any code other than 1 or 2, including 0, gives UNKNOWN, so the result is never null.
     */
    public static AccountType from(int code) {
      AccountType result = null;
      switch (code) {
        case CODE_ACCOUNT_EMAIL:
          result = EMAIL;
          break;
        case CODE_ACCOUNT_MOBILE:
          result = MOBILE;
          break;
        default:
          result = UNKNOWN;
          break;
      }
      return result;
    }

  }

  /**
   * 密码不能超过16位(B0.9版本之前), 不受限制的邮箱域名除外
   */
  public static String fixLenOfPasswordBefore09(String userName, String password) {
    String ext = null;
    if (!TextUtils.isEmpty(userName)) {
      int pos = userName.lastIndexOf("@");
      if (pos != -1) {
        ext = userName.substring(pos + 1, userName.length());
      }
    }

    if (!TextUtils.isEmpty(password)) {
      // Only passwords longer than 16 characters are cut, to their first 16, and only when the
      // domain is not in NONE_LIMIT_PWD_DOMAINS; a null or empty password comes back unchanged.
      if (password.length() > B09_PWD_LIMIT_LEN) {
        if (!Commons.inArray(ext, NONE_LIMIT_PWD_DOMAINS)) {
          return password.substring(0, B09_PWD_LIMIT_LEN);
        }
      }
    }
    return password;
  }

  /**
   * 登录是否忽略锁定的标志, 默认为1, enableIgnoreLock()将其设为0
   */
  public int ignoreLock = 1;

  /**
   * 密码是否加密, 默认是true
   */
  public boolean encryptPassword = true;

  /**
   * 用户提供的密码是否进行过md5, 默认false
   */
  public boolean alreadyMD5Password = false;

  /**
   * 是否查询密码泄露
   */
  public int leakQueryFlag;

  /**
   * 异常登录检测
   */
  public int abnormalQueryFlag;

  /**
   * Starts as EMAIL; setAccountType also falls back to EMAIL when passed null.
   */
  public AccountType accuntType = AccountType.EMAIL;

  public LoginOptions() {
  }

  /**
   * 指定用户登陆使用的是手机号还是邮箱
   */
  public LoginOptions(AccountType accountType) {
    setAccountType(accountType);
  }

  public LoginOptions disablePasswordEncrypt() {
    this.encryptPassword = false;
    return this;
  }

  public LoginOptions enableIgnoreLock() {
    this.ignoreLock = 0;
    return this;
  }

  public LoginOptions queryLeakState() {
    leakQueryFlag = 1;
    return this;
  }

  /**
   * 设置异常登陆检测标志
   */
  public LoginOptions setAbnormalStateQueryFlag(int flag) {
    abnormalQueryFlag = flag;
    return this;
  }

  public LoginOptions setAccountType(AccountType accountType) {
    if (accountType == null) {
      accountType = AccountType.EMAIL;
    }
    this.accuntType = accountType;
    return this;
  }

  /**
   * 标记用户提供的密码已经进行过md5
   */
  public void setAlreadyMD5Password() {
    alreadyMD5Password = true;
  }
}

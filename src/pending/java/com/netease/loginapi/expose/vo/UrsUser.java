/*
 * Holds a user's SSN, token and name. Its getters never return null for the SSN or the token, and
 * the name falls back to the SSN. saveToSp writes the three values and then picks an account type
 * from the token prefix, or from the SSN prefix when there is no token.
 */
package com.netease.loginapi.expose.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;

public class UrsUser {

  public String ssn;

  public String token;

  public String username;

  public UrsUser() {
  }

  public UrsUser(String ssn, String username, String token) {
    this.ssn = ssn;
    this.token = token;
    // An empty name is replaced by the SSN here; setUsername stores its value as given, and
    // getUsername repeats the fallback.
    this.username = TextUtils.isEmpty(username) ? ssn : username;
  }

  public String getSSN() {
    return ssn == null ? "" : ssn;
  }

  public String getToken() {
    return token == null ? "" : token;
  }

  public String getUsername() {
    return TextUtils.isEmpty(username) ? getSSN() : username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public String toString() {

    StringBuilder buffer = new StringBuilder();
    // Prints the raw fields, so a null SSN or token shows as null here rather than as empty.
    buffer.append("[SSN]:").append(ssn).append("\n");
    buffer.append("[Username]:").append(getUsername())
        .append("\n");
    buffer.append("[Token]:").append(token);
    return buffer.toString();
  }

  /**
   * Save the SSN, TOKEN, USERNAME to local.
   */
  public void saveToSp(SdkConfig2 sp) {
    if (sp != null) {
      sp.putString("username", getUsername());
      sp.putString("ssn", getSSN());
      sp.putString("token", getToken());
      LoginOptions.AccountType accountType = LoginOptions.AccountType.UNKNOWN;
      // A token starting with "yd_" in any case, e.g. "YD_x", gives MOBILE and any other token
      // gives EMAIL; with no token, an SSN starting with "yd." does the same, and with neither the
      // type is UNKNOWN.
      if (TextUtils.isEmpty(getToken())) {
        String ssn = getSSN();
        if (TextUtils.isEmpty(ssn)) {
          accountType = LoginOptions.AccountType.UNKNOWN;
        } else {
          if (ssn.toLowerCase().startsWith("yd.")) {
            accountType = LoginOptions.AccountType.MOBILE;
          } else {
            accountType = LoginOptions.AccountType.EMAIL;
          }
        }
      } else {
        String token = this.getToken();
        if (TextUtils.isEmpty(token)) {
          accountType = LoginOptions.AccountType.UNKNOWN;
        } else {
          token = token.toLowerCase();
          if (token.startsWith("yd_")) {
            accountType = LoginOptions.AccountType.MOBILE;
          } else {
            accountType = LoginOptions.AccountType.EMAIL;
          }
        }
      }
      sp.setAccountType(accountType);
    }
  }

}

/*
 * Bundles a captcha builder and the Activity it shows in, with a flag that starts true. The static
 * factory makes an instance and fills the builder and Activity through their setters, leaving
 * useVerifyCode at true; the setters store whatever they get, null included.
 */
package com.netease.loginapi.expose.vo;

import android.app.Activity;

import com.netease.loginapi.expose.Reserved;
import com.netease.nis.captcha.CaptchaConfiguration;

public class URSCaptchaConfiguration implements Reserved {

  public CaptchaConfiguration.Builder captchaConfigurationBuilder;
  public Activity contextVerifyCode;
  /**
   * Starts true, so only an explicit setUseVerifyCode(false) turns it off.
   */
  public boolean useVerifyCode = true;

  public URSCaptchaConfiguration() {

  }

  public static URSCaptchaConfiguration createCaptchaConfigurationBuilder(
      CaptchaConfiguration.Builder captchaConfigurationBuilder, Activity contextVerifyCode) {
    URSCaptchaConfiguration ursCaptchaConfiguration = new URSCaptchaConfiguration();

    ursCaptchaConfiguration.setCaptchaConfigurationBuilder(captchaConfigurationBuilder);
    ursCaptchaConfiguration.setContextVerifyCode(contextVerifyCode);

    return ursCaptchaConfiguration;
  }

  public boolean isUseVerifyCode() {
    return useVerifyCode;
  }

  public void setUseVerifyCode(boolean useVerifyCode) {
    this.useVerifyCode = useVerifyCode;
  }

  public Activity getContextVerifyCode() {
    return contextVerifyCode;
  }

  public void setContextVerifyCode(Activity contextVerifyCode) {
    this.contextVerifyCode = contextVerifyCode;
  }

  public CaptchaConfiguration.Builder getCaptchaConfigurationBuilder() {
    return captchaConfigurationBuilder;
  }

  public void setCaptchaConfigurationBuilder(
      CaptchaConfiguration.Builder captchaConfigurationBuilder) {
    this.captchaConfigurationBuilder = captchaConfigurationBuilder;
  }


}

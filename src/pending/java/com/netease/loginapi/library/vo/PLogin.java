/*
 * Builds the login request. It sends the username, the password in one of three forms with a
 * matching passtype, needmainaccount 1 and an optional captcha pair. LoginOptions is read in the
 * constructor, so the encryption choices are fixed when the object is created.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.Md5Util;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.NameValuePair;

import java.net.URLEncoder;

public class PLogin extends URSBaseParam {

    public final transient String username;
    public final transient String password;
    public final transient boolean encrypt;
    public final transient boolean alreadyMD5Password;
    public final transient NameValuePair captureInfo;

    public PLogin(String username, String password, LoginOptions options,
                  SdkConfig2 config) {
        this(username, password, options, config, null);
    }

    public PLogin(String username, String password, LoginOptions options,
                  SdkConfig2 config, NameValuePair captureInfo) {
        super(true, config);

        this.username = username;
        this.password = password;
        // options is dereferenced here, so a null LoginOptions fails during construction.
        this.encrypt = options.encryptPassword;
        this.alreadyMD5Password = options.alreadyMD5Password;
        this.captureInfo = captureInfo;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (!Commons.notEmpty()) {
            tellInvalidParam("用户名/密码不可为空");
        }
        appendParameter("username", username);

        // onceEncodedPassword is computed even when alreadyMD5Password makes it unused. Without
        // encryption, the deprecated URLEncoder.encode(String) uses the platform default charset.
        String onceEncodedPassword = encrypt ? Md5Util.md5(mConfig.getProduct(), password) :
                URLEncoder.encode(password);
        // Cases: alreadyMD5Password sends the password as given with passtype 0. Otherwise encrypt
        // sends the product-keyed MD5 with passtype 0. Otherwise the URL-encoded plain password is
        // sent with passtype 1.
        appendParameter("password", (alreadyMD5Password) ? password : onceEncodedPassword);
        appendParameter("passtype", (alreadyMD5Password || encrypt) ? 0 : 1);
        appendParameter("needmainaccount", 1);
        if (captureInfo != null) {
            appendParameter("capture", captureInfo.value);
            appendParameter("captureVersion", captureInfo.key);
        }
    }
}

/*
 * Assembles the parameters for a login with mobile number and password, and is also a base for
 * other mobile login requests that reuse its option handling. The constructors store the inputs
 * and put a default LoginOptions in place of null. onPreSerialize checks the number and password,
 * chooses how the password is encoded, adds the optional capture pair, and then appends the option
 * flags through appendOptsParam.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.Md5Util;
import com.netease.loginapi.NameValuePair;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

import java.net.URLEncoder;

public class PMobileLogin extends URSBaseParam {
    public final transient String mobileNumber;
    public final transient String password;
    public final transient LoginOptions options;
    /**
     * Optional; when non-null, its value is sent as capture and its key as captureVersion.
     */
    public final transient NameValuePair captureInfo;

    public PMobileLogin(String mobileNumber, String password,
                        LoginOptions options,
                        SdkConfig2 client) {
        this(mobileNumber, password, options, client,null);
    }

    public PMobileLogin(String mobileNumber, String password,LoginOptions options,
                        SdkConfig2 client, NameValuePair captureInfo) {
        super(true,client);
        this.mobileNumber = mobileNumber;
        this.password = password;
        // The default here lets onPreSerialize and appendOptsParam read option flags without null
        // checks.
        this.options = options == null ? new LoginOptions() : options;
        this.captureInfo = captureInfo;

    }


    /**
     * Public so that subclasses such as POnePassTicketLogin can send the same three option flags
     * without this class's mobile and password parameters.
     */
    public void appendOptsParam() {
        appendParameter("loginException", options.abnormalQueryFlag);
        appendParameter("needLeakInfo", options.leakQueryFlag);
        appendParameter("ignorelock", options.ignoreLock);
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.vertifyMobileNumber(mobileNumber)) {
            tellInvalidParam("Invalid Mobile Number");
        }
        appendParameter("mobile", mobileNumber);


        if (!Commons.notEmpty(password)) {
            tellInvalidParam("Empty Password");
        }
        // With encryptPassword the password is hashed through Md5Util together with the product,
        // and otherwise it is URL-encoded. alreadyMD5Password then overrides both and sends the
        // password unchanged. For example, encryptPassword false with alreadyMD5Password true
        // sends the raw string.
        String pd = options.encryptPassword ? Md5Util.md5(mConfig.getProduct(),password) : URLEncoder.encode(password);
        if (options.alreadyMD5Password) {
            pd = password;
        }
        appendParameter("password", pd);
        appendParameter("", (options.alreadyMD5Password || options.encryptPassword) ? 1 : 0);
        appendParameter("mobile", mobileNumber);
        if (captureInfo != null) {
            appendParameter("capture", captureInfo.value);
            appendParameter("captureVersion", captureInfo.key);
        }
        appendOptsParam();
    }


}

/*
 * Builds the parameters for a login with a single ticket, reusing PMobileLogin for its option
 * defaulting and appendOptsParam. The ticket is stored through saveConstructArgs and read back as
 * argument 0 during serialization, where it is checked for emptiness and URL-encoded as UTF-8.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.NameValuePair;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.vo.LoginOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class POnePassTicketLogin extends PMobileLogin {
    public POnePassTicketLogin(String ticket,LoginOptions options,
                        SdkConfig2 client,NameValuePair captureInfo) {
        super("", "",options,client,captureInfo);
        saveConstructArgs(ticket);
    }

    @Override
    public void onPreSerialize() {
        // super.onPreSerialize is not called, so the empty mobile and password given to the parent
        // are neither checked nor sent.
        final String ticket = (String) getArg(0);

        if (TextUtils.isEmpty(ticket)) {
            tellInvalidParam("ticket is empty");
        }

        appendOptsParam();
        try {
            appendParameter("ticket", URLEncoder.encode(ticket, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
    }
}

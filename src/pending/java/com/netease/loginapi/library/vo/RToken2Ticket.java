/*
 * Decodes a token-to-ticket reply and builds a login URL from the ticket. The reply's retCode and
 * retDesc replace the inherited code and message, and for code 200 the ticket is decrypted before
 * the base decoding runs. buildAuthorizedUrl should be called after decoding so the URL carries
 * the decrypted ticket. getExposedData pairs the ticket with that URL in a WebTicket.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.WebTicket;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.Named;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.BasicNameValue;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.CryptoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class RToken2Ticket extends ExtendedApiResponse implements Exposed {

    public static final int URL_FORMAT_INVALID = 401;

    @SerializedKey("ticket")
    public String ticket;
    @SerializedKey("retCode")
    public int retCode;
    @SerializedKey("retDesc")
    public String retDesc;

    /**
     * Stays empty until buildAuthorizedUrl succeeds; toString relies on that to report failure.
     */
    @FieldMarker
    public String authorizedUrl = "";

    public void buildAuthorizedUrl(String url, String url2, String domains) {
        // When url or url2 is empty nothing is built and authorizedUrl keeps its previous value.
        if (Commons.notEmpty(url, url2)){
            ArrayList<Named> params = new ArrayList<>();
            params.add(new BasicNameValue("ticket", ticket));
            params.add(new BasicNameValue("url", encode(url)));
            params.add(new BasicNameValue("url2", encode(url2)));
            params.add(new BasicNameValue("product", mConfig.getProduct()));
            // A null domains argument falls back to the fixed default; any other value is
            // URL-encoded.
            params.add(new BasicNameValue("domains", domains == null ? "mailhost.example" : encode(domains)));
            authorizedUrl = StringUtils2.buildUrl("https://reg.mailhost.example/services/ticketlogin", params);
        }
    }

    /**
     * Falls back to the unencoded text when encoding throws, rather than failing the URL build.
     */
    public String encode(String text){
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    public void onResponseDecoded() {
        // Only a success code carries an encrypted ticket, so other codes keep the raw value.
        if (getCode() == 200) {
            ticket = CryptoUtils.decrypt(this.ticket, mConfig.getKey());
        }
        super.onResponseDecoded();
    }

    /**
     * Overridden so that both decoding and callers see retCode instead of the inherited code.
     */
    @Override
    public int getCode() {
        return retCode;
    }

    @Override
    public String getMessage() {
        return retDesc;
    }

    @Override
    public Object getExposedData(boolean asJson) {
        return new WebTicket(ticket, authorizedUrl);
    }

    public String getAuthorizedUrl(){
        return authorizedUrl;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(authorizedUrl) ? "Authorized Url failed" : authorizedUrl;
    }
}

/*
 * Decodes a reply listing SSO tickets by decrypting the message and parsing it as a JSON list.
 * Callers get the list itself, or its JSON text when asJson is set.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.SSOTicket;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.json.SJson;
import com.netease.loginapi.util.json.reflect.TypeToken;
import com.netease.loginapi.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

public class RSSOTickets extends ExtendedApiResponse implements Exposed {
    public transient List<SSOTicket> tickets;

    public List<SSOTicket> getTickets() {
        // Returns a new empty list when decoding has not produced one, so callers never get null
        // from this getter.
        return tickets != null ? tickets : new ArrayList<SSOTicket>(0);
    }

    @Override
    public Object getExposedData(boolean asJson) {
        // In JSON mode the list is serialized again, so an absent list becomes the JSON of an
        // empty list.
        return asJson ? SJson.toJson(getTickets()) : getTickets();
    }

    @Override
    public void onResponseDecoded() {
        tickets = SJson.fromJson(
                CryptoUtils.decrypt(getMessage(), mConfig.getKey()),
                new TypeToken<List<SSOTicket>>() {
                });
    }

}

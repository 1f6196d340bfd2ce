/*
 * Carries the data for turning a ticket into a URL. The URLs, domain and product come from the
 * constructor, and the ticket arrives later through applyTaskResult. Its serialization hooks do
 * nothing, and onSerialized returns null.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.Named;
import com.netease.loginapi.SerializationListener;
import com.netease.loginapi.TaskResultCallback;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;

import java.util.List;

public class PTicket2Url implements Parameterizable, TaskResultCallback, SerializationListener,Reserved {
    public PTicket2Url(String url, String url2, String pDomain,String prd) {
        this.url = url;
        this.domain = pDomain;
        this.url2 = url2;
        this.product = prd;
    }

    @Override
    public boolean addNullValue() {
        return false;
    }

    @Override
    public void onPreSerialize() {

    }

    @Override
    public List<Named> onSerialized(List<Named> params) {
        return null;
    }

    @Override
    public void applyTaskResult(URSAPI api, Object result) {
        // Only the AQUIRE_WEB_TICKET result is used, and it must be an RToken2Ticket or the cast
        // fails.
        if (api==URSAPI.AQUIRE_WEB_TICKET){
            this.ticket = ((RToken2Ticket)result).ticket;
        }
    }

    public String ticket;
    public String product;
    public String domain;
    public String url2;
    public String url;
}

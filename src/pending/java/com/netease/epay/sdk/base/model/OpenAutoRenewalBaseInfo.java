package com.netease.epay.sdk.base.model;

import O7.c_2;

import java.io.Serializable;

/**
 * Serializable so it can be passed between components.
 */
public class OpenAutoRenewalBaseInfo implements Serializable {
    @c_2("autoRenewalInfo")
    public AutoRenewalInfo autoRenewalInfo;

    /**
     * The default is true when the key is absent from the response.
     */
    @c_2("needShowGuide")
    public boolean needShowGuide = true;

    public boolean hasAutoRenewalInfo(){
        return autoRenewalInfo != null;
    }
}

/*
 * Serializable Gson model holding optional auto-renewal info and needShowGuide, which stays true
 * when absent.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenAutoRenewalBaseInfo implements Serializable {
    @SerializedName("autoRenewalInfo")
    public AutoRenewalInfo autoRenewalInfo;

    @SerializedName("needShowGuide")
    public boolean needShowGuide = true;

    /**
     * Only a null check on autoRenewalInfo.
     */
    public boolean hasAutoRenewalInfo(){
        return autoRenewalInfo != null;
    }
}

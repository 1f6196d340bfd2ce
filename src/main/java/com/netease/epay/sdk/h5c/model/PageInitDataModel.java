/*
 * Holds page init data mapped by Gson, consisting of one DialogDataModel under
 * backInterceptorModalData.
 */
package com.netease.epay.sdk.h5c.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageInitDataModel implements Serializable {

    @SerializedName("backInterceptorModalData")
    public DialogDataModel backInterceptorModalData;

}

/*
 * Gson-mapped server verdict: whether a URL is allowed, plus its redirect target.
 */
package com.netease.epay.sdk.router;

import com.google.gson.annotations.SerializedName;

public class UrlValidateResult {

    @SerializedName("legal")
    public boolean legal;

    @SerializedName("redirectUrl")
    public String redirectUrl;


}

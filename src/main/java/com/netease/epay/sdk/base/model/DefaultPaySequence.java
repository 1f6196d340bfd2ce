/*
 * Gson-mapped pay method entry (id, name, icon) whose icon getter turns a protocol-relative
 * address into an HTTPS one.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultPaySequence implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("iconUrl")
    public String iconUrl;

    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith("//")){
            iconUrl = "https:" + iconUrl;
        }
        return iconUrl;
    }
}

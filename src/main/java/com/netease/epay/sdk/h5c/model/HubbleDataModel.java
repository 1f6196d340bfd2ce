/*
 * Carries analytics event fields mapped by Gson; ButtonModel fills an empty category, page and
 * extras from a dialog-level instance.
 */
package com.netease.epay.sdk.h5c.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class HubbleDataModel implements Serializable {
    @SerializedName("module")
    public String module;
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("position")
    public String position;
    @SerializedName("category")
    public String category;
    @SerializedName("page")
    public String page;
    @SerializedName("extras")
    public Map<String, Object> extras;

}

/*
 * Describes a dialog button parsed by Gson, with an optional analytics payload (hubble) that can
 * take missing fields from the enclosing dialog's payload.
 */
package com.netease.epay.sdk.h5c.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class ButtonModel implements Serializable {
    @SerializedName("operateWay")
    public String operateWay;
    @SerializedName("operateContent")
    public String operateContent;
    @SerializedName("text")
    public String text;
    @SerializedName("hubble")
    public HubbleDataModel hubble;


    /**
     * Returns a fresh empty model when the button has no payload. Otherwise empty category, page
     * and extras are filled from dialogHubble on the button's own object, which is returned, so
     * the filled values stay on this button for later calls.
     */
    public HubbleDataModel getHubbleData(HubbleDataModel dialogHubble) {
        if (!hasHubbleData()) {
            return new HubbleDataModel();
        }
        if (dialogHubble != null) {
            if (TextUtils.isEmpty(hubble.category)) {
                hubble.category = dialogHubble.category;
            }
            if (TextUtils.isEmpty(hubble.page)) {
                hubble.page = dialogHubble.page;
            }
            if (hubble.extras == null || hubble.extras.isEmpty()) {
                hubble.extras = dialogHubble.extras;
            }
        }
        return hubble;
    }


    public boolean hasHubbleData() {
        return hubble != null;
    }
}

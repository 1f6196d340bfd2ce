/*
 * Describes a dialog parsed by Gson: title, content, buttons, an optional back button and an
 * analytics payload, plus checks on whether it can be shown.
 */
package com.netease.epay.sdk.h5c.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DialogDataModel implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("buttons")
    public List<ButtonModel> buttons;
    @SerializedName("backButton")
    public ButtonModel backButton;
    @SerializedName("hubble")
    public HubbleDataModel hubble;

    public boolean hasBackButtonHubble() {
        return backButton != null && backButton.hubble != null;
    }

    /**
     * A dialog is invalid when content is empty or it has no buttons; a missing title does not
     * make it invalid.
     */
    public boolean invalid() {
        return TextUtils.isEmpty(content) || buttons == null || buttons.isEmpty();
    }

}

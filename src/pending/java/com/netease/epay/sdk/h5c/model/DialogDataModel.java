package com.netease.epay.sdk.h5c.model;

import annotation.JsonKey;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DialogDataModel implements Serializable {
    @JsonKey("title")
    public String title;
    @JsonKey("content")
    public String content;
    @JsonKey("buttons")
    public List<ButtonModel> buttons;
    @JsonKey("backButton")
    public ButtonModel backButton;
    @JsonKey("hubble")
    public HubbleDataModel hubble;

    public boolean hasBackButtonHubble() {
        return backButton != null && backButton.hubble != null;
    }

    public boolean invalid() {
        return TextUtils.isEmpty(content) || buttons == null || buttons.isEmpty();
    }

}

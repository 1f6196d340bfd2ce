package com.netease.epay.sdk.base.model;

import O7.c_2;

import java.io.Serializable;

public class DefaultPaySequence implements Serializable {

    @c_2("id")
    public String id;

    @c_2("name")
    public String name;

    @c_2("iconUrl")
    public String iconUrl;

    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith("//")){
            iconUrl = "https:" + iconUrl;
        }
        return iconUrl;
    }
}

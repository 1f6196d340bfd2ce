package com.netease.epay.sdk.base.model;

import O7.c_2;

import android.text.TextUtils;

public class GuideContent {

    @c_2("title")
    public String title;

    @c_2("address")
    public String address;

    /**
     * Returns null unless both title and address are non-empty. The values are inserted unescaped
     * into the anchor markup.
     */
    public String genGuideLink() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(address)
                ? String.format("<a href=\"%s\">%s</a>", address, title)
                : null;
    }
}

/*
 * Gson-mapped guide title and address that render as an HTML anchor.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

public class GuideContent {

    @SerializedName("title")
    public String title;

    @SerializedName("address")
    public String address;

    /**
     * Returns null unless both values are non-empty. For example, "Help" and "u" give <a
     * href="u">Help</a>.
     */
    public String genGuideLink() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(address)
                ? String.format("<a href=\"%s\">%s</a>", address, title)
                : null;
    }
}

package com.netease.epay.sdk.h5c.ui;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * How an H5C page opens: its native title bar (shown, title, back, close), the data handed to it,
 * and offline HTML to show instead of a URL.
 */
public class H5cPageConfig implements Serializable {
    public static final H5cPageConfig NO_TITLE = new H5cPageConfig();
    public static final H5cPageConfig DEFAULT_TITLE = new H5cPageConfig();

    static {
        DEFAULT_TITLE.titleVisible = true;
        DEFAULT_TITLE.showBack = true;
    }

    public boolean titleVisible;
    public boolean showBack;
    public boolean showClose;
    public String title;
    public String jsCallbackId;
    public String pageInitDta;
    public String html;

    public boolean hasTitle() {
        return titleVisible;
    }

    public boolean hasHtml() {
        return !TextUtils.isEmpty(html);
    }
}

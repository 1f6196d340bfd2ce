package com.netease.epay.sdk.h5c.util;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.h5c.ui.H5CWebViewFragment;

/**
 * The tracking name of an H5C page: the last segment of its URL's path ("h5c" when none).
 */
public class H5cNamedPageHelper {
    public static String getPageName(H5CWebViewFragment fragment) {
        String url = fragment == null || fragment.getArguments() == null ? null : fragment.getArguments().getString("url");
        String last = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? "h5c" : last;
    }
}

package com.netease.epay.sdk.base.api;

/**
 * A page that, when its native flow is turned off by the server, continues the flow on an H5 page.
 */
public interface IDemotePage {
    void gotoH5(String url);
}

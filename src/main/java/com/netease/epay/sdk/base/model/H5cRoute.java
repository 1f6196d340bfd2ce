package com.netease.epay.sdk.base.model;

/**
 * A server-sent route of a scene to its H5 page; hitResult > 0 means the H5 page is used.
 */
public class H5cRoute {
    public String scene;
    public String h5Url;
    public int hitResult;
}

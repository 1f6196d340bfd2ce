package com.netease.epay.sdk.base.model;

/**
 * A pay method that may hide its description line.
 */
public interface IPayChooserExpand {
    boolean showDesc();
}

package com.netease.epay.sdk.base.ui;

/**
 * A transparent page that only runs a controller's work; it names that controller.
 */
public interface IPageWithoutUI {
    String getControllerAction();
}

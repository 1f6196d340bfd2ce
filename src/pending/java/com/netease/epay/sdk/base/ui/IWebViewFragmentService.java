package com.netease.epay.sdk.base.ui;

/**
 * A fragment hosting an SDK web page.
 */
public interface IWebViewFragmentService {
}

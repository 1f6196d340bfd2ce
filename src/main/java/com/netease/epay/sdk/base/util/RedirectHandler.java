package com.netease.epay.sdk.base.util;

/**
 * A page that answers some failure codes by taking the user back to an earlier step.
 */
public interface RedirectHandler {
    boolean isRedirectOccur(String code);

    void handleRedirect(String code, String msg);
}

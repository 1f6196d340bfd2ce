package com.netease.epay.sdk.base_pay.listener;

/**
 * A pay method that shows a link under its name (e.g. "re-sign the card"); 0 for no link.
 */
public interface PayChooserLinkListener {
    int getLinkTextRes();
}

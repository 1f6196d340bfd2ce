package com.netease.epay.sdk.base_card.biz;

/**
 * An add-card page that goes on to set the short pay password once the card is added.
 */
public interface IShortPwdConfig {

    /**
     * The card was added (quickPayId, null when the card was not kept): set the password next.
     */
    void setShortPwd(String quickPayId);
}

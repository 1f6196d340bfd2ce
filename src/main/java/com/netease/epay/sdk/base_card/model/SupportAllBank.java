package com.netease.epay.sdk.base_card.model;

import java.io.Serializable;

/**
 * A bank of the A-Z bank list; index is its initial letter ("#" for others).
 */
public class SupportAllBank implements Serializable {
    public String bankId;
    public String bankName;
    public String bankStyleId;
    public String index;
    public String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}

package com.netease.epay.sdk.base_pay.model;

import java.io.Serializable;

/**
 * An account the order may be paid from after binding it.
 */
public class BindAccount implements Serializable {
    public String toBindAccount;
    public String displayName;
}

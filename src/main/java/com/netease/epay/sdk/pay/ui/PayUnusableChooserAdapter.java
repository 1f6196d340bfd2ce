package com.netease.epay.sdk.pay.ui;

import android.content.Context;

/**
 * The pay methods the order can't use, listed below the usable ones with their reason.
 */
public class PayUnusableChooserAdapter extends PayChooserAdapter {

    public PayUnusableChooserAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean showUnusablePayMethod() {
        return true;
    }
}

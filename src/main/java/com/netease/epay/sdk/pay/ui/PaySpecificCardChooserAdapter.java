package com.netease.epay.sdk.pay.ui;

import android.content.Context;

/**
 * The checkout's recommended cards to add (specific bank cards the order offers), listed apart
 * from the pay methods.
 */
public class PaySpecificCardChooserAdapter extends PayChooserAdapter {

    public PaySpecificCardChooserAdapter(Context context) {
        super(context);
    }

    @Override
    protected void prepareData() {
        addSpecificCardInfo();
    }
}

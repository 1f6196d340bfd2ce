/*
 * A DataCollectBiz subclass with no added behaviour; it passes its prefix and provider straight to
 * the parent.
 */
package com.netease.epay.sdk.base_card.biz;

import com.netease.epay.sdk.biz.DataCollectBiz;

public class OnlyAddCardDataCollectBiz extends DataCollectBiz {
    public OnlyAddCardDataCollectBiz(String prefix, DataProvider provider) {
        super(prefix, provider);
    }

}

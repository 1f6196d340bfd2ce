/*
 * Adds no behaviour to DataCollectBiz; its constructor only passes the prefix and provider
 * through.
 */
package com.netease.epay.sdk.base_card.biz;

import com.netease.epay.sdk.biz.DataCollectBiz;

public class CbgWxCollectBiz extends DataCollectBiz {
    public CbgWxCollectBiz(String prefix, DataProvider provider) {
        super(prefix, provider);
    }

}

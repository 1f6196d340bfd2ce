/*
 * Adds no behaviour of its own; both constructors only forward to DataCollectBiz.
 */
package com.netease.epay.sdk.biz;

public class BindCardPayDataCollectBiz extends DataCollectBiz {

    public BindCardPayDataCollectBiz(String event) {
        super(event);
    }

    public BindCardPayDataCollectBiz(String event, DataProvider dataProvider) {
        super(event, dataProvider);
    }

}

/*
 * Sends a verification tracking event; the errorCode and errorMsg set here are added to
 * monitorData on each request when non-empty.
 */
package com.netease.epay.sdk.biz;

public class VerifyTrackEventBiz extends DataCollectBiz {

    public VerifyTrackEventBiz(String event, String errorCode, String errorMsg, DataProvider dataProvider) {
        super(event, dataProvider);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

}

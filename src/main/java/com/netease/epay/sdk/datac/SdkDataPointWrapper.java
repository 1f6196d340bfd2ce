package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.core.CoreData;

/**
 * A data point of the SDK, tagged with the running flow's biz.
 */
public class SdkDataPointWrapper extends DataPointWrapper {
    public SdkDataPointWrapper() {
        appendAttrs("bizType", CoreData.biz == null ? null : CoreData.biz.getBizType());
    }

    @Override
    public SdkDataPointWrapper category(String category) {
        super.category(category);
        return this;
    }
}

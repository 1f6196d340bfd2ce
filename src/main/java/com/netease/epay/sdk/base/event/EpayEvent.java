/*
 * Result record for an SDK business flow whose getBizType builds the business type key from
 * internalBizType, biztype and apiScene.
 */
package com.netease.epay.sdk.base.event;

import android.os.Bundle;
import android.text.TextUtils;

public class EpayEvent {
    public int biztype;
    public String apiScene;
    public String internalBizType; // 内部使用
    public String quickPayId;
    public boolean isCanShow;
    public boolean isCanSet;//是否能调用set
    public boolean isOpened;
    public boolean isSucc;
    public String desp;
    public String code;
    public Object obj;
    public Bundle bundle;

    public String getBizType() {
        // Returns internalBizType when it is non-empty, otherwise biztype alone, or biztype
        // followed by apiScene. For example, biztype 2 with apiScene "x" gives "2x".
        return !TextUtils.isEmpty(internalBizType) ? internalBizType : (TextUtils.isEmpty(apiScene) ? (biztype + "") : (biztype + apiScene));
    }
}

package com.netease.epay.sdk.base.regegate;

import android.content.Context;

import com.netease.epay.sdk.base.regegate.crypto.ExceptionRelegateStrategy;
import com.netease.epay.sdk.base.regegate.crypto.UnexpectedRelegateStrategy;

/**
 * Whether the SDK falls back from its native crypto: it does once either strategy recorded a failure.
 */
public class RelegateManager {
    public static final RelegateManager ins = new RelegateManager();

    private RelegateManager() {
    }

    public void loadCryptoStrategy(Context context) {
        ExceptionRelegateStrategy.ins.load(context);
        UnexpectedRelegateStrategy.ins.load(context);
    }

    public boolean isCryptoNeedRelegate() {
        return ExceptionRelegateStrategy.ins.needRelegate() || UnexpectedRelegateStrategy.ins.needRelegate();
    }
}

package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;

import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

/**
 * A relegate strategy kept in the SDK's preferences under the key of its kind: once a failure of
 * the native crypto is recorded, the SDK stays on the Java implementation.
 */
public abstract class SpBaseStrategy {
    private Context context;
    private boolean recorded;

    protected abstract String getSpKey();

    public void load(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        if (this.context != null) {
            recorded = SharedPreferencesUtil.readBoolean(this.context, getSpKey(), false);
        }
    }

    public void updateRecord(boolean failed) {
        recorded = failed;
        if (context != null) {
            SharedPreferencesUtil.saveBoolean(context, getSpKey(), failed);
        }
    }

    public boolean needRelegate() {
        return recorded;
    }
}

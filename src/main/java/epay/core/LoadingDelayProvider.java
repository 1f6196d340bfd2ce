package epay.core;

import android.content.Context;

import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

/**
 * How long a request may run before the loading spinner shows (remote config
 * "loading_delay_millis", default 300 ms).
 */
public class LoadingDelayProvider {
    private static final LoadingDelayProvider INSTANCE = new LoadingDelayProvider();

    public static LoadingDelayProvider getInstance() {
        return INSTANCE;
    }

    public long getDelayMillis(Context context, String url) {
        return SharedPreferencesUtil.readLong(context, "loading_delay_millis", 300L);
    }
}

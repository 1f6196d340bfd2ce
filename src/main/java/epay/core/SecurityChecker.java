package epay.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the SDK's security channel is on for this host, and which APIs H5C pages watch for
 * speed.
 */
public class SecurityChecker {
    private static final SecurityChecker INSTANCE = new SecurityChecker();
    public final List<String> h5cFocusApiList = new ArrayList<>();
    private boolean enabled;

    public static SecurityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        return enabled && context != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

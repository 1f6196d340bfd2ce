package devicetools;

import android.content.Context;
import android.os.Build;

/**
 * Hardware facts: the build's hardware identifier and the screen size in pixels.
 */
public class HardwareUtil {
    public static String getIdentifier() {
        return Build.MANUFACTURER + "/" + Build.HARDWARE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

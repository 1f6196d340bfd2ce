package systeminfo;

import android.app.Application;
import android.os.Build;

/**
 * System identifiers for the fingerprint: id3 the build fingerprint, id4 the hardware and board.
 */
public class SystemInfo {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static String getId3() {
        return Build.FINGERPRINT;
    }

    public static String getId4() {
        return Build.HARDWARE + "/" + Build.BOARD;
    }
}

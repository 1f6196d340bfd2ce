// Stand-in for the debug switch of a device-fingerprint library that no registry serves: the SDK
// turns it on together with its own logging.
package debugmode;

public class DebugMode {
    private static boolean enabled;
    private static boolean verbose;

    public static void enable() {
        enabled = true;
    }

    public static void enableVerbose() {
        verbose = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isVerbose() {
        return verbose;
    }
}

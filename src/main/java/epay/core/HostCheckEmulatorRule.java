/*
 * Reports FC8803 from the build fingerprint alone.
 */
package epay.core;

/**
 * The device is not an emulator.
 */
public class HostCheckEmulatorRule implements HostCheckRule {
    @Override
    public void check(ErrorCollector collector) {
        String fingerprint = android.os.Build.FINGERPRINT;
        // The test is case-sensitive: a fingerprint starting with lowercase generic, or containing
        // emulator anywhere, matches; a null fingerprint reports nothing.
        if (fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.contains("emulator"))) {
            collector.onError(error("device", "FC8803", "模拟器", "运行在模拟器上"));
        }
    }

    static ErrorInfo error(String type, String code, String title, String detail) {
        ErrorInfo info = new ErrorInfo();
        info.type = type;
        info.code = code;
        info.title = title;
        info.detail = detail;
        return info;
    }
}

/*
 * Reports FC8808 when Root.isDeviceRooted says so; all detection lives there. The error shares the
 * device type with the emulator rule, so only its code tells them apart.
 */
package epay.core;

/**
 * The device is not rooted.
 */
public class HostCheckRootRule implements HostCheckRule {
    @Override
    public void check(ErrorCollector collector) {
        if (com.netease.epay.sdk.base.util.fingerprint.Root.isDeviceRooted()) {
            collector.onError(error("device", "FC8808", "设备已root", "设备存在su"));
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

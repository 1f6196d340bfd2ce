/*
 * Reports FC8807 when the host both names a network security config resource and is built
 * debuggable; either one alone passes.
 */
package epay.core;

/**
 * The host app trusts no user-added certificate authorities in its network config.
 */
public class HostCheckCertRule implements HostCheckRule {
    private final android.content.Context context;

    public HostCheckCertRule(android.content.Context context) {
        this.context = context;
    }

    @Override
    public void check(ErrorCollector collector) {
        // A resource id of 0 means no config is declared, so the check ends there without reading
        // the flags.
        if (context.getApplicationInfo().networkSecurityConfigRes != 0
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            collector.onError(error("cert", "FC8807", "证书配置", "可调试包配置了自定义证书信任"));
        }
    }

    /**
     * Each rule has this same builder; it fills an ErrorInfo's four fields and returns it.
     */
    static ErrorInfo error(String type, String code, String title, String detail) {
        ErrorInfo info = new ErrorInfo();
        info.type = type;
        info.code = code;
        info.title = title;
        info.detail = detail;
        return info;
    }
}

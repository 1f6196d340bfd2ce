/*
 * Reports FC8804 when the host app is debuggable, reading the context from ModuleUtils rather than
 * from a constructor argument.
 */
package epay.core;

/**
 * The host app is not a debuggable build.
 */
public class HostCheckDebugRule implements HostCheckRule {
    @Override
    public void check(ErrorCollector collector) {
        android.content.Context context = com.netease.epay.sdk.base.util.ModuleUtils.getContext();
        // With no context yet the rule reports nothing, so it passes silently before the SDK has
        // one.
        if (context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            collector.onError(error("debug", "FC8804", "调试包", "宿主应用为可调试包"));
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

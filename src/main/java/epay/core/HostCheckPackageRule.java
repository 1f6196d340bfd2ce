/*
 * Reports FC8805 when the host's package name can't be read.
 */
package epay.core;

/**
 * The host app's package can be read.
 */
public class HostCheckPackageRule implements HostCheckRule {
    @Override
    public void check(ErrorCollector collector) {
        android.content.Context context = com.netease.epay.sdk.base.util.ModuleUtils.getContext();
        // Unlike the debug and signature rules, a missing context is itself the problem here, as
        // is a null or empty package name.
        if (context == null || android.text.TextUtils.isEmpty(context.getPackageName())) {
            collector.onError(error("package", "FC8805", "包名异常", "无法读取宿主包名"));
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

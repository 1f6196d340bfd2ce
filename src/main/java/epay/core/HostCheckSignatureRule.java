/*
 * Reports FC8801 when the host's package info carries no signing info, or when reading it throws.
 */
package epay.core;

/**
 * The host app is signed (it has signing certificates).
 */
public class HostCheckSignatureRule implements HostCheckRule {
    @Override
    public void check(ErrorCollector collector) {
        android.content.Context context = com.netease.epay.sdk.base.util.ModuleUtils.getContext();
        // No context means no check at all, unlike the package rule, which reports a missing
        // context.
        if (context == null) return;
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
            if (info.signingInfo == null) {
                collector.onError(error("signature", "FC8801", "签名异常", "宿主应用未签名"));
            }
        } catch (Exception e) {
            // The exception's message becomes the detail; String.valueOf turns a null message into
            // the text null, so the detail is never null.
            collector.onError(error("signature", "FC8801", "签名异常", String.valueOf(e.getMessage())));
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

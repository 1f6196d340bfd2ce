/*
 * Pins the host's signing digest on first run and compares later runs against it: with nothing
 * stored under epaysdk_host_signature, the MD5 of the first signer's certificate chars is saved;
 * afterwards a different digest reports FC8802. A stored value is never rewritten here, so after a
 * change the error repeats on every check.
 */
package epay.core;

/**
 * The host's signature has not changed since the SDK last saw it (a repackaged app).
 */
public class HostCheckSignatureCacheRule implements HostCheckRule {
    private final android.content.Context context;

    public HostCheckSignatureCacheRule(android.content.Context context) {
        this.context = context;
    }

    @Override
    public void check(ErrorCollector collector) {
        String current = signatureDigest(context);
        String cached = com.netease.epay.sdk.base.util.SharedPreferencesUtil.readString(context, "epaysdk_host_signature", "");
        // When no digest can be computed the rule neither stores nor reports.
        if (current == null) return;
        // The empty default marks nothing stored yet.
        if (cached.isEmpty()) {
            com.netease.epay.sdk.base.util.SharedPreferencesUtil.writeString(context, "epaysdk_host_signature", current);
        } else if (!cached.equals(current)) {
            collector.onError(error("signature", "FC8802", "签名变化", "宿主应用签名与上次不同"));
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

    private static String signatureDigest(android.content.Context context) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
            // Only the first APK signer counts; no signing info, no signers or any exception
            // returns null.
            if (info.signingInfo == null || info.signingInfo.getApkContentsSigners().length == 0) return null;
            return com.netease.epay.sdk.base.util.DigestUtil.getMD5(info.signingInfo.getApkContentsSigners()[0].toCharsString());
        } catch (Exception e) {
            return null;
        }
    }
}

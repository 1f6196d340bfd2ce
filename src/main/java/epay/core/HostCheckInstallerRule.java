/*
 * Reports FC8806 when the package manager returns no installer name for the host's own package.
 */
package epay.core;

/**
 * Where the host app was installed from (reported when unknown).
 */
public class HostCheckInstallerRule implements HostCheckRule {
    private final android.content.Context context;

    public HostCheckInstallerRule(android.content.Context context) {
        this.context = context;
    }

    @Override
    public void check(ErrorCollector collector) {
        // Any exception from the package manager is swallowed, so a failed lookup reports nothing
        // rather than counting as an unknown installer; only a null name reports.
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installer == null) {
                collector.onError(error("installer", "FC8806", "安装来源未知", "宿主应用非商店安装"));
            }
        } catch (Exception ignored) {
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

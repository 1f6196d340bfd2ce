/*
 * A host check rule that reports one ErrorInfo to the collector when the app's manifest does not
 * request the CAMERA permission.
 */
package epay.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionChecker implements HostCheckRule {

    private Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }



    @Override
    public void check(ErrorCollector callback) {
        if (!hasCameraPermission(context)) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.type = "permission";
            errorInfo.code = "FC8812";
            errorInfo.title = "相机权限配置异常";
            errorInfo.detail = "AndroidManifest.xml需配置相机权限";
            // Called only on failure; a passing check makes no callback at all.
            callback.onError(errorInfo);
        }
    }

    /**
     * Scans the app's requested permissions for the CAMERA entry: a null or empty list gives
     * false, a list without it falls through to the final false, and a package-not-found lookup
     * counts as having it, so no error is reported in that case.
     */
    private boolean hasCameraPermission(Context con) {
        try {
            PackageInfo packageInfo = con.getPackageManager()
                    .getPackageInfo(con.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for (String requestedPermission : requestedPermissions) {
                    if (requestedPermission.equals("android.permission.CAMERA")) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return false;
    }
}

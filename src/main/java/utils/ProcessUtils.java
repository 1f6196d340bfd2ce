/*
 * Tells whether the caller runs in the main process by finding this pid among the running
 * processes and comparing that entry's name with the package name.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the caller runs in the app's main process.
 */
public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the process list is unavailable, the check falls back to true.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // A list with no entry for this pid also counts as the main process.
        return true;
    }
}

/*
 * Reads the latest process exit record and start record from ActivityManager and adds them as
 * readable labels to a map supplied by the caller. Each platform constant becomes a lowercase
 * label, and unlisted values fall back to "unknown_<n>". Each kind can be switched off by a marker
 * file in a ".epay_config" folder under the app's files dir. updateConfig creates a marker when
 * the config value is "N" and deletes it otherwise; addExtra checks the markers on every call.
 * Exit data needs API R and start data API 35. The collection steps catch Throwable, so a failure
 * in one kind still lets the other be added.
 */
package com.netease.epay.sdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ApplicationExitInfo;
import android.app.ApplicationStartInfo;
import android.content.Context;
import android.os.Build;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.LaunchEventConfig;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchEventHelper {

    /**
     * Lazily captures the text inside the first bracket pair. For "killed [oom] by system" it
     * yields "oom"; for "[a][b]" it yields "a".
     */
    private static final Pattern REG_SUB_EXIT_REASON = Pattern.compile("\\[(.*?)]");
    /**
     * The marker files are never read; only their existence counts, and existence means
     * "disabled".
     */
    private static final String FN_LAUNCH_STATE_INFO = ".launch_state_info";
    private static final String FN_EXIT_STATE_INFO = ".exit_state_info";

    /**
     * Any value not listed, for example 50, becomes "unknown_50".
     */
    public static String exitImportance2String(int importance) {
        switch (importance) {
            case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                return "foreground";
            case RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                return "foreground_service";
            case RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
                return "top_sleeping";
            case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                return "visible";
            case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                return "perceptible";
            case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                return "service";
            case RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE:
                return "cant_save_state";
            case RunningAppProcessInfo.IMPORTANCE_CACHED:
                return "cached";
            case RunningAppProcessInfo.IMPORTANCE_EMPTY:
                return "empty";
            case RunningAppProcessInfo.IMPORTANCE_GONE:
                return "gone";
            case RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                return "top_sleeping_pre_28";
            case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26:
                return "perceptible_pre_26";
            default:
                return "unknown_" + importance;
        }
    }

    /**
     * A null info gives the string "null", not a Java null, so callers can always store the result
     * as text.
     */
    private static String exitReason2String(ApplicationExitInfo info) {
        if (info == null) {
            return "null";
        }
        switch (info.getReason()) {
            case ApplicationExitInfo.REASON_ANR:
                return "anr";
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "crash_native";
            case ApplicationExitInfo.REASON_CRASH:
                return "crash";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return "dependency_died";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return "exit_self";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return "initialization_failure";
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "low_memory";
            case ApplicationExitInfo.REASON_OTHER:
                return "other";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return "permission_change";
            case ApplicationExitInfo.REASON_SIGNALED:
                return "signaled";
            case ApplicationExitInfo.REASON_UNKNOWN:
                return "unknown";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "user_stopped";
            case ApplicationExitInfo.REASON_FREEZER:
                return "freezer";
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE:
                return "package_state_change";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED:
                return "package_updated";
            default:
                return "unknown_" + info.getReason();
        }
    }

    /**
     * Follows the same pattern as the other converters: "null" for a missing info,
     * "unknown_<mode>" for unlisted modes.
     */
    private static String lanchMode2String(ApplicationStartInfo info) {
        if (info == null) {
            return "null";
        }
        switch (info.getLaunchMode()) {
            case ApplicationStartInfo.LAUNCH_MODE_STANDARD:
                return "standard";
            case ApplicationStartInfo.LAUNCH_MODE_SINGLE_TASK:
                return "single_task";
            case ApplicationStartInfo.LAUNCH_MODE_SINGLE_INSTANCE:
                return "single_instance";
            case ApplicationStartInfo.LAUNCH_MODE_SINGLE_TOP:
                return "single_top";
            default:
                return "unknown_" + info.getLaunchMode();
        }
    }

    public static String launchReason2String(ApplicationStartInfo info) {
        if (info == null) {
            return "null";
        }
        switch (info.getReason()) {
            case ApplicationStartInfo.START_REASON_ALARM:
                return "alarm";
            case ApplicationStartInfo.START_REASON_BACKUP:
                return "backup";
            case ApplicationStartInfo.START_REASON_BOOT_COMPLETE:
                return "boot_complete";
            case ApplicationStartInfo.START_REASON_BROADCAST:
                return "broadcast";
            case ApplicationStartInfo.START_REASON_CONTENT_PROVIDER:
                return "content_provider";
            case ApplicationStartInfo.START_REASON_JOB:
                return "job";
            case ApplicationStartInfo.START_REASON_LAUNCHER:
                return "launcher";
            case 7:
                return "recents";
            case ApplicationStartInfo.START_REASON_OTHER:
                return "other";
            case ApplicationStartInfo.START_REASON_PUSH:
                return "push";
            case ApplicationStartInfo.START_REASON_SERVICE:
                return "service";
            case ApplicationStartInfo.START_REASON_START_ACTIVITY:
                return "start_activity";
            default:
                return "unknown_" + info.getReason();
        }
    }

    public static String startType2String(ApplicationStartInfo info) {
        if (info == null) {
            return "null";
        }
        switch (info.getStartType()) {
            case ApplicationStartInfo.START_TYPE_UNSET:
                return "unset";
            case ApplicationStartInfo.START_TYPE_WARM:
                return "warm";
            case ApplicationStartInfo.START_TYPE_COLD:
                return "cold";
            case ApplicationStartInfo.START_TYPE_HOT:
                return "hot";
            default:
                return "unknown_" + info.getStartType();
        }
    }

    /**
     * Returns "null" for a missing info. It returns a Java null below VANILLA_ICE_CREAM or when
     * there is no description, and "error" on any throwable. Otherwise it returns the bracketed
     * part, or the whole description when there are no brackets. The caller stores whatever comes
     * back, including a Java null.
     */
    public static String subExitReason2String(ApplicationExitInfo info) {
        if (info == null) {
            return "null";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return null;
        }
        try {
            String description = info.getDescription();
            if (description == null) {
                return null;
            }

            // 匹配子原因
            Matcher matcher = REG_SUB_EXIT_REASON.matcher(description);
            // find() looks for a match anywhere in the text, so the brackets need not start the
            // description.
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return description;
            }
        } catch (Throwable e) {
            return "error";
        }
    }

    /**
     * configDir must be non-null because it is used before the try. A missing directory is not
     * created here, so the call does nothing until the directory exists.
     */
    public static void updateConfig(File configDir, LaunchEventConfig config) {
        if (!configDir.exists() || config == null) {
            return;
        }
        try {
            // Only "N" (in any case) disables a kind. Any other value, including null, enables it,
            // because equalsIgnoreCase(null) returns false.
            boolean disableLaunchInfo = "N".equalsIgnoreCase(config.launchInfoConfig);
            boolean disableExitInfo = "N".equalsIgnoreCase(config.exitInfoConfig);

            // 更新启动记录配置状态文件
            File launchInfoStateFile = new File(configDir, FN_LAUNCH_STATE_INFO);
            // The results of createNewFile and delete are ignored, and errors fall into the empty
            // catch. A failed update therefore just leaves the previous state on disk.
            if (disableLaunchInfo) {
                if (!launchInfoStateFile.exists()) {
                    launchInfoStateFile.createNewFile();
                }
            } else {
                if (launchInfoStateFile.exists()) {
                    launchInfoStateFile.delete();
                }
            }

            // 更新退出记录配置状态文件
            File exitInfoStateFile = new File(configDir, FN_EXIT_STATE_INFO);
            if (disableExitInfo) {
                if (!exitInfoStateFile.exists()) {
                    exitInfoStateFile.createNewFile();
                }
            } else {
                if (exitInfoStateFile.exists()) {
                    exitInfoStateFile.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * A missing directory, missing context data or any error reads as "enabled", so collection is
     * on by default.
     */
    private static boolean isLaunchInfoDisabled(Context context) {
        try {
            File configDir = getConfigFileDir(context);
            if (configDir != null && configDir.exists()) {
                File stateFile = new File(configDir, FN_LAUNCH_STATE_INFO);
                return stateFile.exists();
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isExitInfoDisabled(Context context) {
        try {
            File configDir = getConfigFileDir(context);
            if (configDir != null && configDir.exists()) {
                File stateFile = new File(configDir, FN_EXIT_STATE_INFO);
                return stateFile.exists();
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A fixed subfolder of the app's files dir that this class never creates. It returns null if
     * building the path throws.
     */
    private static File getConfigFileDir(Context context) {
        try {
            return new File(context.getFilesDir(), ".epay_config");
        } catch (Throwable e) {
            return null;
        }
    }

    private static void addExitInfo(Context context, ActivityManager activityManager, Map<String, String> extra) {
        // The exit-info APIs need Android R. The disable marker is checked on every call, so a
        // config change applies to the next addExtra without a restart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || isExitInfoDisabled(context)) {
            return;
        }
        try {
            // pid 0 asks for any process of the package named by BaseData.appId, and maxNum 1
            // limits the result to a single record.
            List<ApplicationExitInfo> exitReasons = activityManager.getHistoricalProcessExitReasons(BaseData.appId, 0, 1);

            if (exitReasons == null || exitReasons.isEmpty()) {
                return;
            }

            // Only the first entry is used, and it is the only one requested. Its reason,
            // sub-reason and importance go under keys with a "last" prefix.
            ApplicationExitInfo zygoteExitInfo = exitReasons.get(0);
            if (zygoteExitInfo != null) {
                extra.put("lastExitReason", exitReason2String(zygoteExitInfo));
                extra.put("lastSubExitReason", subExitReason2String(zygoteExitInfo));
                extra.put("lastExitImportance", exitImportance2String(zygoteExitInfo.getImportance()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void addLaunchInfo(Context context, ActivityManager activityManager, Map<String, String> extra) {
        // ApplicationStartInfo and getHistoricalProcessStartReasons exist from API 35 onward.
        if (Build.VERSION.SDK_INT < 35 || isLaunchInfoDisabled(context)) {
            return;
        }
        try {
            // maxNum 0 puts no cap on the list, but only the first entry is read below.
            List<ApplicationStartInfo> startReasons = activityManager.getHistoricalProcessStartReasons(0);
            if (startReasons == null || startReasons.isEmpty()) {
                return;
            }
            ApplicationStartInfo zygoteStartInfo = startReasons.get(0);
            if (zygoteStartInfo != null) {
                extra.put("launchMode", lanchMode2String(zygoteStartInfo));
                extra.put("launchReason", launchReason2String(zygoteStartInfo));
                extra.put("launchStartState", startType2String(zygoteStartInfo));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be non-null. Without an ActivityManager the map is left unchanged. Exit keys
     * are added before launch keys, and each helper can independently add nothing.
     */
    public static void addExtra(Context context, Map<String, String> extra) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return;
        }
        addExitInfo(context, activityManager, extra);
        addLaunchInfo(context, activityManager, extra);
    }
}

/*
 * Runs a string-producing task on a new thread, waits up to two seconds, and tracks repeated
 * timeouts per key in the shared preferences store. The stored value has the form device id,
 * colon, count. A count above 3 makes later calls return null without running the task, and a
 * success removes the entry.
 */
package app.device2;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.device3.DebugLogger;
import app.device3.DeviceFingerprint2;

/**
 * 带超时的数据获取器
 * <p>
 * 在子线程中执行数据获取，超过2秒则放弃并记录超时次数。
 * 超时次数超过 3 次后不再尝试（避免每次调用都卡顿）。
 * <p>
 * 需要 Context 参数用于访问 PrefsStore（持久化超时计数）。
 */
public class TimedFetcher {

    /**
     * 带超时地获取数据
     * <p>
     * 在子线程中执行 callable，最多等待 2 秒。
     * 超时后记录超时次数到 SharedPreferences，超时次数超过 3 次后直接返回 null。
     *
     * @param context   上下文（访问 PrefsStore）
     * @param key       SharedPreferences 中存储超时状态的 key
     * @param callable  实际的数据获取逻辑
     * @return 获取到的数据，超时或异常返回 null
     */
    public static String fetchWithTimeout(Context context, String key,
            Callable<String> callable) {
        // 读取超时状态，检查已记录的超时次数
        String epaySdkTimeout = PrefsStore.getString2(context, key, null);
        // Counts start at 1 on the first timeout, so the task is still tried up to four times
        // before calls start skipping it.
        if (readRetryCount(epaySdkTimeout) > 3) {
            return null;                                       // 超过 3 次，不再尝试
        }

        // 在子线程中执行 callable，最多等 2 秒
        FutureTask<String> futureTask = new FutureTask<>(callable);
        Thread thread = new Thread(futureTask);
        thread.start();

        String result = null;
        try {
            // get only stops waiting on timeout, and the thread keeps running the task. Writing
            // null removes the key, which resets the count.
            result = futureTask.get(2, TimeUnit.SECONDS);  // 正常获取，返回结果
            // 成功，清除超时计数
            PrefsStore.putString(context, key, null);
        } catch (TimeoutException e) {
            // 超时，超时次数 +1 并持久化
            recordRetry(context, key, epaySdkTimeout);
        } catch (Exception e) {
            // 其他异常忽略，不记录超时次数
        }
        return result;
    }

    /**
     * 从缓存字符串（格式 "前缀:次数"）中读取当前超时次数
     */
    private static int readRetryCount(String cached) {
        if (TextUtils.isEmpty(cached)) return 0;
        DebugLogger.log(cached);
        String ssid = DeviceFingerprint2.getInfo().devId;
        // A stored count recorded under a different device id reads as zero. With an empty device
        // id this check is skipped, and any stored count is read.
        if (!TextUtils.isEmpty(ssid)
                && !cached.startsWith(ssid)) {
            return 0;                                              // 前缀不一致则清零
        }

        try {
            String[] array = cached.split(":");
            // A value with no number after the colon, or a non-number there, returns 0. For
            // example, "abc:2" returns 2.
            return Integer.parseInt(array[1]);             // 读取当前次数
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 记录一次超时：current + 1，持久化
     */
    private static void recordRetry(Context context, String key, String current) {
        String ssid = DeviceFingerprint2.getInfo().devId;
        String newCount;
        if (TextUtils.isEmpty(current)) {
            newCount = ssid + ":1";                                   // 首次
        } else {
            // readRetryCount already returns 0 for a mismatched prefix, so a stored "old:3" under
            // device id "new" becomes "new:1".
            int count = readRetryCount(current) + 1;                  // +1
            newCount = ssid + ":" + count;
        }
        PrefsStore.putString(context, key, newCount);
    }
}

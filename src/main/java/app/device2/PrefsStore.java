package app.device2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写名为 epaysdk_config_shareid 的 SharedPreferences 中的 key-value
 */
public class PrefsStore {

    /**
     * 读取 SharedPreferences 中的字符串值
     * <p>
     * Context 不为空时打开 SP 并返回 key 对应的值，否则返回 defVal。
     */

    public static String getString2(Context context, String key, String defVal) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "epaysdk_config_shareid", Context.MODE_PRIVATE);  // 打开 SP
            // A null context returns defVal silently, the same as a missing key.
            return sp.getString(key, defVal);
        }
        return defVal;
    }

    /**
     * 写入 SharedPreferences 字符串值
     * <p>
     * Context 不为空时打开 SP 后 put 键值对，最后 apply() 异步持久化。
     */
    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "epaysdk_config_shareid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Putting null removes the key, which TimedFetcher uses to reset its count.
            editor.putString(key, value);
            // apply() writes to disk asynchronously. A later read in the same process already sees
            // the new value.
            editor.apply();
        }
    }
}

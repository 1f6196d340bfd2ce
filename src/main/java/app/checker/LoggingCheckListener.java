/*
 * Package-private listener that Builder.create uses by default. It logs each disposed key and each
 * found care list at info level under the tag self_checker.
 */
package app.checker;

import android.util.Log;

import java.util.List;

/**
 * 用于实现 log 信息输出的默认处理 {@link CheckListener}， 由 {@link CheckerSettings.Builder} 默认使用。
 *
 */
class LoggingCheckListener extends ListCheckListener {
    @Override
    public void dispose(String key, Object value) {
        super.dispose(key, value);
        Log.i("self_checker", String.format("WARNNING!!! dispose info \n%s", key));
    }

    @Override
    public void foundCareList(List<String> foundList) {
        super.foundCareList(foundList);
        // The superclass call runs first, so careList is set even when the list is null, and a
        // null list is then left unlogged.
        if (foundList == null) return;
        StringBuilder sBuilder = new StringBuilder();
        for (String item : foundList) {
            sBuilder.append(item);
            // Every item gets a trailing comma, so ["a","b"] is logged as "a,b,".
            sBuilder.append(",");
        }
        Log.i("self_checker", String.format("WARNNING!!! found care info \n%s", sBuilder.toString()));
    }
}

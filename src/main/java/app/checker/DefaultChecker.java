/*
 * Default checker: it passes each non-empty key to dispose, then reports which care words occur
 * inside the key.
 */
package app.checker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的检测管理者，用于实现基本的关注检测逻辑。
 *
 */
public class DefaultChecker implements Checker {

    @Override
    public void check(String key, Object value, CheckListener listener) {
        // A null or empty key, or a null listener, ends the call with no callback at all.
        if (TextUtils.isEmpty(key) || listener == null) return;
        listener.dispose(key, value);
        List<String> careList = loadCareList();
        if (careList != null && !careList.isEmpty()) {
            List<String> foundList = new ArrayList<>();
            for (String item : careList) {
                // Matching is a case-sensitive substring test. With key "user_token" and care list
                // ["token","pwd"], foundCareList receives ["token"]. A word listed twice is
                // reported twice.
                if (key.contains(item)) {
                    foundList.add(item);
                }
            }
            if (!foundList.isEmpty()) {
                listener.foundCareList(foundList);
            }
        }
    }

    /**
     * Returns null here, so the matching step is skipped. A subclass can override this to supply
     * care words.
     */
    public List<String> loadCareList() {
        return null;
    }
}

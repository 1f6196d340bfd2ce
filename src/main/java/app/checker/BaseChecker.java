/*
 * Lifecycle base class that keeps the checker and listener passed to attach and sends every check
 * through that checker to that listener.
 */
package app.checker;

import android.content.Context;

/**
 * 持有检测器与监听器的基本组件
 *
 */
public abstract class BaseChecker implements ComponentLifecycle {

    protected Checker checker;

    protected CheckListener listener;

    @Override
    public void attach(Context context, Checker checker, CheckListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    /**
     * attach must run first, because before it checker is null and this call throws
     * NullPointerException.
     */
    public void check(String key, Object value) {
        checker.check(key, value, listener);
    }

}

/*
 * Contract for a component that CheckerManager attaches with a context, checker and listener, and
 * later releases.
 */
package app.checker;

import android.content.Context;

/**
 * 组件生命周期接口模型。
 *
 */
public interface ComponentLifecycle {

    void attach(Context context, Checker checker, CheckListener listener);

    void release();
}

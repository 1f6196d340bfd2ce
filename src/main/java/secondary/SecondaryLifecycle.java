/*
 * Schedules a check on the main thread a set delay after attach, and lets the delay be changed or
 * the scheduled run dropped.
 */
package secondary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.checker.BaseChecker;

/**
 * Runs the "care" check once, delay ms after it is attached (key "care", value the package).
 */
public class SecondaryLifecycle extends BaseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * If setDelay is never called, the delay is 0 and the check is posted with no wait.
     */
    private long delay;
    private Runnable pending;

    public void setDelay(long delay) {
        this.delay = delay;
        // A new delay while a run is pending cancels that run and posts it again, timed from now.
        if (pending != null) {
            handler.removeCallbacks(pending);
            handler.postDelayed(pending, delay);
        }
    }

    @Override
    public void attach(Context context, app.checker.Checker checker, app.checker.CheckListener listener) {
        super.attach(context, checker, listener);
        // The package name is read at attach time and captured by the runnable.
        String pkg = context.getPackageName();
        pending = () -> check("care", pkg);
        handler.postDelayed(pending, delay);
    }

    @Override
    public void release() {
        // Clearing pending means a later setDelay posts nothing.
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}

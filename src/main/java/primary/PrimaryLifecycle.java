package primary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.checker.BaseChecker;

/**
 * Checks each activity the app creates (key "activity", value its class name) while attached.
 */
public class PrimaryLifecycle extends BaseChecker {
    private Application application;
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle bundle) {
            check("activity", activity.getClass().getName());
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void attach(Context context, app.checker.Checker checker, app.checker.CheckListener listener) {
        super.attach(context, checker, listener);
        if (context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
    }
}

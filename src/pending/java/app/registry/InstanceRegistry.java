/*
 * Keeps one registry per package name in a static map, so repeated calls for a package return the
 * same instance.
 */
package app.registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import l8.e_2;

@Deprecated
abstract public class InstanceRegistry implements e_2 {

    private final static Map<String, InstanceRegistry> instances = new HashMap<>();

    private static final Object lock = new Object();

    /**
     * Uses the application context when there is one, so the registry does not hold onto a
     * short-lived context.
     */
    public static InstanceRegistry forContext(Context context) {
        Context app = context.getApplicationContext();
        if (app != null) {
            context = app;
        }
        return forPackage(context, context.getPackageName());
    }

    public static InstanceRegistry forPackage(Context context, String packageName) {
        // The lock makes the check and the insert one atomic step, so two threads cannot create
        // two registries for one package name.
        synchronized (lock) {
            InstanceRegistry registry = instances.get(packageName);
            if (registry == null) {
                registry = new n8.e_2(context, packageName);
                instances.put(packageName, registry);
            }
            return registry;
        }
    }

}

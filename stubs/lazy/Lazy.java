// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package lazy;

import factory.Factory;

/** Makes its value on the first {@link #get}, once. */
public class Lazy<T> {
    private final Factory<T> factory;
    private T value;

    public Lazy(Factory<T> factory) {
        this.factory = factory;
    }

    public synchronized T get() {
        if (value == null) {
            value = factory.call();
        }
        return value;
    }

    public synchronized boolean isEmpty() {
        return value == null;
    }

    public synchronized void reset() {
        value = null;
    }
}

// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package function;

/** Takes two values. */
public interface BiConsumer<T, U> {
    void accept(T first, U second);
}

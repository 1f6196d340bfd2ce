// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package function;

/** A function from T to R. */
public interface Function<T, R> {
    R call(T input);
}

// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package functions;

/** Makes a value; {@link lazy.Lazy} takes it as a {@link factory.Factory}. */
public interface Supplier<T> extends factory.Factory<T> {
}

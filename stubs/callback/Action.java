// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package callback;

/** An action without argument; the lock calls take it as a {@link functions.Callback}. */
public interface Action extends functions.Callback {
}

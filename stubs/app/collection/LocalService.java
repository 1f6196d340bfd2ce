// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package app.collection;

/** Marks a service whose messages stay in this process. */
public interface LocalService {
}

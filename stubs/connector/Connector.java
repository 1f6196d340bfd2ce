// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package connector;

/** The link to the process that hosts the shared services. */
public interface Connector {
    void destroy();
}

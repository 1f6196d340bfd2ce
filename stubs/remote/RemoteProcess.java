// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package remote;

/** The process a posted value came from. */
public class RemoteProcess {
    public final int pid;

    public RemoteProcess(int pid) {
        this.pid = pid;
    }
}

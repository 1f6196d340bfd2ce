// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package processinfo;

/** This process: the package, the process that hosts the services, the pid. */
public class ProcessInfo {
    public final String packageName;
    public final String hostProcess;
    public final int pid;

    public ProcessInfo(String packageName, String hostProcess, int pid) {
        this.packageName = packageName;
        this.hostProcess = hostProcess;
        this.pid = pid;
    }
}

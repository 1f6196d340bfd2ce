// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package app.collection;

import keeper.KeeperService;

/** The in-process observable service (keys K, values V); the HTTPDNS SDK registers nothing with it. */
public class ObservableService<K, V> extends KeeperService {
}

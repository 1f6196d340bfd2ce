// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package proxy;

import keeper.KeeperService;

/** Keeps the proxies of services; the HTTPDNS SDK registers none. */
public class ProxyService extends KeeperService {
}

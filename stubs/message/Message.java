// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package message;

import app.identity.UniqueId;

/** What is handed to the controller: its id names the service that takes it. */
public interface Message {
    UniqueId getUniqueId();
}

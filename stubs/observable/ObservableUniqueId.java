// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package observable;

import app.identity.AbstractUniqueId;
import app.identity.UniqueIdType;
import ipcobservable.IpcObservableService;

/** The name of an observable carrying values of type T; its messages go to the observable service. */
public class ObservableUniqueId<T> extends AbstractUniqueId<IpcObservableService> {
    public ObservableUniqueId(String value) {
        super(value);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID;
    }
}

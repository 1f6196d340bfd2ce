// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package observable;

import ipcobservable.IpcObservableService;
import message.Message;
import observer.ReceiveListener;
import remote.RemoteProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable: what one registered instance posts reaches the subscribers of every registered
 * instance of the same name (this one included). Unregistered, it neither sends nor receives.
 */
public class Observable<T> implements Message {
    private final ObservableUniqueId<T> id;
    private final List<ReceiveListener<T>> listeners = new CopyOnWriteArrayList<>();
    private volatile IpcObservableService service;

    public Observable(ObservableUniqueId<T> id) {
        this.id = id;
    }

    @Override
    public ObservableUniqueId<T> getUniqueId() {
        return id;
    }

    public void setService(IpcObservableService service) {
        this.service = service;
    }

    public void subscribe(ReceiveListener<T> listener) {
        listeners.add(listener);
    }

    public void post(T value) {
        IpcObservableService current = service;
        if (current != null) {
            current.post(id, value);
        }
    }

    @SuppressWarnings("unchecked")
    public void receive(Object value, RemoteProcess from) {
        for (ReceiveListener<T> listener : listeners) {
            listener.onReceive((T) value, from);
        }
    }
}

// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package ipcobservable;

import android.os.Process;

import connector.Connector;
import keeper.KeeperService;
import message.Message;
import observable.Observable;
import observable.ObservableUniqueId;
import remote.RemoteProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers what a registered observable posts to all registered observables of the same name. */
public class IpcObservableService extends KeeperService {
    private final List<Observable<?>> observables = new CopyOnWriteArrayList<>();

    public IpcObservableService(Connector connector) {
    }

    @Override
    public Message processAsync(Message message) {
        Observable<?> observable = (Observable<?>) message;
        observable.setService(this);
        observables.add(observable);
        return message;
    }

    @Override
    public Message process(Message message) {
        Observable<?> observable = (Observable<?>) message;
        observables.remove(observable);
        observable.setService(null);
        return message;
    }

    public void post(ObservableUniqueId<?> id, Object value) {
        RemoteProcess from = new RemoteProcess(Process.myPid());
        for (Observable<?> observable : observables) {
            if (observable.getUniqueId().equals(id)) {
                observable.receive(value, from);
            }
        }
    }

    @Override
    public void destroy() {
        observables.clear();
    }
}

/*
 * Routes each message to one of four keeper services, chosen by the message's unique id type.
 * initialize() clears the registry and registers a deferred factory for each id type. process and
 * processAsync look the service up through getElteZoById, whose Lazy get() builds it, attaches it
 * to this controller and initializes it. The two IPC services share one lazily created connector.
 * destroy() tears down only the wrappers that are not empty, then the connector, so initialize()
 * must run before any lookup.
 */
package eltezo;

import app.identity.UniqueId;
import app.identity.UniqueIdType;

import android.content.Context;

import connector.Connector;
import connector.ConnectorImpl;

import controller.ControllerCallbacks;

import com.netease.android.extension.servicekeeper.error.SDKServiceKeeperException;

import ipclock.IpcLockService;

import ipcobservable.IpcObservableService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import processinfo.ProcessInfo;

import app.collection2.LocalObservableService;

import proxy.ProxyService;

import lazy.Lazy;

import logging.ServiceKeeperLogger;

import collection.CollectionUtils;

import factory.Factory;

import keeper.KeeperService;

import message.Message;

//SDK ServiceKeeper的业务管理者
public class ElteZoController implements ElteZoApi,
        ControllerCallbacks {

    /**
     * Connector shared by the IPC observable and IPC lock services. Its factory reads appContext
     * and processInfo, so its first get() must come after the constructor has set them. It
     * registers this controller before connecting.
     */
    private final Lazy<Connector> lazyRemoteService
            = new Lazy<Connector>(new Factory<Connector>() {
        @Override
        public Connector call() {
            final ConnectorImpl remoteService
                    = new ConnectorImpl(appContext, processInfo);
            remoteService.setController(ElteZoController.this);
            remoteService.connect();
            return remoteService;
        }
    });
    private Context appContext;
    private ProcessInfo processInfo;
    /**
     * Maps each id type to a deferred service. A ConcurrentHashMap keeps lookups and registrations
     * from different threads consistent, and registering an id type again replaces the earlier
     * factory.
     */
    private ConcurrentHashMap<UniqueIdType, Lazy<KeeperService>>
            serviceKeepers = new ConcurrentHashMap<UniqueIdType,
            Lazy<KeeperService>>();

    /**
     * Describes the current process with the package name, the given host process name and the
     * live pid, then delegates to the private constructor.
     */
    public ElteZoController(final Context context, final String hostProcess) {
        this(context, new ProcessInfo(
                context.getPackageName(), hostProcess, android.os.Process.myPid()));
    }

    @Override
    public void initialize() {
        serviceKeepers.clear();
        registerElteZo(UniqueIdType.PROXY_SERVICE_UNIQUE_ID,
                new Factory<KeeperService>() {
                    @Override
                    public KeeperService call() {
                        return new ProxyService();
                    }
                });
        registerElteZo(UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID,
                new Factory<KeeperService>() {
                    @Override
                    public KeeperService call() {
                        return new LocalObservableService();
                    }
                });
        registerElteZo(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
                new Factory<KeeperService>() {
                    @Override
                    public KeeperService call() {
                        // Both IPC services call lazyRemoteService.get(), so whichever is built
                        // first also creates and connects the connector.
                        return new IpcObservableService(lazyRemoteService.get());
                    }
                });
        registerElteZo(UniqueIdType.IPC_LOCK_UNIQUE_ID,
                new Factory<KeeperService>() {
                    @Override
                    public KeeperService call() {
                        return new IpcLockService(lazyRemoteService.get());
                    }
                });
    }

    @Override
    public void onStart() {
    }

    @Override
    public Message process(final Message message)
            throws SDKServiceKeeperException {
        // Looks the service up by the message's unique id and hands the message to its synchronous
        // process. An unregistered id type throws SDKServiceKeeperException before any processing.
        return this.<KeeperService>getElteZo(
                message.getUniqueId()).process(message);
    }

    @Override
    public Message processAsync(final Message message)
            throws SDKServiceKeeperException {
        return this.<KeeperService>getElteZo(
                message.getUniqueId()).processAsync(message);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        if (!CollectionUtils.isEmpty(serviceKeepers)) {
            final Set<Map.Entry<UniqueIdType, Lazy<KeeperService>>>
                    entries = serviceKeepers.entrySet();

            for (Map.Entry<UniqueIdType, Lazy<KeeperService>> entry
                    : entries) {
                final Lazy<KeeperService>
                        keeperServiceLazy = entry.getValue();

                try {
                    // isEmpty() is checked so that no service is built just to be destroyed. A
                    // failure in one service is logged, and the loop goes on to the rest.
                    if (!keeperServiceLazy.isEmpty()) {
                        keeperServiceLazy.get().destroy();
                    }
                } catch (Throwable throwable) {
                    ServiceKeeperLogger.error(
                            "[ElteZoController]cleanAll, error service"
                                    + " unique id type[" + entry.getKey()
                                    + "]: ", throwable);
                }
            }

            serviceKeepers.clear();
        }

        // The connector is destroyed after the services that use it, then reset so a later get()
        // builds and connects a new one.
        if (!lazyRemoteService.isEmpty()) {
            lazyRemoteService.get().destroy();
            lazyRemoteService.reset();
        }
    }

    public <ElteZo extends KeeperService>
    ElteZo getElteZo(
            final UniqueId
                    <ElteZo> identifiable)
            throws SDKServiceKeeperException {
        return getElteZoById(identifiable.getIdType());
    }

    public <ElteZo extends KeeperService>
    ElteZo getElteZoById(
            final UniqueIdType uniqueId)
            throws SDKServiceKeeperException {

        final Lazy<KeeperService> elteZoLazy
                = serviceKeepers.get(uniqueId);

        if (elteZoLazy == null) {
            throw new SDKServiceKeeperException(
                    "[ElteZoController]getElteZo, ElteZo "
                            + "not found with UniqueId type " + uniqueId);
        }

        // The cast is unchecked because of erasure. If the id's generic type does not match the
        // registered service, the ClassCastException comes at the caller, not here.
        return (ElteZo) elteZoLazy.get();
    }

    private ElteZoController(final Context context, final ProcessInfo processInfo) {
        // Keeps the application context rather than the given one, so the controller does not hold
        // a short-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        this.processInfo = processInfo;
    }

    protected void registerElteZo(final UniqueIdType idType,
                                         final Factory<KeeperService> factory) {

        // Wraps the factory so that each service is attached to this controller and initialized
        // before its first caller gets it.
        serviceKeepers.put(idType,
                new Lazy<KeeperService>(new Factory<KeeperService>() {
                    @Override
                    public KeeperService call() {
                        final KeeperService
                                elteZo = factory.call();
                        elteZo.attach(ElteZoController.this);
                        elteZo.initialize();
                        return elteZo;
                    }
                }));
    }
}

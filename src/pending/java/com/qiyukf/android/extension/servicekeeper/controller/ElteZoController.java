/*
 * Routes service ticks to `ServiceKeeper`s keyed by `FilterState`. `initServices` registers five
 * keepers: STARTER, PROXY, OBSERVABLE, IPC_OBSERVABLE and IPC_LOCK. Each is held in a `LazyHolder`
 * whose factory builds the keeper, attaches this controller and inits it. `dispatchTick` and
 * `processTick` look up the keeper by the tick's unique id. A lookup made before `initServices`,
 * or after `cleanAll`, throws `ServiceKeeperNotFoundException`. The two IPC keepers share a single
 * `IpcConnection` from `ipcServicePool`, and `cleanAll` tears down both the keepers and that
 * connection.
 */
package com.qiyukf.android.extension.servicekeeper.controller;

import android.content.Context;
import android.os.Process;

import com.qiyukf.android.extension.factory.ObjectFactory;
import com.qiyukf.android.extension.lazy.LazyHolder;
import com.qiyukf.android.extension.log.Logger;
import com.qiyukf.android.extension.pool.CollectionUtil;
import com.qiyukf.android.extension.pool.Customize;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceKeeperException;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceKeeperNotFoundException;
import com.qiyukf.android.extension.servicekeeper.uniqueid.FilterState;
import com.qiyukf.android.extension.servicekeeper.uniqueid.UniqueIdOwner;
import com.qiyukf.android.extension.servicekeeper.keeper.ServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.ServiceTick;
import com.qiyukf.android.extension.servicekeeper.service.observable.ObservableService;
import com.qiyukf.android.extension.servicekeeper.service.proxy.ProxyService;
import com.qiyukf.android.extension.servicekeeper.service.starter.StarterService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.connection.IpcConnection;
import com.qiyukf.android.extension.servicekeeper.service.ipc.connection.IpcConnectionImpl;
import com.qiyukf.android.extension.servicekeeper.service.ipc.listener.IpcListener;
import com.qiyukf.android.extension.servicekeeper.service.ipc.lock.IpcLockService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.observable.IpcObservableService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.config.IpcConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ElteZoController implements ElteZoManager, IpcListener {
    private Context context;
    private IpcConfig ipcConfig;
    /**
     * One holder per unique id. A second registration under the same id replaces the first holder.
     */
    private ConcurrentHashMap<FilterState, LazyHolder<ServiceKeeper>> keeperPools = new ConcurrentHashMap<>();
    /**
     * Connection factory: it builds an `IpcConnectionImpl` from the application context and
     * `ipcConfig`, registers this controller as its `IpcListener`, then inits it. The
     * IPC_OBSERVABLE and IPC_LOCK keeper factories both call `get()` on this holder.
     */
    private final LazyHolder<IpcConnection> ipcServicePool = new LazyHolder<>(new ObjectFactory() {
        @Override
        public final Object create() {
            IpcConnectionImpl impl = new IpcConnectionImpl(context, ipcConfig);
            impl.attach(ElteZoController.this);
            impl.init();
            return impl;
        }
    });

    public ElteZoController(Context context) {
        this(context, Customize.getDefaultName());
    }

    /**
     * The IPC config combines the package name, the given app name and the current process id. The
     * shorter constructor fills the app name in from `Customize.getDefaultName()`.
     */
    public ElteZoController(Context context, String appName) {
        this(context, new IpcConfig(context.getPackageName(), appName, Process.myPid()));
    }

    private ElteZoController(Context context, IpcConfig config) {
        // Only the application context is kept, so the controller does not hold on to the caller's
        // shorter-lived context. It is also the context handed to `IpcConnectionImpl`.
        this.context = context.getApplicationContext();
        this.ipcConfig = config;
    }

    @Override
    public final void initServices() {
        // Clearing first makes a repeated call start again from exactly the five registrations
        // below. Holders removed here are dropped without `clean()` being called on them.
        keeperPools.clear();

        // 注册STARTER服务
        registerService(FilterState.STARTER_SERVICE_UNIQUE_ID, new ObjectFactory() {
            @Override
            public final Object create() {
                return new StarterService();
            }
        });
        // 注册PROXY服务
        registerService(FilterState.PROXY_SERVICE_UNIQUE_ID, new ObjectFactory() {
            @Override
            public final Object create() {
                return new ProxyService();
            }
        });
        // 注册OBSERVABLE服务
        registerService(FilterState.OBSERVABLE_SERVICE_UNIQUE_ID, new ObjectFactory() {
            @Override
            public final Object create() {
                return new ObservableService();
            }
        });
        // 注册IPC_OBSERVABLE服务
        registerService(FilterState.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new ObjectFactory() {
            @Override
            public final Object create() {
                // Both IPC keepers receive the connection from the shared holder rather than
                // building one of their own.
                return new IpcObservableService(ipcServicePool.get());
            }
        });
        // 注册IPC_LOCK服务
        registerService(FilterState.IPC_LOCK_UNIQUE_ID, new ObjectFactory() {
            @Override
            public final Object create() {
                return new IpcLockService(ipcServicePool.get());
            }
        });
    }

    @Override
    public void onIpcReset() {
    }

    @Override
    public final void cleanAll() {
        // For each holder where `isEmpty()` is false, the keeper's `clean()` is called. A
        // throwable from one keeper is logged with its unique id, so the remaining keepers are
        // still cleaned. The map is then cleared, and ticks throw until `initServices` runs again.
        if (!CollectionUtil.isEmpty(keeperPools)) {
            Set<Map.Entry<FilterState, LazyHolder<ServiceKeeper>>> entries = keeperPools.entrySet();
            for (Map.Entry<FilterState, LazyHolder<ServiceKeeper>> entry : entries) {
                LazyHolder<ServiceKeeper> val = entry.getValue();
                try {
                    if (!val.isEmpty()) {
                        val.get().clean();
                    }
                } catch (Throwable th) {
                    Logger.error("[ElteZoController]cleanAll, error service unique id type[" + entry.getKey()
                        + "]: ", th);
                }
            }
            keeperPools.clear();
        }

        // The connection is cleaned and the holder reset, so a later IPC keeper `get()` goes
        // through the connection factory again.
        if (!ipcServicePool.isEmpty()) {
            // 清理ipc连接
            ipcServicePool.get().clean();
            ipcServicePool.reset();
        }
    }

    /**
     * 根据tick, 交由对应的{@link ServiceKeeper}分发处理
     *
     * @param tick 传入的tick
     * @param <T>  泛型
     *
     * @return 处理结果
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ServiceTick> T dispatchTick(T tick) {
        // Returns whatever the keeper's `dispatch` gives back, cast to the tick's type without a
        // check. Unlike `processTick`, no checked `ServiceKeeperException` is declared.
        return (T) getElteZoByTick(tick.getUniqueIdOwner()).dispatch(tick);
    }

    /**
     * 根据tick, 交由对应的{@link ServiceKeeper}执行并返回结果
     *
     * @param tick 传入的tick
     * @param <T>  泛型
     *
     * @return 处理结果
     *
     * @throws ServiceKeeperException 公共异常
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ServiceTick> T processTick(T tick) throws ServiceKeeperException {
        return (T) getElteZoByTick(tick.getUniqueIdOwner()).process(tick);
    }

    /**
     * 根据{@link UniqueIdOwner}的唯一约束类型，获取对应的{@link ServiceKeeper}
     *
     * @param ownerTick {@link UniqueIdOwner}的实现类
     * @param <K>       泛型
     *
     * @return {@link ServiceKeeper}的子类
     */
    @SuppressWarnings({"unchecked"})
    private <K extends ServiceKeeper> K getElteZoByTick(UniqueIdOwner ownerTick) {
        // The keeper type `K` is inferred by the caller and cast without a check.
        return (K) getElteZo(ownerTick.getUniqueId());
    }

    /**
     * 根据唯一约束类型，获取对应的{@link ServiceKeeper}
     *
     * @param uniqueId 约束类型
     * @param <K>      K extends {@link ServiceKeeper} {@link ServiceKeeper}的子集
     *
     * @return {@link ServiceKeeper}的子集
     */
    @SuppressWarnings({"unchecked"})
    private <K extends ServiceKeeper> K getElteZo(FilterState uniqueId) {
        // An id with no registered holder throws a `ServiceKeeperNotFoundException` that names the
        // id. An id that is registered makes the holder's `get()` produce the keeper.
        LazyHolder<ServiceKeeper> proxy = keeperPools.get(uniqueId);
        if (proxy == null) {
            throw new ServiceKeeperNotFoundException("[ElteZoController]getElteZo, ServiceKeeper not "
                + "found with UniqueId type " + uniqueId);
        }
        return (K) proxy.get();
    }

    /**
     * 注册Services到maps中
     *
     * @param uniqueId 服务的唯一约束类型
     * @param factory  对应一个Service
     */
    private void registerService(final FilterState uniqueId, final ObjectFactory factory) {
        // 加载ServiceKeeper
        keeperPools.put(uniqueId, new LazyHolder<>(new ObjectFactory() {
            @Override
            public final Object create() {
                // The keeper is attached to this controller before `init()` is called, and the
                // factory returns the keeper only after both steps.
                ServiceKeeper keeper = (ServiceKeeper) factory.create();
                keeper.attach(ElteZoController.this);
                keeper.init();
                return keeper;
            }
        }));
    }

}

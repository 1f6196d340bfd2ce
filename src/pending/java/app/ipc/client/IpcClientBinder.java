/*
 * Binds to the IPC service and hands the remote IpcServer a Subscriber that wraps this client's
 * own receiving binder. It then routes each incoming message to the ServiceKeepers registered with
 * it. The normal sequence is start, then bindService, then onServiceConnected, then
 * ipcServer.attach; the attach callback sets attached and notifies listeners. On a disconnect the
 * client detaches, tells listeners, and binds again. The fields connected, attached, ipcServer and
 * binderWrapper are shared state, written by the ServiceConnection callbacks, the detach path and
 * destroy. Listeners are held through weak references.
 */
package app.ipc.client;

import keeper.KeptService;
import keeper.ServiceKeeper;

import receiver.ServiceDataReceiver;
import listener.ServiceListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.util5.CollectionUtils;
import app.util5.ObjectUtils;

import com.netease.android.extension.servicekeeper.service.ipc.server.IPCCommunicationAndroidService;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import remote.IpcMessageReceiver;
import remote.IpcServer;
import remote.IpcServerCallback;
import remote.Message2;
import remote.ServiceInfo;
import remote.Subscriber;

import logging.ServiceKeeperLogger;

public class IpcClientBinder
  implements IpcClient
{
  private Context context;
  private ServiceInfo serviceInfo;
  private IpcServer ipcServer;
  /**
   * Wraps serviceInfo and ipcStub. Each bindService call creates a new one, attach and detach
   * receive it, and it is set to null once a detach has been tried.
   */
  private Subscriber binderWrapper;
  /**
   * Null until the first addListener call. Entries are weak, so a listener that nothing else
   * references can be collected and is then skipped by the notify methods.
   */
  private Set<WeakReference<ServiceListener>> listeners;
  /**
   * connected turns true as soon as the service connection comes up; attached turns true only
   * after the server confirms the attach through its callback.
   */
  private boolean connected;
  private boolean attached;
  /**
   * Insertion-ordered set, so onReceive offers a message to keepers in the order they were added,
   * and adding an equal keeper again has no effect.
   */
  private Set<ServiceKeeper> serviceKeepers = new LinkedHashSet();

  /**
   * Only stores its arguments; no binding happens until start is called.
   */
  public IpcClientBinder(Context paramContext, ServiceInfo paramServiceInfo)
  {
    this.context = paramContext;
    this.serviceInfo = paramServiceInfo;
  }

  private void bindService()
  {
    // binderWrapper must be set before binding, because onServiceConnected throws
    // IllegalArgumentException when it is null.
    this.binderWrapper = new Subscriber(this.serviceInfo, this.ipcStub);
    IPCCommunicationAndroidService.bindService(this.context, this.serviceConnection, 1);
  }

  /**
   * Does nothing unless both ipcServer and binderWrapper are set. Otherwise it clears connected
   * and asks the server to detach, passing a callback that clears attached and tells listeners.
   * Any Throwable from detach is logged, not rethrown.
   */
  private void detachFromServer()
    throws RemoteException
  {
    if ((this.ipcServer == null) || (this.binderWrapper == null))
      return;
    ServiceKeeperLogger.info("[IPCClientBinder]detach...");
    this.connected = false;
      try
      {
        this.ipcServer.detach(this.serviceInfo, this.binderWrapper, new IpcServerCallback.IpcServerCallbackStub()
        {
          public void onCallback()
            throws RemoteException
          {
            IpcClientBinder.this.notifyDetached();
          }
        });
      }
      catch (Throwable localThrowable)
      {
        ServiceKeeperLogger.error("[IPCClientBinder]detach, ipcServer.detach error: ", localThrowable);
      }
      finally
      {
        // The references are nulled whether detach succeeded or threw, so a second call returns at
        // the first check.
        this.ipcServer = null;
        this.binderWrapper = null;
      }
  }

  /**
   * Runs from the attach callback sent by the server. It sets attached, then calls onAttached on
   * each listener that is still reachable, skipping null entries and collected referents.
   */
  private void notifyAttached()
  {
    this.attached = true;
    if (CollectionUtils.isEmpty(this.listeners))
      return;
    Iterator<WeakReference<ServiceListener>> iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      final WeakReference<ServiceListener> weakReference = (WeakReference<ServiceListener>)iterator.next();
      if (weakReference == null)
        continue;
      ServiceListener serviceListener = (ServiceListener)weakReference.get();
      if (serviceListener == null)
        continue;
      serviceListener.onAttached();
    }
  }

  /**
   * Mirror of notifyAttached, run from the detach callback: it clears attached and calls
   * onDetached on each listener whose reference is still live.
   */
  private void notifyDetached()
  {
    this.attached = false;
    if (CollectionUtils.isEmpty(this.listeners))
      return;
    Iterator<WeakReference<ServiceListener>> iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      final WeakReference<ServiceListener> weakReference = (WeakReference<ServiceListener>)iterator.next();
      if (weakReference == null)
        continue;
      ServiceListener serviceListener = (ServiceListener)weakReference.get();
      if (serviceListener == null)
        continue;
      serviceListener.onDetached();
    }
  }

  /**
   * The binder the server calls into; it is wrapped in binderWrapper and handed over on attach.
   */
  private final IBinder ipcStub = new IpcMessageReceiver.IpcMessageReceiverStub()
  {
    // The type string is passed as the key to each keeper's getFilterState. Every keeper whose
    // result is a ServiceDataReceiver gets the message, so one message can reach several keepers.
    // If none match, the warning logs the key and the keeper count.
    public void onReceive(String paramAnonymousString, Message2 paramAnonymousMessage2)
      throws RemoteException
    {
      ServiceKeeperLogger.info("[IPCClientBinder]clientBinder, onReceive, type: " + paramAnonymousString + ", p: " + paramAnonymousMessage2 + ", pid: " + android.os.Process.myPid());
      // With no keepers registered, the message is dropped without the not-found warning.
      if (CollectionUtils.isEmpty(IpcClientBinder.this.serviceKeepers))
        return;
      boolean bool = false;
      Iterator<ServiceKeeper> iterator = IpcClientBinder.this.serviceKeepers.iterator();
      while (iterator.hasNext())
      {
        ServiceKeeper elteZo = (ServiceKeeper)iterator.next();
        KeptService keptService = elteZo.getFilterState(paramAnonymousString);
        if (!(keptService instanceof ServiceDataReceiver))
          continue;
        ((ServiceDataReceiver)keptService).receive(paramAnonymousMessage2);
        bool = true;
      }
      if (!bool)
      {
        Object[] arrayOfObject = { paramAnonymousString, Integer.valueOf(IpcClientBinder.this.serviceKeepers.size()) };
        ServiceKeeperLogger.warn("[IPCClientBinder]binder.onReceive, the service uniqueId[" + (String)arrayOfObject[0] + "] not found !, bindServiceKeepers.size: " + arrayOfObject[1]);
      }
    }
  };

  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    // Resets attached because the newly connected server has not yet confirmed this client. It
    // stores the server proxy and tells listeners of the connection before attaching, so
    // onServiceConnected reaches them ahead of any onAttached.
    public void onServiceConnected(ComponentName paramAnonymousComponentName, IBinder paramAnonymousIBinder)
    {
      IpcClientBinder.this.connected = true;
      IpcClientBinder.this.attached = false;
      IpcClientBinder.this.ipcServer = IpcServer.IpcServerStub.asInterface(paramAnonymousIBinder);
      ServiceKeeperLogger.info("[IPCClientBinder]serviceConnection.onServiceConnected, ipcServer: " + String.valueOf(IpcClientBinder.this.ipcServer));
      // bindService sets binderWrapper before every bind; if it is null here, the callback throws
      // instead of attaching.
      if (IpcClientBinder.this.binderWrapper == null)
        throw new IllegalArgumentException("[" + getClass().getSimpleName() + "]serviceConnection.onServiceConnected, binderWrapper is null !");
      IpcClientBinder.this.notifyServiceConnected(paramAnonymousComponentName);
      try
      {
        // attached becomes true only when the server invokes the callback, not when attach
        // returns. A RemoteException from attach is logged, and the client then stays connected
        // but unattached.
        if (IpcClientBinder.this.ipcServer != null)
          IpcClientBinder.this.ipcServer.attach(IpcClientBinder.this.serviceInfo, IpcClientBinder.this.binderWrapper, new IpcServerCallback.IpcServerCallbackStub()
          {
            public void onCallback()
              throws RemoteException
            {
              IpcClientBinder.this.notifyAttached();
            }
          });
        return;
      }
      catch (RemoteException localRemoteException)
      {
        ServiceKeeperLogger.error("[" + getClass().getSimpleName() + "]serviceConnection.onServiceConnected error: ", localRemoteException);
      }
    }

    // Clears both flags. If a subscriber exists, it detaches (errors are logged) and calls
    // reconnect2. With binderWrapper null it returns early and does not reconnect.
    public void onServiceDisconnected(ComponentName paramAnonymousComponentName)
    {
      ServiceKeeperLogger.info("[IPCClientBinder]serviceConnection, onServiceDisconnected, name: " + paramAnonymousComponentName);
      IpcClientBinder.this.connected = false;
      IpcClientBinder.this.attached = false;

      if (IpcClientBinder.this.binderWrapper == null)
      {
        ServiceKeeperLogger.warn("[" + getClass().getSimpleName() + "]serviceConnection.onServiceDisconnected, binderWrapper is null !");
        return;
      }
      try
      {
        IpcClientBinder.this.detachFromServer();
      }
      catch (Throwable localThrowable2)
      {
        ServiceKeeperLogger.error("[" + getClass().getSimpleName() + "]serviceConnection.onServiceDisconnected detach error: ", localThrowable2);
      }
      // Runs after detach has nulled binderWrapper; bindService creates a fresh one before binding
      // again.
      IpcClientBinder.this.reconnect2();
    }
  };

  /**
   * Protected and non-final, so it can be overridden. The default tells listeners of the
   * disconnect and binds again with a new Subscriber.
   */
  protected void reconnect2()
  {
    ServiceKeeperLogger.debug("[IPCClientBinder]onServiceDisconnectedException, reconnect()...");
    notifyServiceDisconnected();
    bindService();
  }

  public void start()
  {
    bindService();
  }

  /**
   * Detaches, unbinds and notifies listeners inside one try, so a failure in any step skips the
   * later ones and is only logged. The keeper set is cleared in every case, while listeners are
   * kept.
   */
  public void destroy()
  {
    try{
      detachFromServer();
      IPCCommunicationAndroidService.unbindService(this.context, this.serviceConnection);
      this.connected = false;
      notifyServiceDisconnected();
    }catch (Throwable e){
      ServiceKeeperLogger.error("[IIPCClientBinder]destroy, detach error, e: ", e);
    }
    this.serviceKeepers.clear();
  }

  public void removeElteZo(ServiceKeeper paramElteZo)
  {
    this.serviceKeepers.remove(paramElteZo);
  }

  public IpcServer getIpcServer()
  {
    return this.ipcServer;
  }

  public ServiceInfo getServiceInfo()
  {
    return this.serviceInfo;
  }

  public void addElteZo(ServiceKeeper paramElteZo)
  {
    this.serviceKeepers.add(paramElteZo);
  }

  /**
   * Returns without adding when an existing reference already holds a listener equal by
   * ObjectUtils.equal, so registering the same listener twice still yields one callback per event.
   */
  public void addListener(ServiceListener paramServiceListener)
  {
    if (this.listeners == null)
      this.listeners = new LinkedHashSet<>();
    for (WeakReference<ServiceListener> weakReference : this.listeners){
      if (! ObjectUtils.equal(weakReference.get(),paramServiceListener))
        continue;
      return;
    }
    this.listeners.add(new WeakReference<>(paramServiceListener));
  }

  protected void notifyServiceConnected(ComponentName componentName)
  {
    if (CollectionUtils.isEmpty(this.listeners))
      return;
    Iterator<WeakReference<ServiceListener>> iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      final WeakReference<ServiceListener> weakReference = (WeakReference<ServiceListener>)iterator.next();
      if (weakReference == null)
        continue;
      ServiceListener serviceListener = (ServiceListener)weakReference.get();
      if (serviceListener == null)
        continue;
      serviceListener.onServiceConnected();
    }
  }

  /**
   * Shared by reconnect2 and destroy. The log line is written only when
   * ServiceKeeperLogger.isEnabled returns true.
   */
  protected void notifyServiceDisconnected()
  {
    if (ServiceKeeperLogger.isEnabled())
      ServiceKeeperLogger.info("[IPCClientBinder]onServiceDisconnected...");
    if (CollectionUtils.isEmpty(this.listeners))
      return;
    Iterator<WeakReference<ServiceListener>> iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      final WeakReference<ServiceListener> weakReference = (WeakReference<ServiceListener>)iterator.next();
      if (weakReference == null)
        continue;
      ServiceListener serviceListener = (ServiceListener)weakReference.get();
      if (serviceListener == null)
        continue;
      serviceListener.onServiceDisconnected();
    }
  }
}

/*
 * Declares a ManagedComponent contract that exposes an IpcServer and a ServiceInfo, with methods
 * to add and remove ServiceKeeper instances.
 */
package app.ipc.client;

import component.ManagedComponent;
import keeper.ServiceKeeper;
import remote.IpcServer;
import remote.ServiceInfo;

public abstract interface IpcClient extends ManagedComponent
{
  public abstract void removeElteZo(ServiceKeeper elteZo);

  public abstract IpcServer getIpcServer();

  public abstract ServiceInfo getServiceInfo();

  public abstract void addElteZo(ServiceKeeper elteZo);
}

/*
 * Client-side binder proxy that reaches a remote service by transaction code: code 1 returns a
 * string, and code 2 sends a flag and returns a boolean. Each call writes an interface token
 * first, rethrows any exception the remote side reported, and recycles both parcels in finally.
 */
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppWidgetRefresher implements IInterface{

    public final IBinder binder;

    public AppWidgetRefresher(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public String getWidgetInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    DeviceIdUtils.decodeText4(
                            new char[]{},""));
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean refresh(boolean notifyByLauncher) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    DeviceIdUtils.decodeText4(
                            new char[]{},""));
            // The flag travels as an int, 1 for true and 0 for false; a non-zero reply int is read
            // as true.
            data.writeInt(notifyByLauncher ? 1 : 0);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

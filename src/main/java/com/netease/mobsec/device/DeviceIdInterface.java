/*
 * Defines a binder interface that asks a remote service for a device identifier string.
 * DeviceIdProxy wraps the service's IBinder. Each getDeviceId call writes the interface token into
 * a pooled request parcel and sends transaction code 1. It then rethrows any exception the remote
 * wrote into the reply, and only after that reads the id string.
 */
package com.netease.mobsec.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取设备标识信息
 */
public interface DeviceIdInterface extends IInterface {
    public abstract class DeviceIdStub extends Binder implements DeviceIdInterface {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class DeviceIdProxy implements DeviceIdInterface {
            public IBinder remote;

            public DeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in the finally block,
                // even when readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (!this.remote.transact(1, parcel, reply, 0)) {
                        // a failed transact is ignored; the reply is read anyway
                        int defaultCode = DeviceIdStub.DEFAULT_CODE;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public String getDeviceId() throws RemoteException;
}

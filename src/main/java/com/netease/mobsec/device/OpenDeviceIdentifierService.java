/*
 * Defines a binder interface for asking a remote identifier service whether it supports the
 * identifier, and for fetching that identifier string. OpenDeviceIdentifierProxy wraps the
 * service's IBinder and turns each call into one transaction: code 2 for isSupported and code 1
 * for getOaid, each with the same interface token. Each reply is checked with readException before
 * the result is read, and both parcels are recycled afterwards.
 */
package com.netease.mobsec.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * getOaid：oaid
 * isSupported：是否支持OPENDEVICE
 */
public interface OpenDeviceIdentifierService extends IInterface {
    public abstract class OpenDeviceIdentifierStub extends Binder implements OpenDeviceIdentifierService {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class OpenDeviceIdentifierProxy implements OpenDeviceIdentifierService {
            public IBinder remote;

            public OpenDeviceIdentifierProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    IBinder remote = this.remote;
                    boolean supported = false;
                    if (!remote.transact(2, parcel, reply, 0)) {
                        // a failed transact is ignored; the reply is read anyway
                        int defaultCode = OpenDeviceIdentifierStub.DEFAULT_CODE;
                    }
                    reply.readException();
                    // The reply carries the flag as an int: any nonzero value, such as 1, gives
                    // true, and 0 gives false through supported.
                    return reply.readInt() != 0 ? true : supported;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Binder transaction codes select the remote method, so code 1 here and code 2
                    // in isSupported must not be swapped.
                    if (!this.remote.transact(1, parcel, reply, 0)) {
                        // a failed transact is ignored; the reply is read anyway
                        int defaultCode = OpenDeviceIdentifierStub.DEFAULT_CODE;
                    }
                    // readException rethrows any exception the service wrote into the reply, so
                    // the string is read only from a reply without one.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public boolean isSupported() throws RemoteException;

    public String getOaid() throws RemoteException;
}

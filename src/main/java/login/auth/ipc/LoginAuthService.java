/*
 * Client side of a Binder authorize call. asInterface returns the local implementation when the
 * binder lives in this process; otherwise it wraps the binder in a proxy that marshals the call
 * into parcels. The proxy is the only concrete implementation here.
 */
package login.auth.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthService extends IInterface {

    abstract class LoginAuthServiceStub extends Binder
            implements LoginAuthService {

        public static LoginAuthService asInterface(IBinder iBinder) {
            // A null binder gives null rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            final IInterface iInterface = iBinder.queryLocalInterface(
                    "com.netease" + ".mkey.ILoginAuthService");
            return (iInterface != null && iInterface instanceof LoginAuthService)
                    ? (LoginAuthService) iInterface
                    : new LoginAuthServiceProxy(iBinder);
        }

        private static final class LoginAuthServiceProxy
                implements LoginAuthService {
            private IBinder remoteBinder;

            LoginAuthServiceProxy(IBinder iBinder) {
                this.remoteBinder = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public final void authorize(String str, LoginAuthCallback loginAuthCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes the interface token, then the string, then the callback's binder
                    // (null when there is no callback); the receiving side must read them in this
                    // order. transact uses code 1 with flags 0, so it blocks until the reply comes
                    // back, and readException rethrows any exception the remote side reported.
                    data.writeInterfaceToken("com.netease.mkey.ILoginAuthService");
                    data.writeString(str);
                    data.writeStrongBinder(loginAuthCallback != null ? loginAuthCallback.asBinder() : null);
                    this.remoteBinder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    //授权接口，参数为字符串和回调paramCallback
    void authorize(String paramString, LoginAuthCallback paramCallback) throws RemoteException;
}

/*
 * Binder callback interface: a remote caller either sends a result code and string or asks for an
 * id, and the stub unpacks the parcel and calls onResult or getId on the local implementation.
 */
package login.auth.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthCallback extends IInterface {

    void onResult(int paramInt, String paramString);

    String getId();

    abstract class LoginAuthCallbackStub extends Binder
            implements LoginAuthCallback {

        public LoginAuthCallbackStub() {
            this.attachInterface(this, "com.netease.mkey.ILoginAuthServiceCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int paramInt1, final Parcel paramParcel1, final Parcel paramParcel2, final int paramInt2) throws RemoteException {
            // Transaction 1 reads an int and then a string, so the sender must write them in that
            // order. Transaction 2 writes the no-exception marker before the id, so the caller
            // reads the exception state first. Both first enforce the interface token, which
            // throws if the caller sent a different descriptor.
            switch (paramInt1) {
                default: {
                    //系统基本处理方法
                    return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                }
                case 1598968902: {
                    //接口描述符查询，回写描述符
                    paramParcel2.writeString("com.netease.mkey.ILoginAuthServiceCallback");
                    return true;
                }
                case 1: {
                    //读取请求Token
                    paramParcel1.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    //接收传递数据后自定义处理
                    this.onResult(paramParcel1.readInt(), paramParcel1.readString());
                    //向调用方写回无异常标记
                    paramParcel2.writeNoException();
                    return true;
                }
                case 2: {
                    //读取请求Token
                    paramParcel1.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    final String id = this.getId();
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(id);
                    return true;
                }
            }
        }
    }
}

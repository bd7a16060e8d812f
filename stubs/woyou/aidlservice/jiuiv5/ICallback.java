// Stand-in for the printer service's ICallback AIDL callback (no device here): the three results SunmiPrinter's callback implements.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder with no local ICallback gives null in this stub, whereas generated AIDL
            // code wraps it in a remote proxy.
            return local instanceof ICallback ? (ICallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

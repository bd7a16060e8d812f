// Stand-in for the printer service's IPosPrinterCallback AIDL callback (no device here): the two results JicaiPrinter's callback implements.
package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterCallback extends IInterface {
    String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterCallback";

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosPrinterCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null in this stub, unlike AIDL-generated code,
            // which wraps it in a proxy.
            return local instanceof IPosPrinterCallback ? (IPosPrinterCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

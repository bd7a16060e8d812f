// Stand-in for the terminal service's ICallBack AIDL callback (no device here): the one result i60Printer's callback implements.
package com.smartdevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallBack extends IInterface {
    String DESCRIPTOR = "com.smartdevice.aidl.ICallBack";

    void onReturnValue(byte[] buffer, int size) throws RemoteException;

    abstract class Stub extends Binder implements ICallBack {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; generated AIDL code would wrap it in a proxy.
         */
        public static ICallBack asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICallBack ? (ICallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

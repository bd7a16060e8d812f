// Stand-in for the device service's PrinterListener AIDL callback (no device here): the two callbacks VerifonePrinter implements.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrinterListener extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.PrinterListener";

    void onError(int error) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements PrinterListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local listener behind the binder, or null (a remote listener cannot be reached here). */
        public static PrinterListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrinterListener ? (PrinterListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

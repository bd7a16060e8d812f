// Stand-in for the printer service's IPrinterService AIDL interface (no device here): the two calls ARPrinter makes; Service keeps the bitmaps it is sent.
package com.prints.printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IPrinterService extends IInterface {
    String DESCRIPTOR = "com.prints.printerservice.IPrinterService";

    void printerInit(IPrinterCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null (a remote one cannot be reached here). */
        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinterService ? (IPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Plain in-process printer service: keeps the bitmaps, answers each call with onComplete(). */
    class Service extends Stub {
        public final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();

        @Override
        public void printerInit(IPrinterCallback callback) throws RemoteException {
            if (callback != null) callback.onComplete();
        }

        @Override
        public void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException {
            bitmaps.add(bitmap);
            if (callback != null) callback.onComplete();
        }
    }
}

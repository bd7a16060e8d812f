// Stand-in for the printer service's IPosPrinterService AIDL interface (no device here): the calls JicaiPrinter makes; Service keeps what it is sent.
package com.iposprinter.iposprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IPosPrinterService extends IInterface {
    String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterService";

    /** 0 when the printer is ready. */
    int getPrinterStatus() throws RemoteException;

    void printerInit(IPosPrinterCallback callback) throws RemoteException;

    void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) throws RemoteException;

    void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException;

    /** Prints what was queued, then feeds {@code feedlines} lines. */
    void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null (a remote one cannot be reached here). */
        public static IPosPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPosPrinterService ? (IPosPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Plain in-process printer service: ready, keeps queued bitmaps until printerPerformPrint moves them to printed. */
    class Service extends Stub {
        private final List<Bitmap> queued = new CopyOnWriteArrayList<>();
        public final List<Bitmap> printed = new CopyOnWriteArrayList<>();

        @Override
        public int getPrinterStatus() {
            return 0;
        }

        @Override
        public void printerInit(IPosPrinterCallback callback) throws RemoteException {
            queued.clear();
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) throws RemoteException {
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException {
            queued.add(mBitmap);
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException {
            printed.addAll(queued);
            queued.clear();
            if (callback != null) callback.onRunResult(true);
        }
    }
}

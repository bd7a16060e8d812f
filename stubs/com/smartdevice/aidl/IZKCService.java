// Stand-in for the terminal service's IZKCService AIDL interface (no device here): the two calls i60Printer makes; Service keeps what it is sent.
package com.smartdevice.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IZKCService extends IInterface {
    String DESCRIPTOR = "com.smartdevice.aidl.IZKCService";

    /** Sends raw bytes to the named module (e.g. "printer"). */
    void sendRAWData(String module, byte[] data) throws RemoteException;

    void printRasterImage(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IZKCService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null (a remote one cannot be reached here). */
        public static IZKCService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IZKCService ? (IZKCService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Plain in-process service: keeps the raw bytes and the bitmaps it is sent. */
    class Service extends Stub {
        public final List<byte[]> rawData = new CopyOnWriteArrayList<>();
        public final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();

        @Override
        public void sendRAWData(String module, byte[] data) {
            rawData.add(data);
        }

        @Override
        public void printRasterImage(Bitmap bitmap) {
            bitmaps.add(bitmap);
        }
    }
}

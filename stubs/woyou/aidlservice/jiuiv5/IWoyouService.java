// Stand-in for the printer service's IWoyouService AIDL interface (no device here): the four calls SunmiPrinter makes; Service keeps what it is sent.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IWoyouService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null (a remote one cannot be reached here). */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Plain in-process printer service: keeps bitmaps and text, answers each call with onRunResult(true). */
    class Service extends Stub {
        public final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
        public final List<String> texts = new CopyOnWriteArrayList<>();

        @Override
        public void setAlignment(int alignment, ICallback callback) throws RemoteException {
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            bitmaps.add(bitmap);
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException {
            texts.add(text);
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void lineWrap(int lines, ICallback callback) throws RemoteException {
            texts.add("\n".repeat(lines));
            if (callback != null) callback.onRunResult(true);
        }
    }
}

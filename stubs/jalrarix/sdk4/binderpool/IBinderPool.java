// Stand-in for the binder-pool AIDL interface (no device here): queryBinder answers null, as when no such service is bound.
package jalrarix.sdk4.binderpool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    String DESCRIPTOR = "jalrarix.sdk4.binderpool.IBinderPool";

    /** The binder registered under this code, or null. */
    IBinder queryBinder(int binderCode) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local pool behind the binder if there is one; otherwise a pool with no binders; null for null. */
        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBinderPool) return (IBinderPool) local;
            return new IBinderPool() {
                @Override
                public IBinder queryBinder(int binderCode) {
                    return null;
                }

                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the device service's IScanner AIDL interface (no device here): only the binder plumbing IDeviceService uses, no device methods.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IScanner extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IScanner";

    abstract class Stub extends Binder implements IScanner {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder if there is one, else a handle with no device behind it; null for null. */
        public static IScanner asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanner) return (IScanner) local;
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

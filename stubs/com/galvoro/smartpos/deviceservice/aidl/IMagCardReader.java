// Stand-in for the device service's IMagCardReader AIDL interface (no device here): only the binder plumbing IDeviceService uses, no device methods.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMagCardReader extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IMagCardReader";

    abstract class Stub extends Binder implements IMagCardReader {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder if there is one, else a handle with no device behind it; null for null. */
        public static IMagCardReader asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMagCardReader) return (IMagCardReader) local;
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the device service's IRFCardReader AIDL interface (no device here): only the binder plumbing IDeviceService uses, no device methods.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRFCardReader extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IRFCardReader";

    abstract class Stub extends Binder implements IRFCardReader {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder if there is one, else a handle with no device behind it; null for null. */
        public static IRFCardReader asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRFCardReader) return (IRFCardReader) local;
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

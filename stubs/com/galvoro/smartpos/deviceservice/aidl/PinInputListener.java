// Stand-in for the device service's PinInputListener AIDL callback (no device here): only the binder plumbing IPinpad uses.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PinInputListener extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.PinInputListener";

    abstract class Stub extends Binder implements PinInputListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local listener behind the binder, or null (a remote listener cannot be reached here). */
        public static PinInputListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PinInputListener ? (PinInputListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

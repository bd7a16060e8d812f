/*
 * Defines a one-method Binder interface, execute, that sends an integer code, byte buffers and
 * options across processes and returns an int plus an updated response buffer. Clients call
 * Stub.asInterface on an IBinder to get either the service's own object, when it is in the same
 * process, or a Proxy that marshals the call. The Proxy writes the arguments into a Parcel in a
 * fixed order, and Stub.onTransact reads them back in that same order, calls execute, and writes
 * the result followed by the response buffer. Any change to the parameters must be made
 * identically in both places.
 */
package br.com.alvonia.factory;

public interface FactoryInterface
        extends android.os.IInterface {

    int execute(
            int iCode,
            int param0Offset,
            int param0Size,
            byte[] param0Buffer,
            byte[] param1Buffer,
            boolean param1Write,
            int responseOffset,
            byte[] responseBuffer,
            String toolStr,
            int writeTimoutSec
    ) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements FactoryInterface {
        private static final String DESCRIPTOR = "br.com.alvonia.service.IFactoryInterface";

        /**
         * A null binder yields null. A FactoryInterface returned by queryLocalInterface is used
         * directly, with no marshalling; anything else is wrapped in a Proxy.
         */
        public static FactoryInterface asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface localInterface = iBinder.queryLocalInterface("br.com.alvonia.service.IFactoryInterface");
            return (localInterface == null || !(localInterface instanceof FactoryInterface)) ? new Proxy(iBinder) : (FactoryInterface) localInterface;
        }

        @Override
        public boolean onTransact(int transactCode, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (transactCode) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard Binder descriptor query so callers can check which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_execute: {
                    // Rejects a Parcel whose interface token, written by the proxy's
                    // writeInterfaceToken, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int iCode = data.readInt();
                    int param0Offset = data.readInt();
                    int param0Size = data.readInt();
                    byte[] param0Buffer = data.createByteArray();
                    byte[] param1Buffer = data.createByteArray();
                    // The boolean travels as an int, 1 for true and 0 for false, matching the
                    // proxy's encoding.
                    boolean param1Write = data.readInt() != 0;
                    int responseOffset = data.readInt();
                    byte[] responseBuffer = data.createByteArray();
                    String toolStr = data.readString();
                    int writeTimoutSec = data.readInt();
                    int _result = this.execute(iCode, param0Offset, param0Size, param0Buffer, param1Buffer, param1Write, responseOffset, responseBuffer, toolStr, writeTimoutSec);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The response buffer is sent back after execute so that changes the
                    // implementation made to it reach the caller.
                    reply.writeByteArray(responseBuffer);
                    return true;
                }
                default:
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }

        private static class Proxy implements FactoryInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int execute(int iCode, int param0Offset, int param0Size, byte[] param0Buffer,
                               byte[] param1Buffer, boolean param1Write, int responseOffset,
                               byte[] responseBuffer, String toolStr, int writeTimoutSec)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(iCode);
                    data.writeInt(param0Offset);
                    data.writeInt(param0Size);
                    data.writeByteArray(param0Buffer);
                    data.writeByteArray(param1Buffer);
                    data.writeInt(param1Write ? 1 : 0);
                    data.writeInt(responseOffset);
                    data.writeByteArray(responseBuffer);
                    data.writeString(toolStr);
                    data.writeInt(writeTimoutSec);
                    this.remote.transact(Stub.TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    // readByteArray fills the caller's existing array in place, so the returned
                    // array must have the same length as the one sent.
                    reply.readByteArray(responseBuffer);
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * This is the only custom transaction code here, so execute takes the first value
         * available to user calls.
         */
        static final int TRANSACTION_execute = android.os.IBinder.FIRST_CALL_TRANSACTION;
    }
}

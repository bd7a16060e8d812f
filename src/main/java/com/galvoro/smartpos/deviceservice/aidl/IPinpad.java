/*
 * Defines the Binder contract for a pinpad service, covering key loading, MAC and data
 * calculation, track and PIN encryption, SM2/SM3 operations and PIN entry sessions, each as a
 * blocking cross-process call. A client gets an IPinpad from Stub.asInterface. That returns the
 * service object itself when it lives in the same process, and otherwise wraps the IBinder in
 * Proxy. Proxy writes the interface token and the arguments into a Parcel, sends them under a
 * fixed transaction code, and reads back an exception header and the result. On the service side,
 * Stub.onTransact reads the same fields in the same order and calls the abstract method that a
 * service subclass implements. The _Parcel helpers give nullable Bundles and lists a presence
 * prefix so both sides agree on the layout, and Default supplies an implementation whose methods
 * do nothing and return false or null.
 */
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Every method declares RemoteException because a Proxy call can fail in the Binder transport; the
 * service implements these same signatures by extending Stub.
 */
public interface IPinpad extends IInterface {
    /**
     * Token written first into every request and checked by enforceInterface on receipt; it is
     * also the key under which Stub registers itself for queryLocalInterface. Both processes must
     * use the identical string or every call is rejected.
     */
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IPinpad";

    /* Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IPinpad {
        /**
         * Codes are FIRST_CALL_TRANSACTION plus offsets 0 through 31, one per interface method,
         * and the listing order here is unrelated to the offsets: isKeyExist is offset 0,
         * encryptPinFormat0 is offset 31. Proxy and the remote Stub must agree on every value, so
         * renumbering one entry sends calls from an unchanged peer to a different method.
         */
        static final int TRANSACTION_calcMAC = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_calcMACWithCalType = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_calculateData = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_calculateDataEx = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_colculateData = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_dukptEncryptData = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_encryptPinFormat0 = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_encryptTrackData = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_encryptTrackDataWithAlgorithmType = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_endPinInputCustomView = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_generateSM2KeyPair = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getDukptKsn = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getKeyKCV = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getLastError = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getSM2Sign = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getSM3Summary = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_initPinInputCustomView = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_isKeyExist = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_loadDukptKey = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_loadEncryptMainKey = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_loadEncryptMainKeyWithAlgorithmType = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_loadMainKey = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_loadMainKeyWithAlgorithmType = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_loadTEK = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_loadTEKWithAlgorithmType = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_loadWorkKey = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_loadWorkKeyWithDecryptType = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_savePlainKey = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_startPinInput = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_startPinInputCustomView = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_stopPinInput = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_submitPinInput = (IBinder.FIRST_CALL_TRANSACTION + 15);

        /**
         * attachInterface records this object under DESCRIPTOR so that queryLocalInterface in
         * asInterface can hand it straight back to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the service object itself when the binder is local
         * and implements IPinpad. Otherwise it returns a new Proxy that marshals every call, so in
         * the local case no Parcel is involved at all.
         */
        public static IPinpad asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The cast only happens after the instanceof test passes, so a local object registered
            // under this descriptor that is not an IPinpad falls through to a Proxy instead of
            // failing the cast.
            if (iin != null && iin instanceof IPinpad)
                return (IPinpad) iin;
            return new Proxy(obj);
        }

        /**
         * A Stub is itself the Binder, so writing it into a Parcel sends a reference to this very
         * object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Each branch checks the token, reads the arguments
         * in exactly the order the matching Proxy method wrote them, calls the implementation,
         * then writes a no-exception header followed by any result. An exception thrown by an
         * implementation method leaves this method before that header is written. Returning true
         * tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by every branch that returns a boolean; each branch assigns it before reading
            // it, so no value carries over from an earlier call.
            boolean _boolResult;
            switch (code) {
                // A descriptor query is answered with the descriptor string alone, before any
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isKeyExist: {
                    // FIRST_CALL_TRANSACTION is 1 and the offsets stop at 31, so every call code
                    // in this switch lies inside 1..0xffffff and the token is always checked.
                    // enforceInterface consumes the token that writeInterfaceToken put first and
                    // throws SecurityException on a mismatch, which also keeps the following reads
                    // aligned.
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Two ints, type then id, in the order Proxy.isKeyExist writes them. The
                    // boolean goes back as an int, for example true is written as 1 and the Proxy
                    // reads 1 != 0 as true.
                    int _argType_int = data.readInt();
                    int _argId_int = data.readInt();
                    _boolResult = this.isKeyExist(_argType_int, _argId_int);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadTEK: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Layout is an int id followed by two length-prefixed byte arrays.
                    // createByteArray returns null when the sender wrote a null array, so
                    // implementations may receive null rather than an empty array.
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    byte[] _arg2_bArr = data.createByteArray();
                    _boolResult = this.loadTEK(_arg0_int, _arg1_bArr, _arg2_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadTEKWithAlgorithmType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    // readByte pairs with writeByte in the proxy, and the value reaches the
                    // implementation as a Java byte, limited to -128..127, unlike the int
                    // algorithm types of the main-key loaders.
                    byte _arg2_byte = data.readByte();
                    byte[] _arg3_bArr = data.createByteArray();
                    _boolResult = this.loadTEKWithAlgorithmType(_arg0_int, _arg1_bArr, _arg2_byte, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadEncryptMainKey: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    byte[] _arg2_bArr = data.createByteArray();
                    _boolResult = this.loadEncryptMainKey(_arg0_int, _arg1_bArr, _arg2_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadEncryptMainKeyWithAlgorithmType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // The algorithm type sits between the key and the check value as an int, so
                    // the read order int, bytes, int, bytes must mirror
                    // Proxy.loadEncryptMainKeyWithAlgorithmType exactly.
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    int _arg2_int = data.readInt();
                    byte[] _arg3_bArr = data.createByteArray();
                    _boolResult = this.loadEncryptMainKeyWithAlgorithmType(_arg0_int, _arg1_bArr, _arg2_int, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadMainKey: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Same wire layout as loadEncryptMainKey; only the transaction code tells the
                    // two apart, so swapping their codes would route keys to the other method
                    // without any parse error.
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    byte[] _arg2_bArr = data.createByteArray();
                    _boolResult = this.loadMainKey(_arg0_int, _arg1_bArr, _arg2_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadMainKeyWithAlgorithmType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Same order as the encrypted variant: id, key, int algorithm type, check
                    // value.
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    int _arg2_int = data.readInt();
                    byte[] _arg3_bArr = data.createByteArray();
                    _boolResult = this.loadMainKeyWithAlgorithmType(_arg0_int, _arg1_bArr, _arg2_int, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadDukptKey: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Three byte arrays follow the id in the order key, ksn, check value, as
                    // Proxy.loadDukptKey writes them.
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    _boolResult = this.loadDukptKey(_arg0_int, _arg1_bArr, _arg2_bArr, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadWorkKey: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Three ints precede the two arrays, and each is passed on by position, so the
                    // third int written by the caller becomes the implementation's third parameter
                    // whatever either side names it.
                    int _argType_int = data.readInt();
                    int _argId_int = data.readInt();
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    byte[] _arg2_bArr = data.createByteArray();
                    _boolResult = this.loadWorkKey(_argType_int, _argId_int, _arg0_int, _arg1_bArr, _arg2_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadWorkKeyWithDecryptType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Four ints then two arrays; one readInt too many or too few here would shift
                    // every later field and corrupt the arrays that follow.
                    int _argType_int = data.readInt();
                    int _argId_int = data.readInt();
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    _boolResult = this.loadWorkKeyWithDecryptType(_argType_int, _argId_int, _arg0_int, _arg1_int, _arg2_bArr, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_calcMAC: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    byte[] _arg1_bArr = data.createByteArray();
                    // The returned array is sent with writeByteArray, so a null result reaches the
                    // Proxy as null through createByteArray.
                    byte[] _result_bArr = this.calcMAC(_arg0_int, _arg1_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_calcMACWithCalType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    int _arg4_int = data.readInt();
                    // The flag travels as an int: the Proxy writes 1 or 0, and any nonzero value
                    // read here counts as true.
                    boolean _arg5_bool = data.readInt() != 0;
                    byte[] _result_bArr = this.calcMACWithCalType(_arg0_int, _arg1_int, _arg2_bArr, _arg3_bArr, _arg4_int, _arg5_bool);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_encryptTrackData: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Track number and key id as ints, then the track bytes.
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _result_bArr = this.encryptTrackData(_arg0_int, _arg1_int, _arg2_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_encryptTrackDataWithAlgorithmType: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    int _arg2_int = data.readInt();
                    byte[] _arg3_bArr = data.createByteArray();
                    // Same int-as-boolean convention as calcMACWithCalType, read last after the
                    // data array.
                    boolean _arg4_bool = data.readInt() != 0;
                    byte[] _result_bArr = this.encryptTrackDataWithAlgorithmType(_arg0_int, _arg1_int, _arg2_int, _arg3_bArr, _arg4_bool);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_startPinInput: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    // Each Bundle is preceded by a presence int written by
                    // _Parcel.writeParcelable; readParcelable returns null when that int is 0, so
                    // either Bundle may arrive as null.
                    Bundle _arg1_Bundle = (Bundle) _Parcel.readParcelable(data, Bundle.CREATOR);
                    Bundle _arg2_Bundle = (Bundle) _Parcel.readParcelable(data, Bundle.CREATOR);
                    // The listener arrives as a Binder reference and is wrapped by
                    // PinInputListener.Stub.asInterface, so the service can call methods on an
                    // object in the client's process.
                    PinInputListener _arg3_PinInputListener = PinInputListener.Stub.asInterface(data.readStrongBinder());
                    this.startPinInput(_arg0_int, _arg1_Bundle, _arg2_Bundle, _arg3_PinInputListener);
                    // Void methods write only the no-exception header, and the Proxy reads nothing
                    // after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_submitPinInput: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // No arguments: the request holds only the token.
                    this.submitPinInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPinInput: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Like submitPinInput, this carries no arguments and returns only the header.
                    this.stopPinInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLastError: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // writeString can carry null, so a null error text reaches the Proxy as null.
                    String _result_String = this.getLastError();
                    reply.writeNoException();
                    reply.writeString(_result_String);
                    return true;
                }
                case TRANSACTION_colculateData: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Two ints, then data and iv arrays.
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    byte[] _result_bArr = this.colculateData(_arg0_int, _arg1_int, _arg2_bArr, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_dukptEncryptData: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Three ints then two arrays, in the order Proxy.dukptEncryptData writes them.
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    int _arg2_int = data.readInt();
                    byte[] _arg3_bArr = data.createByteArray();
                    byte[] _arg4_bArr = data.createByteArray();
                    byte[] _result_bArr = this.dukptEncryptData(_arg0_int, _arg1_int, _arg2_int, _arg3_bArr, _arg4_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_savePlainKey: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Type and id as ints, then the key bytes; the result goes back as 1 or 0.
                    int _argType_int = data.readInt();
                    int _argId_int = data.readInt();
                    byte[] _arg0_bArr = data.createByteArray();
                    _boolResult = this.savePlainKey(_argType_int, _argId_int, _arg0_bArr);
                    reply.writeNoException();
                    reply.writeInt(_boolResult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDukptKsn: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Takes no arguments and returns the array the implementation produces, or
                    // null.
                    byte[] _result_bArr = this.getDukptKsn();
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_generateSM2KeyPair: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    Bundle _result_Bundle = this.generateSM2KeyPair();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the Bundle it is being written as a
                    // return value, and the presence int from writeParcelable lets a null Bundle
                    // arrive at the Proxy as null.
                    _Parcel.writeParcelable(reply, _result_Bundle, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getSM3Summary: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // A single byte array is the whole argument list.
                    byte[] _arg0_bArr = data.createByteArray();
                    byte[] _result_bArr = this.getSM3Summary(_arg0_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_getSM2Sign: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // The Bundle is nullable through its presence int.
                    Bundle _arg0_Bundle = (Bundle) _Parcel.readParcelable(data, Bundle.CREATOR);
                    byte[] _result_bArr = this.getSM2Sign(_arg0_Bundle);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_getKeyKCV: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    // The two ints are handed over in arrival order, so the first value the caller
                    // wrote becomes the first parameter here.
                    byte[] _result_bArr = this.getKeyKCV(_arg0_int, _arg1_int);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_initPinInputCustomView: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    Bundle _arg1_Bundle = (Bundle) _Parcel.readParcelable(data, Bundle.CREATOR);
                    // createTypedArrayList reads the size and the per-element presence flags that
                    // _Parcel.writeTypedList produced; a size of -1 yields a null list.
                    List<PinKeyCoorInfo> _arg2_List = data.createTypedArrayList(PinKeyCoorInfo.CREATOR);
                    PinInputListener _arg3_PinInputListener = PinInputListener.Stub.asInterface(data.readStrongBinder());
                    Map _result_Map = this.initPinInputCustomView(_arg0_int, _arg1_Bundle, _arg2_List, _arg3_PinInputListener);
                    reply.writeNoException();
                    // writeMap encodes the raw Map with Parcel's generic value encoding, so its
                    // keys and values must be types Parcel.writeValue accepts or the write fails;
                    // the Proxy reads it back with readHashMap.
                    reply.writeMap(_result_Map);
                    return true;
                }
                case TRANSACTION_startPinInputCustomView: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // No arguments and no result, only the header.
                    this.startPinInputCustomView();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endPinInputCustomView: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Same shape as startPinInputCustomView, on its own code.
                    this.endPinInputCustomView();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_calculateData: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Same layout as colculateData, two ints and two arrays, distinguished only by
                    // its transaction code.
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    byte[] _result_bArr = this.calculateData(_arg0_int, _arg1_int, _arg2_bArr, _arg3_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_calculateDataEx: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Two ints followed by three arrays, the third array read last.
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    byte[] _arg3_bArr = data.createByteArray();
                    byte[] _arg4_bArr = data.createByteArray();
                    byte[] _result_bArr = this.calculateDataEx(_arg0_int, _arg1_int, _arg2_bArr, _arg3_bArr, _arg4_bArr);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                case TRANSACTION_encryptPinFormat0: {
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    int _arg0_int = data.readInt();
                    int _arg1_int = data.readInt();
                    byte[] _arg2_bArr = data.createByteArray();
                    // The PAN string is read after the array; a null string survives the trip as
                    // null.
                    String _arg3_String = data.readString();
                    byte[] _result_bArr = this.encryptPinFormat0(_arg0_int, _arg1_int, _arg2_bArr, _arg3_String);
                    reply.writeNoException();
                    reply.writeByteArray(_result_bArr);
                    return true;
                }
                // Codes not listed here go to Binder.onTransact, which handles the framework's own
                // codes and returns false for the rest. The token check runs only for codes inside
                // the user range.
                default:
                    if (code >= 1 && code <= 0xffffff) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side IPinpad that turns each method into one blocking transact on mRemote; it
         * holds no state besides that binder reference.
         */
        private static class Proxy implements IPinpad {
            /**
             * Binder handle of the service, set once in the constructor and used for every
             * transaction.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote handle rather than this, so passing the proxy on in a Parcel
             * sends the service's binder.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answers from the constant without any transaction.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Shows the pattern every Proxy method follows: obtain request and reply parcels,
             * write the token and then the arguments, transact with flags 0 so the call waits for
             * the reply, let readException rethrow what the service reported, read the result, and
             * recycle both parcels in finally even when transact or readException throws.
             */
            @Override
            public boolean isKeyExist(int keyType, int keyId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyType);
                    _data.writeInt(keyId);
                    mRemote.transact(Stub.TRANSACTION_isKeyExist, _data, _reply, 0);
                    // Consumes the header that onTransact wrote with writeNoException; if the
                    // service sent an exception instead, it is rethrown here and the result read
                    // below is skipped.
                    _reply.readException();
                    // The service sent 1 or 0, and any nonzero int is taken as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    // Recycling hands both parcels back to Parcel's pool; the result was already
                    // copied out, so nothing from _reply is used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes id, key and check value in the order the stub reads them; a null array is
             * written so that createByteArray returns null on the other side.
             */
            @Override
            public boolean loadTEK(int keyId, byte[] key, byte[] checkValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadTEK, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * algorithmType goes out with writeByte to pair with readByte in onTransact; writing
             * it as an int here would misalign that read.
             */
            @Override
            public boolean loadTEKWithAlgorithmType(int keyId, byte[] key, byte algorithmType, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeByte(algorithmType);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadTEKWithAlgorithmType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same wire layout as loadMainKey; only TRANSACTION_loadEncryptMainKey distinguishes
             * the two at the service.
             */
            @Override
            public boolean loadEncryptMainKey(int keyId, byte[] key, byte[] checkValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadEncryptMainKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The int algorithm type is placed between the key and the check value, matching the
             * stub's read order.
             */
            @Override
            public boolean loadEncryptMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeInt(algorithmType);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadEncryptMainKeyWithAlgorithmType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Id, key and check value, sent under TRANSACTION_loadMainKey.
             */
            @Override
            public boolean loadMainKey(int keyId, byte[] key, byte[] checkValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadMainKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same field order as loadEncryptMainKeyWithAlgorithmType, under its own code.
             */
            @Override
            public boolean loadMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeInt(algorithmType);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadMainKeyWithAlgorithmType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * key, ksn and checkValue are written as three separate arrays in this order; the stub
             * passes them on positionally.
             */
            @Override
            public boolean loadDukptKey(int keyId, byte[] key, byte[] ksn, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(key);
                    _data.writeByteArray(ksn);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadDukptKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Three ints then two arrays; the third int reaches the implementation as its third
             * parameter.
             */
            @Override
            public boolean loadWorkKey(int keyType, int keyId, int algorithmType, byte[] key, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyType);
                    _data.writeInt(keyId);
                    _data.writeInt(algorithmType);
                    _data.writeByteArray(key);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadWorkKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * decryptType is the fourth int, written after algorithmType and before the two
             * arrays.
             */
            @Override
            public boolean loadWorkKeyWithDecryptType(int keyType, int keyId, int algorithmType,
                                                      int decryptType, byte[] key, byte[] checkValue)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyType);
                    _data.writeInt(keyId);
                    _data.writeInt(algorithmType);
                    _data.writeInt(decryptType);
                    _data.writeByteArray(key);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(Stub.TRANSACTION_loadWorkKeyWithDecryptType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * createByteArray returns a fresh array, or null when the service returned null.
             */
            @Override
            public byte[] calcMAC(int keyId, byte[] mac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeByteArray(mac);
                    mRemote.transact(Stub.TRANSACTION_calcMAC, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * paddingZero is written as 1 or 0 after macLen, and the stub treats any nonzero value
             * as true.
             */
            @Override
            public byte[] calcMACWithCalType(int keyId, int calType, byte[] mac, byte[] iv, int macLen, boolean paddingZero)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(calType);
                    _data.writeByteArray(mac);
                    _data.writeByteArray(iv);
                    _data.writeInt(macLen);
                    _data.writeInt(paddingZero ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_calcMACWithCalType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Track number, key id, then the track bytes.
             */
            @Override
            public byte[] encryptTrackData(int trackNo, int keyId, byte[] trackData)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(trackNo);
                    _data.writeInt(keyId);
                    _data.writeByteArray(trackData);
                    mRemote.transact(Stub.TRANSACTION_encryptTrackData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The boolean is written last as 1 or 0, after the data array.
             */
            @Override
            public byte[] encryptTrackDataWithAlgorithmType(int trackNo, int keyId,
                                                            int algorithmType, byte[] data, boolean paddingZero)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(trackNo);
                    _data.writeInt(keyId);
                    _data.writeInt(algorithmType);
                    _data.writeByteArray(data);
                    _data.writeInt(paddingZero ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_encryptTrackDataWithAlgorithmType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Each Bundle goes through _Parcel.writeParcelable with a presence flag so either may
             * be null. writeStrongInterface sends the listener's binder so the service can call
             * back, or a null binder when the listener is null.
             */
            @Override
            public void startPinInput(int keyId, Bundle pinInputInfo, Bundle pinConfig, PinInputListener maxInputsTime)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _Parcel.writeParcelable(_data, pinInputInfo, 0);
                    _Parcel.writeParcelable(_data, pinConfig, 0);
                    _data.writeStrongInterface(maxInputsTime);
                    mRemote.transact(Stub.TRANSACTION_startPinInput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the token is sent, yet the call still waits for the reply and rethrows any
             * exception the service reported.
             */
            @Override
            public void submitPinInput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_submitPinInput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as submitPinInput, under TRANSACTION_stopPinInput.
             */
            @Override
            public void stopPinInput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopPinInput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readString returns null when the service wrote a null string.
             */
            @Override
            public String getLastError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastError, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * keyId and dataType as ints, then data and iv arrays.
             */
            @Override
            public byte[] colculateData(int keyId, int dataType, byte[] data, byte[] iv)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(dataType);
                    _data.writeByteArray(data);
                    _data.writeByteArray(iv);
                    mRemote.transact(Stub.TRANSACTION_colculateData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The boolean reply is read as nonzero-means-true.
             */
            @Override
            public boolean savePlainKey(int keyType, int keyId, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyType);
                    _data.writeInt(keyId);
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_savePlainKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Three ints precede the two arrays, matching the stub's reads.
             */
            @Override
            public byte[] dukptEncryptData(int keyId, int workType, int dataType, byte[] data, byte[] iv)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(workType);
                    _data.writeInt(dataType);
                    _data.writeByteArray(data);
                    _data.writeByteArray(iv);
                    mRemote.transact(Stub.TRANSACTION_dukptEncryptData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; the reply holds only the header and an array, which may be null.
             */
            @Override
            public byte[] getDukptKsn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDukptKsn, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * readParcelable reads the presence int first: 0 yields null, and otherwise
             * Bundle.CREATOR rebuilds the Bundle from the reply.
             */
            @Override
            public Bundle generateSM2KeyPair() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_generateSM2KeyPair, _data, _reply, 0);
                    _reply.readException();
                    _result = (Bundle) _Parcel.readParcelable(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends one array and receives one array.
             */
            @Override
            public byte[] getSM3Summary(byte[] precede) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(precede);
                    mRemote.transact(Stub.TRANSACTION_getSM3Summary, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A null sm2Param is written as a single 0 flag and arrives as null.
             */
            @Override
            public byte[] getSM2Sign(Bundle sm2Param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeParcelable(_data, sm2Param, 0);
                    mRemote.transact(Stub.TRANSACTION_getSM2Sign, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Two ints in parameter order, then an array comes back.
             */
            @Override
            public byte[] getKeyKCV(int keyId, int keyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(keyType);
                    mRemote.transact(Stub.TRANSACTION_getKeyKCV, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The list goes through _Parcel.writeParcelableList. For example, [a, null] is written
             * as ints 2, 1, a's fields, 0, which createTypedArrayList reads back as two entries
             * with a null second one. The reply map is rebuilt by readHashMap with this class's
             * class loader, which must be able to load any Parcelable classes stored in the map.
             */
            @Override
            public Map initPinInputCustomView(int pinInputMode, Bundle pinConfig,
                                              List<PinKeyCoorInfo> pinKeyCoorLocList, PinInputListener maxInputsTime)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(pinInputMode);
                    _Parcel.writeParcelable(_data, pinConfig, 0);
                    _Parcel.writeParcelableList(_data, pinKeyCoorLocList, 0);
                    _data.writeStrongInterface(maxInputsTime);
                    mRemote.transact(Stub.TRANSACTION_initPinInputCustomView, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readHashMap(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No arguments or result; the call still blocks until the service replies.
             */
            @Override
            public void startPinInputCustomView()
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startPinInputCustomView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as startPinInputCustomView, under its own code.
             */
            @Override
            public void endPinInputCustomView()
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_endPinInputCustomView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as colculateData, sent under TRANSACTION_calculateData.
             */
            @Override
            public byte[] calculateData(int keyId, int dataType, byte[] data, byte[] iv)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(dataType);
                    _data.writeByteArray(data);
                    _data.writeByteArray(iv);
                    mRemote.transact(Stub.TRANSACTION_calculateData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Three arrays follow the two ints; xorData is written last.
             */
            @Override
            public byte[] calculateDataEx(int keyId, int dataType, byte[] data, byte[] iv, byte[] xorData)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(dataType);
                    _data.writeByteArray(data);
                    _data.writeByteArray(iv);
                    _data.writeByteArray(xorData);
                    mRemote.transact(Stub.TRANSACTION_calculateDataEx, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The PAN string is written after the panBlock array, and writeString accepts null.
             */
            @Override
            public byte[] encryptPinFormat0(int keyId, int keyAlgType, byte[] panBlock, String panStr)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(keyAlgType);
                    _data.writeByteArray(panBlock);
                    _data.writeString(panStr);
                    mRemote.transact(Stub.TRANSACTION_encryptPinFormat0, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Static helpers shared by Stub and Proxy for nullable Parcelables; as a class declared in an
     * interface it is implicitly public and static.
     */
    class _Parcel {
        /**
         * The Creator is a raw type, so callers cast the result, as onTransact and Proxy do with
         * (Bundle).
         */
        static Object readParcelable(Parcel in, Parcelable.Creator c) {
            return readTypedObject(in, c);
        }

        /**
         * Takes a raw List and hands it to writeTypedList; elements must be Parcelable or the cast
         * inside writeTypedObject fails.
         */
        static void writeParcelableList(Parcel out, List list, int flags) {
            writeTypedList(out, list, flags);
        }

        /**
         * Writes the presence flag and the object through writeTypedObject.
         */
        static void writeParcelable(Parcel out, Parcelable val, int flags) {
            writeTypedObject(out, val, flags);
        }

        /**
         * Pairs with writeTypedObject; if writer and reader disagree about this flag, every later
         * field in the parcel is shifted.
         */
        private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            }
            return null;
        }

        // A null list is written as size -1
        private static <T extends Parcelable> void writeTypedList(Parcel out, List<T> list, int flags) {
            // The layout matches what Parcel.createTypedArrayList expects: the size, then each
            // element with its own presence flag. An empty list writes only the size 0.
            if (list == null) {
                out.writeInt(-1);
            } else {
                int size = list.size();
                out.writeInt(size);
                for (int index = 0; index < size; index++) {
                    writeTypedObject(out, list.get(index), flags);
                }
            }
        }

        // Each object is prefixed with 1 if present, 0 if null
        private static <T extends Parcelable> void writeTypedObject(Parcel out, T val, int flags) {
            // flags is passed unchanged to writeToParcel, for example
            // PARCELABLE_WRITE_RETURN_VALUE when a returned Bundle is written.
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }


    /**
     * Implemented by the service through Stub; the reply carries the boolean as an int 1 or 0.
     */
    boolean isKeyExist(int keyType, int keyId) throws RemoteException;

    boolean loadTEK(int keyId, byte[] key, byte[] checkValue) throws RemoteException;

    /**
     * The only method whose algorithm type is a byte; Proxy and Stub both keep that width on the
     * wire.
     */
    boolean loadTEKWithAlgorithmType(int keyId, byte[] key, byte algorithmType, byte[] checkValue) throws RemoteException;

    boolean loadEncryptMainKey(int keyId, byte[] key, byte[] checkValue) throws RemoteException;

    boolean loadEncryptMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue) throws RemoteException;

    boolean loadMainKey(int keyId, byte[] key, byte[] checkValue) throws RemoteException;

    boolean loadMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue) throws RemoteException;

    boolean loadDukptKey(int keyId, byte[] key, byte[] ksn, byte[] checkValue) throws RemoteException;

    /**
     * Parameters are matched by position across the wire, so the third int the Proxy writes
     * arrives here as the third argument.
     */
    boolean loadWorkKey(int keyType, int keyId, int checkMode, byte[] key, byte[] checkValue) throws RemoteException;

    boolean loadWorkKeyWithDecryptType(int keyType, int keyId, int checkMode, int decryptType, byte[] key, byte[] checkValue) throws RemoteException;

    byte[] calcMAC(int keyId, byte[] data) throws RemoteException;

    /**
     * The trailing boolean crosses the wire as an int 1 or 0.
     */
    byte[] calcMACWithCalType(int keyId, int checkMode, byte[] dataIn, byte[] algorithmType, int macLen, boolean encrypt) throws RemoteException;

    byte[] encryptTrackData(int trackNo, int keyId, byte[] by) throws RemoteException;

    byte[] encryptTrackDataWithAlgorithmType(int trackNo, int keyId, int algorithmType, byte[] track2Data, boolean encrypt) throws RemoteException;

    /**
     * The listener travels as a Binder reference, so its methods run in the process that created
     * it.
     */
    void startPinInput(int keyId, Bundle pinInputInfo, Bundle pinConfig, PinInputListener maxInputsTime) throws RemoteException;

    void submitPinInput() throws RemoteException;

    void stopPinInput() throws RemoteException;

    /**
     * May return null, which writeString and readString carry through unchanged.
     */
    String getLastError() throws RemoteException;

    /**
     * Shares its wire layout with calculateData; only the transaction codes differ.
     */
    byte[] colculateData(int keyId, int MODE, byte[] ori, byte[] ksn) throws RemoteException;

    boolean savePlainKey(int keyType, int keyId, byte[] data) throws RemoteException;

    byte[] dukptEncryptData(int keyId, int dukptKeyVar, int encTdesOrAes, byte[] od, byte[] data) throws RemoteException;

    byte[] getDukptKsn() throws RemoteException;

    /**
     * The Bundle is written with a presence flag, so null reaches the caller as null.
     */
    Bundle generateSM2KeyPair() throws RemoteException;

    byte[] getSM3Summary(byte[] precede) throws RemoteException;

    byte[] getSM2Sign(Bundle sm2Param) throws RemoteException;

    /**
     * The two ints are sent in parameter order and passed on by position.
     */
    byte[] getKeyKCV(int keyType, int keyId) throws RemoteException;

    /**
     * The returned Map is sent with writeMap and rebuilt by readHashMap, so it reaches a remote
     * caller as a HashMap.
     */
    Map initPinInputCustomView(int pinInputMode, Bundle pinConfig, List<PinKeyCoorInfo> pinKeyCoorLocList, PinInputListener maxInputsTime) throws RemoteException;

    void startPinInputCustomView() throws RemoteException;

    void endPinInputCustomView() throws RemoteException;

    byte[] calculateData(int keyId, int workType, byte[] data, byte[] iv) throws RemoteException;

    /**
     * The three arrays are sent in parameter order, and any of them may be null.
     */
    byte[] calculateDataEx(int keyId, int algType, byte[] data, byte[] iv1, byte[] iv2) throws RemoteException;

    byte[] encryptPinFormat0(int keyId, int keyAlgType, byte[] panBlock, String panStr) throws RemoteException;

    /**
     * Implementation with no behavior: every method returns false, null or nothing, and asBinder
     * returns null, so there is no Binder to send or transact on.
     */
    class Default implements IPinpad {
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Reports every key as absent.
         */
        @Override
        public boolean isKeyExist(int keyType, int keyId) {
            return false;
        }

        /**
         * Every key loader here returns false without storing anything.
         */
        @Override
        public boolean loadTEK(int keyId, byte[] key, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadTEKWithAlgorithmType(int keyId, byte[] key, byte algorithmType, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadEncryptMainKey(int keyId, byte[] key, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadEncryptMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadMainKey(int keyId, byte[] key, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadMainKeyWithAlgorithmType(int keyId, byte[] key, int algorithmType, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadDukptKey(int keyId, byte[] key, byte[] ksn, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadWorkKey(int keyType, int keyId, int checkMode, byte[] key, byte[] checkValue) {
            return false;
        }

        @Override
        public boolean loadWorkKeyWithDecryptType(int keyType, int keyId, int checkMode, int decryptType, byte[] key, byte[] checkValue) {
            return false;
        }

        /**
         * Returns null in place of a MAC.
         */
        @Override
        public byte[] calcMAC(int keyId, byte[] data) {
            return null;
        }

        @Override
        public byte[] calcMACWithCalType(int keyId, int checkMode, byte[] dataIn, byte[] algorithmType, int macLen, boolean encrypt) {
            return null;
        }

        /**
         * Every encryption method here returns null.
         */
        @Override
        public byte[] encryptTrackData(int trackNo, int keyId, byte[] by) {
            return null;
        }

        @Override
        public byte[] encryptTrackDataWithAlgorithmType(int trackNo, int keyId, int algorithmType, byte[] data, boolean paddingZero) {
            return null;
        }

        /**
         * Ignores the listener, so no callback ever reaches it.
         */
        @Override
        public void startPinInput(int keyId, Bundle pinInputInfo, Bundle pinConfig, PinInputListener maxInputsTime) {

        }

        /**
         * Returns at once with no effect.
         */
        @Override
        public void submitPinInput() {

        }

        @Override
        public void stopPinInput() {

        }

        /**
         * Returns null rather than an error text.
         */
        @Override
        public String getLastError() {
            return null;
        }

        @Override
        public byte[] colculateData(int keyId, int MODE, byte[] ori, byte[] ksn) {
            return null;
        }

        /**
         * Reports failure without saving the key.
         */
        @Override
        public boolean savePlainKey(int keyType, int keyId, byte[] data) {
            return false;
        }

        @Override
        public byte[] dukptEncryptData(int keyId, int dukptKeyVar, int encTdesOrAes, byte[] od, byte[] data) {
            return null;
        }

        /**
         * Returns null in place of a KSN.
         */
        @Override
        public byte[] getDukptKsn() {
            return null;
        }

        /**
         * Returns null in place of a key pair Bundle.
         */
        @Override
        public Bundle generateSM2KeyPair() {
            return null;
        }

        @Override
        public byte[] getSM3Summary(byte[] precede) {
            return null;
        }

        @Override
        public byte[] getSM2Sign(Bundle sm2Param) {
            return null;
        }

        @Override
        public byte[] getKeyKCV(int keyType, int keyId) {
            return null;
        }

        /**
         * Returns null in place of a map, so callers must handle null.
         */
        @Override
        public Map initPinInputCustomView(int pinInputMode, Bundle pinConfig, List<PinKeyCoorInfo> pinKeyCoorLocList, PinInputListener maxInputsTime) {
            return null;
        }

        /**
         * Does nothing, like endPinInputCustomView below.
         */
        @Override
        public void startPinInputCustomView() {

        }

        @Override
        public void endPinInputCustomView() {

        }

        @Override
        public byte[] calculateData(int keyId, int workType, byte[] data, byte[] iv) {
            return null;
        }

        @Override
        public byte[] calculateDataEx(int keyId, int EncryptBlock, byte[] encryptedData, byte[] packetSN, byte[] expend) {
            return null;
        }

        /**
         * Returns null like every array-returning method in this class.
         */
        @Override
        public byte[] encryptPinFormat0(int keyId, int keyAlgType, byte[] panBlock, String panStr) {
            return null;
        }
    }
}

/*
 * Defines a Binder interface through which a client obtains handles to a terminal's peripherals,
 * such as beeper, LED, serial ports, scanner, card readers, pinpad, printer and device info, each
 * returned as its own Binder interface. On the service side, Stub receives a transaction code,
 * checks the interface token, calls the matching abstract getter and writes the result back as a
 * strong binder. On the client side, Proxy writes the same token and arguments in the same order,
 * sends the code, and wraps the returned binder with that peripheral's Stub.asInterface. The
 * codes, argument order and descriptor must match on both ends of the connection. Default answers
 * every getter with null.
 */
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDeviceService extends IInterface{
	
	/**
	 * Interface token that every Proxy call writes first and onTransact checks before dispatch.
	 * asInterface also looks it up to find a same-process object, so changing it breaks any peer
	 * built against the old value.
	 */
	String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IDeviceService";
	
	public abstract IBeeper getBeeper() throws RemoteException;
	
	public abstract ILed getLed() throws RemoteException;
	
	public abstract ISerialPort getSerialPort(String id) throws RemoteException;
	
	public abstract IScanner getScanner(int type) throws RemoteException;
	
	public abstract IMagCardReader getMagCardReader() throws RemoteException;
	
	public abstract IInsertCardReader getInsertCardReader(int slotNo) throws RemoteException;
	
	public abstract IRFCardReader getRFCardReader() throws RemoteException;
	
	public abstract IPinpad getPinpad(int type) throws RemoteException;
	
	public abstract IPrinter getPrinter() throws RemoteException;
	
	public abstract IPBOC getPBOC() throws RemoteException;
	
	public abstract IDeviceInfo getDeviceInfo() throws RemoteException;
	
	public abstract IExternalSerialPort getExternalSerialPort() throws RemoteException;
	
	public abstract IUsbSerialPort getUsbSerialPort() throws RemoteException;
	

	/**
	 * Base for the service implementation: a subclass supplies the thirteen getters, and this
	 * class maps incoming transactions onto them.
	 */
	abstract class Stub extends Binder implements IDeviceService{
		
		/**
		 * Codes are consecutive offsets 0 to 12 from FIRST_CALL_TRANSACTION. Proxy sends them and
		 * onTransact matches them, so reordering or inserting one changes the wire contract for
		 * peers that are already built.
		 */
		static final int TRANSACTION_getBeeper = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_getLed = IBinder.FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_getSerialPort = IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int TRANSACTION_getScanner = IBinder.FIRST_CALL_TRANSACTION + 3;

		static final int TRANSACTION_getMagCardReader = IBinder.FIRST_CALL_TRANSACTION + 4;

		static final int TRANSACTION_getInsertCardReader = IBinder.FIRST_CALL_TRANSACTION + 5;

		static final int TRANSACTION_getRFCardReader = IBinder.FIRST_CALL_TRANSACTION + 6;

		static final int TRANSACTION_getPinpad = IBinder.FIRST_CALL_TRANSACTION + 7;

		static final int TRANSACTION_getPrinter = IBinder.FIRST_CALL_TRANSACTION + 8;
		
		static final int TRANSACTION_getPBOC = IBinder.FIRST_CALL_TRANSACTION + 9;
		
		static final int TRANSACTION_getDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
		
		static final int TRANSACTION_getExternalSerialPort = IBinder.FIRST_CALL_TRANSACTION + 11;
		
		static final int TRANSACTION_getUsbSerialPort = IBinder.FIRST_CALL_TRANSACTION + 12;
		
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it when
			// caller and service share a process, which is how asInterface skips the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. A local object of this type is returned directly, so
		 * calls stay plain Java calls with no parceling. Anything else is wrapped in a Proxy that
		 * marshals each call through transact.
		 */
		public static IDeviceService asInterface(IBinder binder){
			if(binder == null)
				return null;
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if(iInterface != null && iInterface instanceof IDeviceService)
				return (IDeviceService)iInterface;
			else
				return new Proxy(binder);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Only codes in the user call range carry the token. enforceInterface reads it from
			// data and throws SecurityException on a mismatch, so it must run before any argument
			// is read.
			if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			switch(code){
				// INTERFACE_TRANSACTION lies outside the call range, so it is answered without a
				// token check, returning the descriptor so the peer can identify the interface.
				case INTERFACE_TRANSACTION:{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getBeeper:{
					IBeeper beeper = getBeeper();
					// The no-exception header goes before the binder because Proxy calls
					// readException first and only then readStrongBinder.
					reply.writeNoException();
					// A getter that returns null reaches the client as a null binder rather than
					// as an error.
					reply.writeStrongInterface(beeper);
					return true;
				}
				case TRANSACTION_getLed:{
					ILed led = getLed();
					reply.writeNoException();
					reply.writeStrongInterface(led);
					return true;
				}
				case TRANSACTION_getSerialPort:{
					// Arguments are read in the order Proxy wrote them. getSerialPort takes one
					// string; getScanner, getInsertCardReader and getPinpad take one int each; the
					// rest take none.
					String id = data.readString();
					ISerialPort serialPort = getSerialPort(id);
					reply.writeNoException();
					reply.writeStrongInterface(serialPort);
					return true;
				}
				case TRANSACTION_getScanner:{
					int type = data.readInt();
					IScanner scanner = getScanner(type);
					reply.writeNoException();
					reply.writeStrongInterface(scanner);
					return true;
				}
				case TRANSACTION_getMagCardReader:{
					IMagCardReader magCardReader = getMagCardReader();
					reply.writeNoException();
					reply.writeStrongInterface(magCardReader);
					return true;
				}
				case TRANSACTION_getInsertCardReader:{
					int slotNo = data.readInt();
					IInsertCardReader insertCardReader = getInsertCardReader(slotNo);
					reply.writeNoException();
					reply.writeStrongInterface(insertCardReader);
					return true;
				}
				case TRANSACTION_getRFCardReader:{
					IRFCardReader rfCardReader = getRFCardReader();
					reply.writeNoException();
					reply.writeStrongInterface(rfCardReader);
					return true;
				}
				// Case order has no effect because dispatch is by code value. Here getPrinter is
				// offset 8 and getPinpad, handled next, is offset 7.
				case TRANSACTION_getPrinter:{
					IPrinter printer = getPrinter();
					reply.writeNoException();
					reply.writeStrongInterface(printer);
					return true;
				}
				case TRANSACTION_getPinpad:{
					int type = data.readInt();
					IPinpad pinpad = getPinpad(type);
					reply.writeNoException();
					reply.writeStrongInterface(pinpad);
					return true;
				}
				case TRANSACTION_getPBOC:{
					IPBOC pboc = getPBOC();
					reply.writeNoException();
					reply.writeStrongInterface(pboc);
					return true;
				}
				case TRANSACTION_getDeviceInfo:{
					IDeviceInfo deviceInfo = getDeviceInfo();
					reply.writeNoException();
					reply.writeStrongInterface(deviceInfo);
					return true;
				}
				case TRANSACTION_getExternalSerialPort:{
					IExternalSerialPort externalSerialPort = getExternalSerialPort();
					reply.writeNoException();
					reply.writeStrongInterface(externalSerialPort);
					return true;
				}
				case TRANSACTION_getUsbSerialPort:{
					IUsbSerialPort usbSerialPort = getUsbSerialPort();
					reply.writeNoException();
					reply.writeStrongInterface(usbSerialPort);
					return true;
				}
			}
			// Codes not matched above fall through to Binder's default handling, which returns
			// false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IDeviceService{
			
			private IBinder mRemote;
			
			Proxy(IBinder iBinder){
				mRemote = iBinder;
			}
			@Override
			public IBinder asBinder() {
				// Returns the remote binder, not this proxy, so handing the proxy to another call
				// forwards the original remote object.
				return mRemote;
			}

			/**
			 * Not part of IDeviceService; it reports the same token that each call writes.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public IBeeper getBeeper() throws RemoteException {
				// Both parcels come from Parcel's pool and are recycled in finally, so they go
				// back even when transact or readException throws. The returned interface no
				// longer needs them once readStrongBinder has run.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous: transact blocks until the service's
					// onTransact has filled _reply.
					mRemote.transact(TRANSACTION_getBeeper, _data, _reply, 0);
					// Rethrows an exception the service recorded in the reply header, before any
					// result is read.
					_reply.readException();
					// The binder is wrapped by the beeper interface's own asInterface, so a
					// same-process beeper comes back as the local object.
					return IBeeper.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public ILed getLed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getLed, _data, _reply, 0);
					_reply.readException();
					return ILed.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public ISerialPort getSerialPort(String id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The id goes right after the token, matching readString in onTransact. A null
					// id is carried as null.
					_data.writeString(id);
					mRemote.transact(TRANSACTION_getSerialPort, _data, _reply, 0);
					_reply.readException();
					return ISerialPort.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IScanner getScanner(int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written as one int after the token, which onTransact reads back with readInt
					// before calling getScanner.
					_data.writeInt(type);
					mRemote.transact(TRANSACTION_getScanner, _data, _reply, 0);
					_reply.readException();
					return IScanner.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IMagCardReader getMagCardReader() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getMagCardReader, _data, _reply, 0);
					_reply.readException();
					return IMagCardReader.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IInsertCardReader getInsertCardReader(int slotNo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// slotNo is not validated on this side; the service's getInsertCardReader
					// receives it exactly as given.
					_data.writeInt(slotNo);
					mRemote.transact(TRANSACTION_getInsertCardReader, _data, _reply, 0);
					_reply.readException();
					return IInsertCardReader.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IRFCardReader getRFCardReader() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getRFCardReader, _data, _reply, 0);
					_reply.readException();
					return IRFCardReader.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IPinpad getPinpad(int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same single-int layout as getScanner, but sent under code offset 7.
					_data.writeInt(type);
					mRemote.transact(TRANSACTION_getPinpad, _data, _reply, 0);
					_reply.readException();
					return IPinpad.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IPrinter getPrinter() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Carries no arguments, so only the token is written before transact.
					mRemote.transact(TRANSACTION_getPrinter, _data, _reply, 0);
					_reply.readException();
					return IPrinter.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IPBOC getPBOC() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Like the other no-argument getters, only the code distinguishes this call on
					// the wire.
					mRemote.transact(TRANSACTION_getPBOC, _data, _reply, 0);
					_reply.readException();
					return IPBOC.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IDeviceInfo getDeviceInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDeviceInfo, _data, _reply, 0);
					_reply.readException();
					return IDeviceInfo.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IExternalSerialPort getExternalSerialPort() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getExternalSerialPort, _data, _reply, 0);
					_reply.readException();
					return IExternalSerialPort.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IUsbSerialPort getUsbSerialPort() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Uses the last code, offset 12; a new transaction would take offset 13 here
					// and in onTransact together.
					mRemote.transact(TRANSACTION_getUsbSerialPort, _data, _reply, 0);
					_reply.readException();
					return IUsbSerialPort.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
	
	/**
	 * Null implementation with no I/O: every getter and asBinder return null. Any caller using it
	 * must handle a null handle from every getter.
	 */
	public class Default implements IDeviceService{
		
		@Override
		public IBinder asBinder(){
			// With no binder, this object has nothing to send across a process boundary.
			return null;
		}
		
		@Override
		public IBeeper getBeeper(){
			return null;
		}
		
		@Override
		public ILed getLed(){
			return null;
		}
		
		@Override
		public ISerialPort getSerialPort(String id){
			return null;
		}
		
		@Override
		public IScanner getScanner(int type){
			return null;
		}
		
		@Override
		public IMagCardReader getMagCardReader(){
			return null;
		}
		
		@Override
		public IInsertCardReader getInsertCardReader(int slotNo){
			return null;
		}
		
		@Override
		public IRFCardReader getRFCardReader(){
			return null;
		}
		
		@Override
		public IPinpad getPinpad(int keyID){
			return null;
		}
		
		@Override
		public IPrinter getPrinter(){
			return null;
		}
		
		@Override
		public IPBOC getPBOC(){
			return null;
		}
		
		@Override
		public IDeviceInfo getDeviceInfo(){
			return null;
		}
		
		@Override
		public IExternalSerialPort getExternalSerialPort(){
			return null;
		}
		
		@Override
		public IUsbSerialPort getUsbSerialPort(){
			return null;
		}
	}
}

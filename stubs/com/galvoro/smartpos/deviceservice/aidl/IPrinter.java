// Stand-in for the device service's IPrinter AIDL interface (no device here): the four calls VerifonePrinter makes; the stand-in behind a binder keeps what it is sent.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface IPrinter extends IInterface {
    String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IPrinter";

    /** Printer status: ready. */
    int STATUS_OK = 0;

    /** Adds an image box (Bundle keys offset, width, height, in pixels) with the image bytes (e.g. JPEG). */
    void addImage(Bundle format, byte[] imageData) throws RemoteException;

    /** Adds {@code lines} blank lines to the job. */
    void feedLine(int lines) throws RemoteException;

    /** Prints what was added; the listener hears onFinish or onError(code). */
    void startPrint(PrinterListener listener) throws RemoteException;

    /** 0 when ready; other values are error codes. */
    int getStatus() throws RemoteException;

    abstract class Stub extends Binder implements IPrinter {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local IPrinter behind the binder if there is one; otherwise a {@link Recorder}
         * (nothing here talks to a real service); null for null.
         */
        public static IPrinter asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPrinter) return (IPrinter) local;
            return new Recorder(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Plain stand-in printer: keeps every image added (and its format), counts fed lines and
     * started jobs, reports status 0, and answers startPrint with onFinish. Nothing is printed.
     */
    class Recorder implements IPrinter {
        /** One added image: its format Bundle and bytes. */
        public static final class Image {
            public final Bundle format;
            public final byte[] data;

            Image(Bundle format, byte[] data) {
                this.format = format;
                this.data = data;
            }
        }

        private final IBinder binder;
        private final List<Image> images = Collections.synchronizedList(new ArrayList<>());
        private int linesFed;
        private int jobsStarted;

        public Recorder() {
            this(null);
        }

        public Recorder(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void addImage(Bundle format, byte[] imageData) {
            images.add(new Image(format, imageData == null ? null : imageData.clone()));
        }

        @Override
        public synchronized void feedLine(int lines) {
            linesFed += lines;
        }

        @Override
        public void startPrint(PrinterListener listener) throws RemoteException {
            synchronized (this) {
                jobsStarted++;
            }
            if (listener != null) listener.onFinish();
        }

        @Override
        public int getStatus() {
            return STATUS_OK;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /** Images added so far, oldest first (a copy). */
        public List<Image> getImages() {
            synchronized (images) {
                return new ArrayList<>(images);
            }
        }

        public synchronized int getLinesFed() {
            return linesFed;
        }

        public synchronized int getJobsStarted() {
            return jobsStarted;
        }
    }
}

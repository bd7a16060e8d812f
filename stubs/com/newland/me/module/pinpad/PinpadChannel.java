// Stand-in for the Newland SDK's external PIN pad serial link; no pinpad is attached, so device I/O throws.
package com.newland.me.module.pinpad;

import android.content.Context;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.DeviceController;

public class PinpadChannel {
    private static PinpadChannel instance;
    private ExternalPinpadType pinpadType;
    private int portType;

    public static synchronized PinpadChannel getInstance(DeviceConnection connection, Context context) {
        if (instance == null) {
            instance = new PinpadChannel();
        }
        return instance;
    }

    public static PinpadChannel getInstance(DeviceController controller, Context context) {
        return getInstance((DeviceConnection) null, context);
    }

    private static DeviceRTException noDevice() {
        return new DeviceRTException(-1, "no pinpad attached");
    }

    // ---- byte helpers ----

    /** Length as two big-endian bytes. */
    public static byte[] lengthToBytes(int len) {
        return new byte[] { (byte) (len >> 8), (byte) len };
    }

    public static byte[] lengthToTag(int len) {
        return lengthToBytes(len);
    }

    public static byte[] toLengthBytes(int len) {
        return lengthToBytes(len);
    }

    public static byte[] intToBytesTwo(int value) {
        return lengthToBytes(value);
    }

    /** Byte-wise XOR over the shorter of the two arrays. */
    public byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    // ---- pinpad-specific data shaping: the pinpad's formats are not known here ----

    private static UnsupportedOperationException noFormat() {
        return new UnsupportedOperationException("pinpad data format not available");
    }

    public byte[] padData(byte[] data) { throw noFormat(); }
    public byte[] padDesData(byte[] data) { throw noFormat(); }
    public byte[] padSm4Data(byte[] data) { throw noFormat(); }
    public byte[] formatData(byte[] data) { throw noFormat(); }
    public byte[] toMacInput(byte[] data) { throw noFormat(); }
    public byte[] toSm4MacInput(byte[] data) { throw noFormat(); }
    public byte[] unwrapPrimary(byte[] data) { throw noFormat(); }
    public byte[] unwrapSecondary(byte[] data) { throw noFormat(); }

    // ---- settings ----

    public void setPinpadType(ExternalPinpadType pinpadType) {
        this.pinpadType = pinpadType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    // ---- device I/O: no pinpad ----

    public boolean initPort(PinpadPortConfig config, boolean flag) { throw noDevice(); }
    public byte[] sendCommand(byte[] packet, int timeoutMillis) { throw noDevice(); }
    public byte[] sendCommand(byte[] cmd, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] sendModuleCommand(byte[] module, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] sendMessage(byte[] cmd, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] sendPackage(byte[] cmd, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] sendPacket(byte[] cmd, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] transmit(byte[] cmd, byte[] data, int timeoutMillis, boolean flag) { throw noDevice(); }
    public byte[] transmit(byte[] data, int timeoutMillis) { throw noDevice(); }
    public byte[] transceive(byte[] data, int timeoutMillis) { throw noDevice(); }
    public byte[] exchange(byte[] data, int timeoutMillis) { throw noDevice(); }
    public byte[] read(byte[] data, int timeoutMillis) { throw noDevice(); }
    public byte[] readResponse(byte[] data, int timeoutMillis) { throw noDevice(); }
    public byte[] receive(byte[] data, int timeoutMillis) { throw noDevice(); }
    public String getVersion() { throw noDevice(); }
    public String readVersion() { throw noDevice(); }
    public void sendAck() { throw noDevice(); }
    public void acknowledge() { throw noDevice(); }
    public void finishCommand() { throw noDevice(); }
    public void completeTransfer() { throw noDevice(); }
    public void finish() { throw noDevice(); }
    public void reset() { throw noDevice(); }
    public void abort() { throw noDevice(); }
    public void close() { throw noDevice(); }
    public void cancelInput() { throw noDevice(); }
}

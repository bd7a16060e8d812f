// Stand-in for the Newland SDK's PIN input event.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

public class PinInputEvent implements DeviceEvent {
    public enum NotifyStep { ENTER, BACKSPACE }

    public PinInputEvent() {
    }

    public PinInputEvent(Throwable error) {
    }

    public PinInputEvent(NotifyStep step) {
    }

    public PinInputEvent(int pinLength, byte[] pinBlock, byte[] ksn) {
    }

    public PinInputEvent(byte[] encryptedPin, byte[] ksn, byte[] extra) {
    }
}

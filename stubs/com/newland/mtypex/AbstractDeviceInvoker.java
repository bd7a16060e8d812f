// Stand-in for the Newland SDK's device command invoker; no device is attached, so every call throws.
package com.newland.mtypex;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import java.util.concurrent.TimeUnit;

public abstract class AbstractDeviceInvoker {
    public interface ResponseResolver {
        DeviceEvent resolve(CommandResponse rsp);
    }

    private static DeviceRTException noDevice() {
        return new DeviceRTException(-1, "no device attached");
    }

    protected CommandResponse execute(Object request) {
        throw noDevice();
    }

    protected CommandResponse execute(Object request, long timeout, TimeUnit unit) {
        throw noDevice();
    }

    protected CommandResponse sendRequest(Object request, long timeout, TimeUnit unit) {
        throw noDevice();
    }

    protected void invokeAsync(Object request, long timeout, TimeUnit unit, DeviceEventListener<?> listener, ResponseResolver resolver) {
        throw noDevice();
    }

    protected CommandResponse filterResponse(CommandResponse rsp) {
        throw noDevice();
    }
}

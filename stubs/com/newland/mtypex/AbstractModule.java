// Stand-in for the Newland SDK's abstract module class.
package com.newland.mtypex;

public abstract class AbstractModule extends AbstractDeviceInvoker {
    public AbstractModule(BaseDevice device) {
    }

    public AbstractModule(DeviceController controller) {
    }
}

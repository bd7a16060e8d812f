// Stand-in for the Newland SDK's EMV transaction flow; no EMV kernel/device is attached, so starting a flow reports 'no device' to the listener.
package com.newland.me.module.emv;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import java.math.BigDecimal;
import java.util.List;

public abstract class EmvTransControllerBase implements EmvTransController {
    private final Device device;
    private final EmvControllerListener listener;
    private EmvTransInfo transInfo;

    public EmvTransControllerBase(Device device, EmvControllerListener listener) {
        this.device = device;
        this.listener = listener;
    }

    public EmvTransControllerBase(Device device, EmvControllerListener listener, List<TransEventHandler> handlers) {
        this(device, listener);
    }

    protected abstract void onFallbackSwitch(boolean cancelSwitchOnFallback);

    protected abstract EmvModuleBase getEmvModule();

    public abstract EmvTransInfo executeTrans(TransCommand command, EmvTransInfo info);

    protected abstract EmvTransInfo executeSecondIssuance(TransCommand command, SecondIssuanceRequest request, EmvTransInfo info);

    protected abstract void prepareTransCommand(TransCommand command);

    protected abstract void applySwitch(TransCommand command, boolean isNeedPin);

    protected Device getDevice() {
        return device;
    }

    protected EmvTransInfo getTransInfo() {
        return transInfo;
    }

    protected OnlinePinConfig getPinConfig() {
        return getEmvModule().getOnlinePinConfig();
    }

    private static DeviceRTException noDevice() {
        return new DeviceRTException(-1, "no EMV device attached");
    }

    public void startEmv(int transType, int processCode, BigDecimal amount, BigDecimal otherAmount, boolean isNeedPin) {
        startEmv(transType, processCode, amount, otherAmount, isNeedPin, false);
    }

    @Override
    public void startEmv(int transType, int processCode, BigDecimal amount, BigDecimal otherAmount, boolean isNeedPin, boolean forceOnline) {
        listener.onError(this, noDevice());
    }

    @Override
    public void selectApplication(byte[] aid) {
        throw noDevice();
    }

    @Override
    public void sendAmtInputResult(BigDecimal amount) {
        throw noDevice();
    }

    @Override
    public void transferConfirm(boolean confirmed) {
        throw noDevice();
    }
}

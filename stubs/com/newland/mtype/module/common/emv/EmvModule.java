// Stand-in for the Newland SDK's EMV module interface.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.emv.level2.EmvExtCardReaderListener;
import com.newland.mtype.module.common.emv.level3.EmvLevel3ControllerListener;
import java.util.List;

public interface EmvModule extends Module {
    boolean addAID(AIDConfig aid);
    boolean addAIDWithDataSource(byte[] aid);
    boolean addCAPublicKey(byte[] rid, CAPublicKey key);
    boolean addCAPublicKeyWithDataSource(byte[] key);
    boolean clearAllAID();
    boolean clearAllCAPublicKey();
    boolean clearCAPublicKeyByRid(byte[] rid);
    boolean deleteAID(byte[] aid);
    boolean deleteCAPublicKey(byte[] rid, int index);
    List<AIDConfig> fetchAllAID();
    List<CAPublicKey> fetchAllCAPublicKey();
    List<EcTransLog> fetchEcLog();
    String fetchEmvData(int[] tags);
    List<PbocTransLog> fetchPbocLog();
    AIDConfig fetchSpecifiedAID(byte[] aid);
    CAPublicKey fetchSpecifiedCAPublicKey(byte[] rid, int keyIndex);
    String getEMVKernelVersion();
    byte[] getEmvData(int tag);
    EmvTransController getEmvExtController(int controllerNo, EmvExtCardReaderListener listener);
    EmvTransController getEmvLevel3TransController(EmvLevel3ControllerListener listener, boolean supportPureQpbocByLevel3);
    EmvTransController getEmvQueryController(EmvControllerListener listener);
    EmvTransController getEmvTransController(EmvControllerListener listener);
    byte[] getICCdata(int iccNO);
    EmvTagRef getSystemSupportTagRef(int tag);
    boolean setEmvData(int tag, byte[] data);
    void setEpParam(EpParam epParam);
    boolean setTrmnlParams(TerminalConfig para);
    void setWorkingMode(EmvWorkingMode workingMode);
    void SetInterfaceType(int interfaceType);
}

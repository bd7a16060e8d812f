// Stand-in for the Newland SDK's level-3 EMV callbacks.
package com.newland.mtype.module.common.emv.level3;

import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;

public interface EmvLevel3ControllerListener {
    void onEmvFinished(boolean success, EmvTransInfo info);
    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info);
    void onRequestOnline(EmvTransController controller, EmvTransInfo info);
}

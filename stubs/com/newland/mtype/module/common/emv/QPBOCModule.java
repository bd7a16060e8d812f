// Stand-in for the Newland SDK's qPBOC module interface.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QPBOCModule extends Module {
    EmvTransInfo startQPBOC(int transType, int processingMode, BigDecimal amount, long timeout, TimeUnit unit);
    EmvTransInfo startQPBOC(int transType, int processingMode, BigDecimal amount, long timeout, TimeUnit unit, boolean isReadCardWithPin);
    EmvTransInfo startQPBOC(BigDecimal authAmt, long timeout, TimeUnit unit);
    void setWorkingMode(EmvWorkingMode workingMode);
}

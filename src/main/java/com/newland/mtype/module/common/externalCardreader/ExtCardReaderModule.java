/*
 * Interface for an external card reader module. init sets up the external pinpad type, channel and
 * serial settings (baud rate, data bits, parity and stop bits). openCardReader starts a search
 * over the given modules and reports results through a CardReaderListener, and cancelCardReader
 * stops it.
 */
package com.newland.mtype.module.common.externalCardreader;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.StopBitType;

/**
 * 外设刷卡器模块
 * 用户可以在此来达到刷卡的目的
 */

public interface ExtCardReaderModule extends Module {

    /**
     * The timeout is limited to 0..255. The module array and the listener must not be null, but
     * the extra parameters may be.
     */
    void openCardReader(@NonNull ModuleType[] searchCardModule, @IntRange(from = 0, to = 255) int timeout,
                        @NonNull CardReaderListener listener, CardReaderExtParams extParams);

    void cancelCardReader();

    /**
     * Returns a boolean for whether initialization succeeded.
     */
    boolean init(ExternalPinpadType externalPinpadType,int channel, BaudrateType baudrateType, DataBitType bitType, OddEvenCheckType checkType, StopBitType bit);

}

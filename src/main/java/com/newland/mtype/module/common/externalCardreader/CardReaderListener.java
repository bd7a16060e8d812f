/*
 * Callback interface for a card search: it reports a found magnetic, RF or IC card, or a cancel,
 * timeout or error with a code and message.
 */
package com.newland.mtype.module.common.externalCardreader;

import androidx.annotation.Nullable;

import com.newland.mtype.module.common.rfcard.RFCardType;

public interface CardReaderListener {

    void onFindMagCard(boolean isICCardExisted);

    /**
     * Both the RF card type and the card info may be null.
     */
    void onFindRFCard(@Nullable RFCardType type, @Nullable RFCardInfo uuid);

    void onFindICCard();

    void onCancel();

    void onTimeout();

    void onError(int errorCode, String message);

}

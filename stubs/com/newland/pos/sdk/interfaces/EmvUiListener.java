// Stand-in for the POS SDK EMV user-interface listener (not in the first commit): each show* call returns the bean with the user's answer filled in.
package com.newland.pos.sdk.interfaces;

import com.newland.pos.sdk.bean.AmountBean;
import com.newland.pos.sdk.bean.MenuSelectBean;
import com.newland.pos.sdk.bean.MessageTipBean;
import com.newland.pos.sdk.bean.PasswordBean;

public interface EmvUiListener {
    MenuSelectBean showUIMenuSelect(MenuSelectBean bean);

    MessageTipBean showUIMessageTip(MessageTipBean bean);

    AmountBean showUIInputAmount(AmountBean bean);

    PasswordBean showUIPinInput(boolean isOfflinePin, PasswordBean bean, String message);

    int getEmvTransSerial();

    void setEmvTransSerial(int serial);

    void showToastMsg(String message);
}

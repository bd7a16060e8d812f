// Stand-in for the Newland SDK's EMV flow event handlers; no handler is known here, so the lists are empty.
package com.newland.me.module.emv;

import java.util.ArrayList;
import java.util.List;

public interface TransEventHandler {
    static List<TransEventHandler> defaultHandlers() {
        return new ArrayList<TransEventHandler>();
    }

    static List<TransEventHandler> pbocLogHandlers() {
        return new ArrayList<TransEventHandler>();
    }
}

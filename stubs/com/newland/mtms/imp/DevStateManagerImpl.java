// Stand-in for the Newland MTMS device state manager.
package com.newland.mtms.imp;

import android.content.Context;
import com.newland.mtms.inf.IDevStateManager;

public class DevStateManagerImpl implements IDevStateManager {
    public DevStateManagerImpl(Context context) {
    }
}

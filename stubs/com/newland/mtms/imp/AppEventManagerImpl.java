// Stand-in for the Newland MTMS app event manager.
package com.newland.mtms.imp;

import android.content.Context;
import com.newland.mtms.inf.IAppEventManager;

public class AppEventManagerImpl implements IAppEventManager {
    public AppEventManagerImpl(Context context, String packageName) {
    }
}

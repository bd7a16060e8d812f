// Stand-in for the Newland MTMS file path manager.
package com.newland.mtms.imp;

import android.content.Context;
import com.newland.mtms.inf.IFilePathManager;

public class FilePathManagerImpl implements IFilePathManager {
    public FilePathManagerImpl(Context context) {
    }
}

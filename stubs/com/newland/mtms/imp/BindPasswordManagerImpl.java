// Stand-in for the Newland MTMS bind password manager.
package com.newland.mtms.imp;

import com.newland.mtms.inf.IBindPasswordManager;

public class BindPasswordManagerImpl implements IBindPasswordManager {
}

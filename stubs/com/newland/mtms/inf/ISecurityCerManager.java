// Stand-in for the Newland MTMS certificate store interface.
package com.newland.mtms.inf;

import java.io.File;
import java.io.InputStream;

public interface ISecurityCerManager {
    boolean commit(String key, byte[] value);
    boolean commit(File file);
    boolean delect(String key);
    InputStream query(String key);
}

// Stand-in for the Newland MTMS IAppEventManager interface (no member is called).
package com.newland.mtms.inf;

public interface IAppEventManager {
}

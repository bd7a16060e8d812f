// Stand-in for the Newland MTMS IDevStateManager interface (no member is called).
package com.newland.mtms.inf;

public interface IDevStateManager {
}

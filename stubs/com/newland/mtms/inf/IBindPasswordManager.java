// Stand-in for the Newland MTMS IBindPasswordManager interface (no member is called).
package com.newland.mtms.inf;

public interface IBindPasswordManager {
}

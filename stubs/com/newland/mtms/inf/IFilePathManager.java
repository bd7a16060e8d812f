// Stand-in for the Newland MTMS IFilePathManager interface (no member is called).
package com.newland.mtms.inf;

public interface IFilePathManager {
}

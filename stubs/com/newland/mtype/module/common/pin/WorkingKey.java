// Stand-in for the Newland SDK's working-key reference.
package com.newland.mtype.module.common.pin;

public interface WorkingKey {
    int getIndex();
    byte[] getWk();
    boolean isUsingOutWK();
}

// Stand-in for the Newland SDK's terminal unique serial number data.
package com.newland.mtype.module.common.pin;

public class TusnData {
    public TusnData(String type, String tusn, String encrypted) {
    }
}

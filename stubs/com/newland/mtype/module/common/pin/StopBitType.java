// Stand-in for the Newland SDK's StopBitType (type only).
package com.newland.mtype.module.common.pin;

public class StopBitType {
}

// Stand-in for the Newland SDK's DataBitType (type only).
package com.newland.mtype.module.common.externalPin;

public class DataBitType {
}

// Stand-in for the Newland SDK's OddEvenCheckType (type only).
package com.newland.mtype.module.common.externalPin;

public class OddEvenCheckType {
}

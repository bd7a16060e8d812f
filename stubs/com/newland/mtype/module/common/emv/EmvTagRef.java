// Stand-in for the Newland SDK's EMV type EmvTagRef (type only).
package com.newland.mtype.module.common.emv;

public class EmvTagRef {
}

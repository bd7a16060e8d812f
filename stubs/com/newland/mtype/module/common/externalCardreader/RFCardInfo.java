// Stand-in for the Newland SDK's contactless card info (type only).
package com.newland.mtype.module.common.externalCardreader;

public class RFCardInfo {
}

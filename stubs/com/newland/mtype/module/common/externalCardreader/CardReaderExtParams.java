// Stand-in for the Newland SDK's card reader parameters (type only).
package com.newland.mtype.module.common.externalCardreader;

public class CardReaderExtParams {
}
